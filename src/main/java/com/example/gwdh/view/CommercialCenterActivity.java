package com.example.gwdh.view;

import com.example.gwdh.R;

/** Shows the shop listing in DataManager.rentInfo. */
public class CommercialCenterActivity extends OfficeBuildCenterActivity {

	public CommercialCenterActivity() {
		mTitleRes = R.string.shop;
	}
}
