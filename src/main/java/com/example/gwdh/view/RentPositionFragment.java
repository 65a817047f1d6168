/*
 * Fills the shared title-and-text layout with the app name and, once a circle has been chosen,
 * that circle's name and coordinates. The top tabs start on position, and choosing the list tab
 * goes back through MainActivity.switchFragment(0).
 */
package com.example.gwdh.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.gwdh.BaseFragment;
import com.example.gwdh.R;
import com.example.gwdh.bean.CommercialInfo;
import com.example.gwdh.utils.DataManager;

/**
 * Position screen (MainActivity's fragment 3). No map SDK can be had here, so in place of a map it
 * shows the chosen commercial circle's name and coordinates as text.
 */
public class RentPositionFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_title_text, container, false);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.app_name);
		CommercialInfo info = DataManager.commercialInfo;
		// With no circle chosen, the content text stays as the layout leaves it.
		if (info != null) {
			((TextView) view.findViewById(R.id.tv_content)).setText(getString(R.string.position_text,
					info.getM_strName(), info.getM_strLat(), info.getM_strLng()));
		}
		RadioGroup topTabGroup = (RadioGroup) view.findViewById(R.id.main_top_tab);
		// Checking before the listener is set keeps this call from firing it and switching
		// fragments.
		topTabGroup.check(R.id.rb_tab_position);
		topTabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_tab_list) {
					mActivity.switchFragment(0);
				}
			}
		});
		return view;
	}
}
