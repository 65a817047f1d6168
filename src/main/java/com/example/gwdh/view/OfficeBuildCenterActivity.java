/*
 * Subclasses change only the title, by setting mTitleRes in their constructor, which runs before
 * onCreate reads it.
 */
package com.example.gwdh.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.gwdh.R;
import com.example.gwdh.bean.RentInfo;
import com.example.gwdh.utils.DataManager;

/** Shows the office listing in DataManager.rentInfo. */
public class OfficeBuildCenterActivity extends Activity {

	protected int mTitleRes = R.string.office;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_title_text);
		((TextView) findViewById(R.id.tv_title)).setText(mTitleRes);
		// The shared title layout also holds the list and position tabs, which a detail screen
		// hides.
		findViewById(R.id.main_top_tab).setVisibility(View.GONE);
		// rentInfo must be set before launch, or the field reads below throw NullPointerException.
		RentInfo info = DataManager.rentInfo;
		((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.rent_detail,
				info.m_strName, info.m_strAddress, info.m_strRent, info.m_strDistance));
	}
}
