/*
 * Keeps its own list of listings, filled by addAll and emptied by removeAll, and draws each as a
 * two-line platform row. Neither method calls notifyDataSetChanged, so the list view redraws only
 * when the caller does.
 */
package com.example.gwdh.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gwdh.R;
import com.example.gwdh.bean.RentInfo;

import java.util.ArrayList;
import java.util.List;

/** Rows of listings: name, then rent and distance. */
public class RentAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<RentInfo> mRentList = new ArrayList<RentInfo>();

	public RentAdapter(Context context) {
		mContext = context;
	}

	/** Copies the rows in, so the caller may clear its list afterwards. */
	public void addAll(List<RentInfo> list) {
		mRentList.addAll(list);
	}

	public void removeAll() {
		mRentList.clear();
	}

	@Override
	public int getCount() {
		return mRentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; both texts are overwritten below, so no old values
		// remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2,
					parent, false);
		}
		RentInfo info = mRentList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.m_strName);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				mContext.getString(R.string.rent_row, info.m_strRent, info.m_strDistance));
		return convertView;
	}
}
