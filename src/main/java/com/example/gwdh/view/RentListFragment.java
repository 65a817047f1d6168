/*
 * Shows rental listings for the current commercial area in two paged lists, one ordered by rent
 * and one by distance, with a sort bar that switches between them. onCreateView builds both lists
 * and the title bar, then initSortBar shows the rent list and requests its first page. Each
 * request goes through NetManager with an event id, and onNetResponse appends the returned page to
 * the matching adapter and advances that list's page index. When a list is scrolled to its footer,
 * a message goes to that list's Handler, which asks for the next page. After a failed request, the
 * Handler removes that footer instead.
 */
package com.example.gwdh.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.gwdh.BaseFragment;
import com.example.gwdh.MainActivity;
import com.example.gwdh.R;
import com.example.gwdh.bean.BaseResult;
import com.example.gwdh.bean.RentInfo;
import com.example.gwdh.bean.RentInfoListEntity;
import com.example.gwdh.json.JSONManager;
import com.example.gwdh.net.INetListener;
import com.example.gwdh.net.NetManager;
import com.example.gwdh.utils.Constants;
import com.example.gwdh.utils.DataManager;
import com.example.gwdh.utils.ToastFactory;
import com.example.gwdh.view.adapter.RentAdapter;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Rent list screen with two sortable lists, by rent and by distance; only one list is visible at a
 * time and each has its own adapter, footer, page index and event id (55 for rent, 66 for
 * distance).
 */
public class RentListFragment extends BaseFragment implements OnClickListener, INetListener{

	private ImageView mBtnRightImageView;
	private LinearLayout mTitleBar;
	private TextView mTitleText;
	private TextView mTitleBarRightTextView;
	private RadioGroup mTopTabGroup;

	private RentAdapter mRentAdapter;
	private RentAdapter mDistanceSortRentAdapter;
	private ListView mRentListView;
	private ListView mRentDistanceSortListView;

	String circle_id;
	String latitude;
	String longitude;
	private View moreView;
	private View moreView_dis;
	
	int count = 0;
	
	private LinearLayout mSortBar;
	private View item_btn_distance;
	private View item_btn_money;
	private ImageView img_sort_distance;
	private ImageView img_sort_money;
	private TextView tv_distance;
	private TextView tv_money;
	private View img_bottom_distance;
	private View img_bottom_money;
	/**
	 * Set as a pair so only one is true at a time. The true flag marks the tab where a click flips
	 * the order; a click on the other tab only moves focus to it.
	 */
	private boolean focus_distance = false;
	private boolean focus_money = true;
	/**
	 * True while the matching tab shows the up icon; each flip on the active tab toggles it.
	 */
	private boolean distance_up = false;
	private boolean money_up = false;
	/**
	 * Sort codes sent to the server: money "0" goes with the down icon and "1" with the up icon;
	 * distance "2" goes with down and "3" with up.
	 */
	private String money_sort = "0";
	private String distance_sort = "2";
	
	/**
	 * Each list's page index starts at 1 and goes up by one after each successful response for
	 * that list. It resets to 1 when that list's order flips, and at page 1 the adapter is emptied
	 * before the request.
	 */
	private int money_page_index = 1;
	private int dis_page_index = 1;
	
	private ArrayList<RentInfo> mRentList;
	private ArrayList<RentInfo> mDistanceSortRentList;
	/**
	 * These hold only the most recent page returned for each list, not every row shown, because
	 * each response replaces them. The distance list starts empty, so the first switch to distance
	 * triggers its load.
	 */
	private ArrayList<RentInfo> mRentInfoList = new ArrayList<RentInfo>();
	private ArrayList<RentInfo> mRentInfoSortDistanceList = new ArrayList<RentInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_rent_list_fragment, container, false);
		mRentListView = (ListView)view.findViewById(R.id.lv_rent_money_sort);
		moreView = LayoutInflater.from(mApp).inflate(R.layout.footer_more_layout, null);
		// The footer is added before setAdapter, which older Android versions require, and it is
		// not selectable, so item clicks only land on data rows.
		mRentListView.addFooterView(moreView, null, false);
		mRentAdapter = new RentAdapter(mActivity);
		mRentListView.setAdapter(mRentAdapter);
		mRentListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mRentAdapter != null ) {
					// The item is handed to the next screen through DataManager rather than
					// through the intent.
					DataManager.rentInfo = (RentInfo) mRentAdapter.getItem(position);
					Intent intent = new Intent();
					// Rent type 1 opens the office building screen and type 2 opens the commercial
					// screen.
					if (DataManager.current_rent_type == 1) {
						intent.setClass(mActivity, OfficeBuildCenterActivity.class);
					}else if (DataManager.current_rent_type == 2) {
						intent.setClass(mActivity, CommercialCenterActivity.class);
					}
					
					startActivity(intent);
				}
			}
		});
		
		mRentListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// The footer sits at the position equal to the adapter count, so this matches only
				// once the footer row is on screen and scrolling has stopped. The footer shows
				// while a page loads, so no page is asked for twice.
				if (lastItem_money == mRentAdapter.getCount() && moreView.getVisibility() != View.VISIBLE
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					moreView.setVisibility(View.VISIBLE);
					mHandler_money.sendEmptyMessage(0);
				}
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row. For example, with 10 data rows the footer is at
				// position 10; if firstVisibleItem is 6 and 5 rows are visible, this gives 10,
				// which equals the adapter count and lets the next page load.
				lastItem_money = firstVisibleItem + visibleItemCount - 1;
			}
		});

		mRentDistanceSortListView = (ListView)view.findViewById(R.id.lv_rent_distance_sort);
		moreView_dis = LayoutInflater.from(mApp).inflate(R.layout.footer_more_layout, null);
		mRentDistanceSortListView.addFooterView(moreView_dis, null, false);
		mDistanceSortRentAdapter = new RentAdapter(mActivity);
		mRentDistanceSortListView.setAdapter(mDistanceSortRentAdapter);
		mRentDistanceSortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mDistanceSortRentAdapter != null ) {
					DataManager.rentInfo = (RentInfo) mDistanceSortRentAdapter.getItem(position);
					Intent intent = new Intent();
					if (DataManager.current_rent_type == 1) {
						intent.setClass(mActivity, OfficeBuildCenterActivity.class);
					}else if (DataManager.current_rent_type == 2) {
						intent.setClass(mActivity, CommercialCenterActivity.class);
					}
					
					startActivity(intent);
				}
			}
		});
		
		mRentDistanceSortListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				if (lastItem_dis == mDistanceSortRentAdapter.getCount() && moreView_dis.getVisibility() != View.VISIBLE
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					moreView_dis.setVisibility(View.VISIBLE);
					mHandler_dis.sendEmptyMessage(0);
				}
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem_dis = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
		// Called after both lists exist, because it sets their visibility and starts the first
		// rent request.
		initSortBar(view);
		mTitleBar = (LinearLayout)view.findViewById(R.id.title_bar);
		mTitleText = (TextView)mTitleBar.findViewById(R.id.tv_title);
		mTitleText.setText(R.string.app_name);
		mBtnRightImageView = (ImageView)mTitleBar.findViewById(R.id.iv_close);
		mTitleBarRightTextView = (TextView)mTitleBar.findViewById(R.id.tv_btn_right);
		mTitleBarRightTextView.setText(R.string.select);
		mTitleBarRightTextView.setVisibility(View.VISIBLE);
		mTitleBarRightTextView.setOnClickListener(this);
		mBtnRightImageView = (ImageView)mTitleBar.findViewById(R.id.iv_close);
		mBtnRightImageView.setVisibility(View.VISIBLE);
		mBtnRightImageView.setImageResource(R.drawable.icon_search);
		mBtnRightImageView.setOnClickListener(this);
		
		mTopTabGroup = (RadioGroup)mTitleBar.findViewById(R.id.main_top_tab);
		// The listener is set before the list tab is checked below. That check fires the listener
		// with rb_tab_list, which falls to default and so does not switch fragments; only
		// rb_tab_position switches MainActivity to fragment 3.
		mTopTabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				MainActivity ma = (MainActivity) getActivity();
				switch (checkedId) {
					case R.id.rb_tab_position:
						ma.switchFragment(3);
						break;
					default:
						break;
				}
			}
		});
		((RadioButton) mTopTabGroup.findViewById(R.id.rb_tab_list)).setChecked(true);
		return view;
	}	

	private void initSortBar(View view) {
		mSortBar = (LinearLayout)view.findViewById(R.id.sort_bar);
		item_btn_distance = mSortBar.findViewById(R.id.item_btn_distance);
		item_btn_money = mSortBar.findViewById(R.id.item_btn_money);
		item_btn_distance.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click on the active tab flips the order and reloads from page 1. A click on
				// the inactive tab only switches focus and keeps that list's order.
				if (focus_distance) {
					if (distance_up) {
						distance_up = false;
						distance_sort = "2";
						img_sort_distance.setImageResource(R.drawable.icon_sort_down);
					}else {
						distance_up = true;
						distance_sort = "3";
						img_sort_distance.setImageResource(R.drawable.icon_sort_up);
					}
					dis_page_index = 1;
					getRentByDistance(distance_sort);
				}else {
					focus_distance = true;
					focus_money = false;
					tv_distance.setTextColor(mApp.getResources().getColor(R.color.red));
					tv_money.setTextColor(mApp.getResources().getColor(R.color.gray));
				}
				// Both branches end with the distance list shown and its underline marker visible,
				// whether the click flipped the order or only switched tabs.
				mRentDistanceSortListView.setVisibility(View.VISIBLE);
				mRentListView.setVisibility(View.GONE);
				img_bottom_distance.setVisibility(View.VISIBLE);
				img_bottom_money.setVisibility(View.GONE);
				// The distance list loads lazily the first time it is shown, or whenever its last
				// received page was empty.
				if (mRentInfoSortDistanceList.isEmpty()) {
					getRentByDistance(distance_sort);
				}
			}
		});
		item_btn_money.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (focus_money) {
					if (money_up) {
						money_up = false;
						money_sort = "0";
						img_sort_money.setImageResource(R.drawable.icon_sort_down);
					}else {
						money_sort = "1";
						money_up = true;
						img_sort_money.setImageResource(R.drawable.icon_sort_up);
					}
					money_page_index = 1;
					getRentBySortMoney(money_sort);
				}else {
					focus_money = true;
					focus_distance = false;
					tv_money.setTextColor(mApp.getResources().getColor(R.color.red));
					tv_distance.setTextColor(mApp.getResources().getColor(R.color.gray));
				}
				mRentListView.setVisibility(View.VISIBLE);
				mRentDistanceSortListView.setVisibility(View.GONE);
				img_bottom_money.setVisibility(View.VISIBLE);
				img_bottom_distance.setVisibility(View.GONE);
				// Same lazy load for the rent list. The null check is needed because mRentInfoList
				// is replaced by whatever list the response carries.
				if (mRentInfoList != null) {
					if (mRentInfoList.isEmpty()) {
						getRentBySortMoney(money_sort);
					}
				}
			}
		});
		
		// These views are looked up after the click listeners are set; that order works because
		// the listeners only read them when clicked.
		tv_distance = (TextView)mSortBar.findViewById(R.id.tv_distance);
		tv_money = (TextView)mSortBar.findViewById(R.id.tv_money);
		img_bottom_money = mSortBar.findViewById(R.id.img_bottom_money);
		img_bottom_distance = mSortBar.findViewById(R.id.img_bottom_distance);
		img_sort_money = (ImageView) view.findViewById(R.id.img_sort_money);
		img_sort_distance = (ImageView)view.findViewById(R.id.img_sort_distance);
		

		img_bottom_money.setVisibility(View.VISIBLE);
		img_bottom_distance.setVisibility(View.GONE);
		tv_money.setTextColor(mApp.getResources().getColor(R.color.red));
		tv_distance.setTextColor(mApp.getResources().getColor(R.color.gray));
		mRentListView.setVisibility(View.VISIBLE);
		mRentDistanceSortListView.setVisibility(View.GONE);
		// Initial state: rent tab focused, descending code "0", page 1, and the first request sent
		// right away.
		money_up = false;
		getRentBySortMoney(money_sort);
	}
	
	/**
	 * Requires DataManager.commercialInfo; without it no request is sent. At page 1 the adapter is
	 * cleared so a new order replaces the old rows, while later pages are appended. The area id
	 * and coordinates are copied into fields before the request.
	 */
	private void getRentByDistance(String sort) {
		if (DataManager.commercialInfo != null ) {
			if (mDistanceSortRentAdapter != null) {
				if (dis_page_index == 1) {
					mDistanceSortRentAdapter.removeAll();
					mDistanceSortRentAdapter.notifyDataSetChanged();
				}
			}
			circle_id = DataManager.commercialInfo.getM_IntId();
			latitude = DataManager.commercialInfo.getM_strLat();
			longitude = DataManager.commercialInfo.getM_strLng();
			getRentHouseByDistanceList(circle_id, longitude, latitude, sort);
		}
		
	}
	
	private void getRentBySortMoney(String sort) {
		if (DataManager.commercialInfo != null ) {
			if (mRentAdapter != null) {
				if (money_page_index == 1) {
					mRentAdapter.removeAll();
					mRentAdapter.notifyDataSetChanged();
				}
			}
			circle_id = DataManager.commercialInfo.getM_IntId();
			latitude = DataManager.commercialInfo.getM_strLat();
			longitude = DataManager.commercialInfo.getM_strLng();
			getRentHouseList(circle_id, longitude, latitude, sort);
		}
		
	}
	
	// 根据距离排序
	public void getRentHouseByDistanceList(String circle_id,String longitude,String latitude,String sort_type) {
		// With no area id, no request is sent and no response or error follows.
		if (TextUtils.isEmpty(circle_id)) {
			return;
		}
		
		// Coordinates saved in shared preferences under "lng" and "lat" take priority; the passed
		// values are used only when a key is absent.
		longitude = mActivity.mSp.getString("lng", longitude);
		latitude = mActivity.mSp.getString("lat", latitude);

		String page_index = String.valueOf(dis_page_index);
		String building_type = String.valueOf(DataManager.current_rent_type);

		Hashtable<String, String> params = JSONManager.getJsonBuilder()
				.buildRentHouseList(circle_id, building_type, page_index,longitude, latitude, sort_type);
		// Event id 66 routes the reply to the distance branch of onNetResponse or
		// onNetResponseErr.
		NetManager.getHttpConnect().sendRequest(Constants.SERVER_URL, 66, params,
				this);
	}
	
	public void getRentHouseList(String circle_id,String longitude,String latitude,String sort_type) {
		if (TextUtils.isEmpty(circle_id)) {
			return;
		}
		
		longitude = mActivity.mSp.getString("lng", longitude);
		latitude = mActivity.mSp.getString("lat", latitude);

		String page_index = String.valueOf(money_page_index);
		String building_type = String.valueOf(DataManager.current_rent_type);

		Hashtable<String, String> params = JSONManager.getJsonBuilder()
				.buildRentHouseList(circle_id, building_type, page_index,longitude, latitude, sort_type);
		// Event id 55 routes the reply to the rent branch.
		NetManager.getHttpConnect().sendRequest(Constants.SERVER_URL, 55, params,
				this);
	}
	
	public void getRentHouseSortDistanceList(String circle_id,String longitude,String latitude,String sort_type) {
		if (TextUtils.isEmpty(circle_id)) {
			return;
		}
		
		longitude = mActivity.mSp.getString("lng", longitude);
		latitude = mActivity.mSp.getString("lat", latitude);

		String page_index = String.valueOf(dis_page_index);
		String building_type = String.valueOf(DataManager.current_rent_type);

		Hashtable<String, String> params = JSONManager.getJsonBuilder()
				.buildRentHouseList(circle_id, building_type, page_index,longitude, latitude, sort_type);
		NetManager.getHttpConnect().sendRequest(Constants.SERVER_URL, 66, params,
				this);
	}
	
	private int lastItem_money;
	private int lastItem_dis;
	/**
	 * Created with the no-argument Handler constructor, so messages run on the thread that built
	 * the fragment. Message 0 loads the next page and message 1 removes the footer after an error.
	 */
	private Handler mHandler_money = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				moreView.setVisibility(View.VISIBLE);
				getRentBySortMoney(money_sort);
				break;
			case 1:
				moreView.setVisibility(View.GONE);
				// Once the footer is removed, lastItem_money can reach at most count minus 1, so
				// the scroll check never matches again and paging stops for this list.
				mRentListView.removeFooterView(moreView);
				break;
			}
		};
	};
	private Handler mHandler_dis = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				moreView_dis.setVisibility(View.VISIBLE);
				getRentByDistance(distance_sort);
				break;
			case 1:
				moreView_dis.setVisibility(View.GONE);
				mRentDistanceSortListView.removeFooterView(moreView_dis);
				break;
			}
		};
	};
	/**
	 * 重置为按租金排序并重新加载列表
	 */
	public void refreshData() {
		((RadioButton) mTopTabGroup.findViewById(R.id.rb_tab_list)).setChecked(true);
		// This resets the view to the rent tab, sort code "0" and page 1, as the first load does.
		focus_money = true;
		focus_distance = false;
		money_sort = "0";
		money_page_index = 1;
		img_sort_money.setImageResource(R.drawable.icon_sort_down);
		img_bottom_money.setVisibility(View.VISIBLE);
		img_bottom_distance.setVisibility(View.GONE);
		tv_money.setTextColor(mApp.getResources().getColor(R.color.red));
		tv_distance.setTextColor(mApp.getResources().getColor(R.color.gray));
		mRentListView.setVisibility(View.VISIBLE);
		mRentDistanceSortListView.setVisibility(View.GONE);
		money_up = false;
		distance_up = false;
		// Clears the rent adapter whatever the page index is and requests page 1 with code "0".
		// The distance list, its page index and its sort code are left unchanged.
		if (DataManager.commercialInfo != null ) {
			if (mRentAdapter != null) {
				mRentAdapter.removeAll();
				mRentAdapter.notifyDataSetChanged();
			}
			circle_id = DataManager.commercialInfo.getM_IntId();
			latitude = DataManager.commercialInfo.getM_strLat();
			longitude = DataManager.commercialInfo.getM_strLng();
			getRentHouseList(circle_id, longitude, latitude,"0");
		}
	}
	

	@Override
	public void onClick(View view) {
		// The search icon and the right-hand text button both open SearchActivity.
		switch (view.getId()) {
		case R.id.iv_close:
		case R.id.tv_btn_right:

			Intent intent = new Intent();
			intent.setClass(mApp, SearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onNetResponse(int eventId, BaseResult responseData, int requestId) {
		switch (eventId) {
			case 55:
				// Assumes the reply for event 55 is a RentInfoListEntity.
				RentInfoListEntity result = (RentInfoListEntity) responseData;
				
				if (mRentInfoList != null) {
					if (!mRentInfoList.isEmpty()) {
						mRentInfoList.clear();
					}
				}
				// Replaced by this page's rows only, so the empty check in the sort bar reflects
				// just the last page received.
				mRentInfoList = result.getmRentInfoList();
				
				mRentAdapter.addAll(mRentInfoList);
				mRentAdapter.notifyDataSetChanged();
				
				// Advancing the index makes the next scroll ask for the following page. Hiding the
				// footer re-arms the scroll check, which only fires while the footer is not
				// visible.
				money_page_index ++;
				moreView.setVisibility(View.GONE);
				break;

			case 66:
				RentInfoListEntity dis_result = (RentInfoListEntity) responseData;
				if (mRentInfoSortDistanceList != null) {
					if (!mRentInfoSortDistanceList.isEmpty()) {
						mRentInfoSortDistanceList.clear();
					}
				}
				mRentInfoSortDistanceList = dis_result.getmRentInfoList();
				
				mDistanceSortRentAdapter.addAll(mRentInfoSortDistanceList);
				mDistanceSortRentAdapter.notifyDataSetChanged();
				
				dis_page_index ++;
				moreView_dis.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onNetResponseErr(int eventId, int requestId, int errorCode,
			String msg) {
		switch (eventId) {
		case 55:
			// On error the footer is hidden and the server message is shown if there is one. The
			// Handler then removes the footer, which stops further paging for this list.
			moreView.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(msg)) {
				ToastFactory.showShortToast(mApp, msg);
			}
			mHandler_money.sendEmptyMessage(1);
			break;
		case 66:
			moreView_dis.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(msg)) {
				ToastFactory.showShortToast(mApp, msg);
			}
			mHandler_dis.sendEmptyMessage(1);
			break;
		}
	}
	
}
