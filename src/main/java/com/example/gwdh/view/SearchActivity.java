/*
 * Starts by searching with an empty keyword, and the search button reruns the search with the
 * typed text. Replies arrive on the main thread and replace the adapter's rows, while an error
 * reply clears them and toasts its message. Tapping a circle stores it and the checked type in
 * DataManager and finishes, after which MainActivity's onRestart builds a new rent list from them.
 */
package com.example.gwdh.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.gwdh.R;
import com.example.gwdh.bean.BaseResult;
import com.example.gwdh.bean.CommercialInfo;
import com.example.gwdh.bean.CommercialListEntity;
import com.example.gwdh.json.JSONManager;
import com.example.gwdh.net.INetListener;
import com.example.gwdh.net.NetManager;
import com.example.gwdh.utils.Constants;
import com.example.gwdh.utils.DataManager;
import com.example.gwdh.utils.ToastFactory;

/** Chooses the commercial circle and the building type that the rent list shows. */
public class SearchActivity extends Activity implements OnClickListener, OnItemClickListener,
		INetListener {

	private EditText mKeywordEdit;
	private RadioGroup mTypeGroup;
	private ArrayAdapter<CommercialInfo> mCircleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mKeywordEdit = (EditText) findViewById(R.id.et_keyword);
		mTypeGroup = (RadioGroup) findViewById(R.id.rg_type);
		findViewById(R.id.btn_search).setOnClickListener(this);
		mCircleAdapter = new ArrayAdapter<CommercialInfo>(this, android.R.layout.simple_list_item_1);
		ListView circleListView = (ListView) findViewById(R.id.lv_circle);
		circleListView.setAdapter(mCircleAdapter);
		circleListView.setOnItemClickListener(this);
		// An empty keyword matches every circle, since each name contains the empty string.
		search("");
	}

	private void search(String keyword) {
		// The callbacks below read neither the event id nor the request id; each reply simply
		// replaces the rows.
		NetManager.getHttpConnect().sendRequest(Constants.SERVER_URL, 77,
				JSONManager.getJsonBuilder().buildCircleSearch(keyword), this);
	}

	@Override
	public void onClick(View view) {
		search(mKeywordEdit.getText().toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DataManager.commercialInfo = mCircleAdapter.getItem(position);
		// Any checked button other than rb_shop, or none (-1), gives type 1.
		DataManager.current_rent_type = mTypeGroup.getCheckedRadioButtonId() == R.id.rb_shop ? 2 : 1;
		finish();
	}

	@Override
	public void onNetResponse(int eventId, BaseResult responseData, int requestId) {
		mCircleAdapter.clear();
		// The cast holds because circleSearch replies parse to CommercialListEntity.
		mCircleAdapter.addAll(((CommercialListEntity) responseData).mCommercialList);
	}

	@Override
	public void onNetResponseErr(int eventId, int requestId, int errorCode, String msg) {
		mCircleAdapter.clear();
		// A failed connection whose exception has no message gives a null msg, so no toast shows.
		if (!TextUtils.isEmpty(msg)) {
			ToastFactory.showShortToast(this, msg);
		}
	}
}
