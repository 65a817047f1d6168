package com.example.gwdh;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.gwdh.view.RentListFragment;
import com.example.gwdh.view.RentPositionFragment;

public class MainActivity extends Activity {

	public SharedPreferences mSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSp = getSharedPreferences("gwdh", MODE_PRIVATE);
		switchFragment(0);
	}

	/** Back from SearchActivity: a new rent list shows the circle and type chosen there. */
	@Override
	protected void onRestart() {
		super.onRestart();
		switchFragment(0);
	}

	/** 3 shows the position screen, any other index the rent list. */
	public void switchFragment(int index) {
		getFragmentManager().beginTransaction().replace(R.id.content_frame,
				index == 3 ? new RentPositionFragment() : new RentListFragment()).commit();
	}
}
