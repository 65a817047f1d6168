/*
 * Hands each subclass the application context and the hosting MainActivity once the fragment is
 * attached.
 */
package com.example.gwdh;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class BaseFragment extends Fragment {

	protected Context mApp;
	protected MainActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mApp = activity.getApplicationContext();
		// Attaching to any other activity throws ClassCastException here.
		mActivity = (MainActivity) activity;
	}
}
