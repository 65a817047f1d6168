/*
 * Runs the whole app under Robolectric against the local HTTP server on port 8086, which serves
 * three circles and, for Central Park, 13 listings in pages of 10. Each test opens MainActivity,
 * drives it by clicks, faked scrolls and direct calls, and waits after each step with waitReply
 * until the network thread's reply is delivered. Assertions check list visibility, row counts,
 * rent or distance order, sort arrows, toasts and started activities.
 */
package com.example.gwdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gwdh.bean.CommercialInfo;
import com.example.gwdh.bean.RentInfo;
import com.example.gwdh.utils.DataManager;
import com.example.gwdh.view.CommercialCenterActivity;
import com.example.gwdh.view.OfficeBuildCenterActivity;
import com.example.gwdh.view.RentListFragment;
import com.example.gwdh.view.SearchActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app as MainActivity joins it, against the server stand-in stubs/RentServer.java. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private MainActivity mMain;

	@BeforeClass
	public static void startServer() {
		try {
			// Starts the server by reflection; any failure, such as the port already being bound
			// or the class being absent, is ignored, and the tests then use whatever listens
			// there.
			Class.forName("RentServer").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} catch (Exception alreadyRunning) {
		}
	}

	/** Waits for NetManager's reply on the main looper, then runs it. */
	static void waitReply() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		main.idle();
		// idle runs what is queued; the loop then sleeps in 10 ms steps, at most 400 times (4
		// seconds), until the network thread posts its reply, which the last idle delivers.
		for (int i = 0; i < 400 && main.isIdle(); i++) {
			Thread.sleep(10);
		}
		main.idle();
	}

	/**
	 * Every test starts from circle 1, Central Park, at its center, with office listings, the
	 * choice the rent list requests.
	 */
	@Before
	public void chooseCentralParkOffices() {
		DataManager.commercialInfo = new CommercialInfo();
		DataManager.commercialInfo.m_IntId = "1";
		DataManager.commercialInfo.m_strName = "Central Park";
		DataManager.commercialInfo.m_strLat = "39.91";
		DataManager.commercialInfo.m_strLng = "116.40";
		DataManager.current_rent_type = 1;
	}

	private ActivityController<MainActivity> open() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		mMain = controller.get();
		waitReply();
		return controller;
	}

	private void click(int id) throws Exception {
		mMain.findViewById(id).performClick();
		waitReply();
	}

	private void scrollToFooter(int listId) throws Exception {
		ListView list = mMain.findViewById(listId);
		// Fakes a scroll with first row 0 and all rows visible, footer included, and then a stop,
		// the event used here to load the next page.
		OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		int rows = list.getAdapter().getCount();
		listener.onScroll(list, 0, rows, rows);
		listener.onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE);
		waitReply();
	}

	/** Asserts that the list shows, with this many rows in this order by rent or by distance. */
	private void assertRows(int listId, boolean byDistance, boolean descending, int count) {
		ListView list = mMain.findViewById(listId);
		assertEquals(View.VISIBLE, list.getVisibility());
		List<Integer> values = new ArrayList<Integer>();
		// Only data rows are read, skipping footer views at the end.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			RentInfo info = (RentInfo) list.getItemAtPosition(i);
			values.add(Integer.parseInt(byDistance ? info.m_strDistance : info.m_strRent));
		}
		List<Integer> sorted = new ArrayList<Integer>(values);
		// A null comparator sorts ascending; the rows pass only if already in order, e.g. rents
		// 9800, 7200, 1500 for descending.
		Collections.sort(sorted, descending ? Collections.<Integer>reverseOrder() : null);
		assertEquals(sorted, values);
		assertEquals(count, values.size());
	}

	private int arrow(int id) {
		return shadowOf(((ImageView) mMain.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String firstName() {
		return ((RentInfo) ((ListView) mMain.findViewById(R.id.lv_rent_money_sort)).getItemAtPosition(0)).m_strName;
	}

	@Test
	public void opensOnFirstRentPageHighToLow() throws Exception {
		open();
		// Page 1 of Central Park's 13 office listings gives 10 rows, rent high to low.
		assertRows(R.id.lv_rent_money_sort, false, true, 10);
		assertTrue(firstName().startsWith("Office Central Park"));
		assertEquals(View.GONE, mMain.findViewById(R.id.lv_rent_distance_sort).getVisibility());
	}

	@Test
	public void activeRentTabFlipsOrderFromPageOne() throws Exception {
		open();
		// Page 2 is loaded first, so the flip must drop it and restart from page 1 with 10 rows.
		scrollToFooter(R.id.lv_rent_money_sort);
		click(R.id.item_btn_money);
		assertRows(R.id.lv_rent_money_sort, false, false, 10);
		assertEquals(R.drawable.icon_sort_up, arrow(R.id.img_sort_money));
		click(R.id.item_btn_money);
		assertRows(R.id.lv_rent_money_sort, false, true, 10);
		assertEquals(R.drawable.icon_sort_down, arrow(R.id.img_sort_money));
	}

	@Test
	public void distanceTabLoadsPagesThenFlips() throws Exception {
		open();
		click(R.id.item_btn_distance);
		assertEquals(View.GONE, mMain.findViewById(R.id.lv_rent_money_sort).getVisibility());
		scrollToFooter(R.id.lv_rent_distance_sort);
		// The distance tab shows far to near, and after the footer holds all 13 listings, 10 plus
		// 3.
		assertRows(R.id.lv_rent_distance_sort, true, true, 13);
		click(R.id.item_btn_distance);
		assertRows(R.id.lv_rent_distance_sort, true, false, 10);
		assertEquals(R.drawable.icon_sort_up, arrow(R.id.img_sort_distance));
	}

	@Test
	public void footerLoadsNextPageUntilAnErrorIsToasted() throws Exception {
		open();
		scrollToFooter(R.id.lv_rent_money_sort);
		assertRows(R.id.lv_rent_money_sort, false, true, 13);
		// Page 3 starts at index 20, past 13 listings, so the server answers code 1 "no more
		// data", which is toasted and removes the footer.
		scrollToFooter(R.id.lv_rent_money_sort);
		assertEquals("no more data", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) mMain.findViewById(R.id.lv_rent_money_sort)).getFooterViewsCount());
		((RentListFragment) mMain.getFragmentManager().findFragmentById(R.id.content_frame))
				.onNetResponseErr(66, 0, 1, "");
		// The error with an empty message adds no toast, so the count stays at one.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void switchingTabsKeepsEachSortCode() throws Exception {
		open();
		// Two taps leave distance near to far; switching to rent and back must keep each tab's own
		// order.
		click(R.id.item_btn_distance);
		click(R.id.item_btn_distance);
		click(R.id.item_btn_money);
		scrollToFooter(R.id.lv_rent_money_sort);
		assertRows(R.id.lv_rent_money_sort, false, true, 13);
		click(R.id.item_btn_distance);
		scrollToFooter(R.id.lv_rent_distance_sort);
		assertRows(R.id.lv_rent_distance_sort, true, false, 13);
	}

	@Test
	public void refreshDataPutsBackRentOrder() throws Exception {
		open();
		click(R.id.item_btn_money);
		click(R.id.item_btn_distance);
		((RentListFragment) mMain.getFragmentManager().findFragmentById(R.id.content_frame)).refreshData();
		waitReply();
		// refreshData brings back the rent tab, high to low, from page 1, though rent had been
		// flipped and the distance tab shown.
		assertRows(R.id.lv_rent_money_sort, false, true, 10);
		assertEquals(R.drawable.icon_sort_down, arrow(R.id.img_sort_money));
		scrollToFooter(R.id.lv_rent_money_sort);
		assertRows(R.id.lv_rent_money_sort, false, true, 13);
		click(R.id.item_btn_money);
		assertRows(R.id.lv_rent_money_sort, false, false, 10);
	}

	@Test
	public void tapOpensDetailOfItsBuildingType() throws Exception {
		// Type 1 must open OfficeBuildCenterActivity and type 2 CommercialCenterActivity, each
		// starting with the tapped name.
		for (int type = 1; type <= 2; type++) {
			Class<? extends Activity> screen = type == 1 ? OfficeBuildCenterActivity.class
					: CommercialCenterActivity.class;
			DataManager.current_rent_type = type;
			open();
			ListView list = mMain.findViewById(R.id.lv_rent_money_sort);
			// The last row is the footer and cannot be clicked.
			assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));
			list.performItemClick(null, 0, 0);
			Intent intent = shadowOf(mMain).getNextStartedActivity();
			assertEquals(screen.getName(), intent.getComponent().getClassName());
			TextView detail = Robolectric.buildActivity(screen, intent).setup().get()
					.findViewById(R.id.tv_content);
			// Relies on rent_detail beginning with the name and a newline.
			assertTrue(detail.getText().toString().startsWith(firstName() + "\n"));
		}
	}

	@Test
	public void searchChoosesCircleAndType() throws Exception {
		ActivityController<MainActivity> controller = open();
		click(R.id.tv_btn_right);
		click(R.id.iv_close);
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		waitReply();
		ListView circles = search.findViewById(R.id.lv_circle);
		// The empty first search lists all three circles; "East" then matches only East Station.
		assertEquals(3, circles.getCount());
		((EditText) search.findViewById(R.id.et_keyword)).setText("East");
		search.findViewById(R.id.btn_search).performClick();
		waitReply();
		assertEquals(1, circles.getCount());
		// Shop and the only row store circle 2 and type 2 and finish the search.
		search.findViewById(R.id.rb_shop).performClick();
		circles.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		// Restarting MainActivity runs onRestart, which rebuilds the list for the new choice.
		controller.pause().stop().restart().start().resume();
		waitReply();
		assertTrue(firstName().startsWith("Shop East Station"));
	}

	@Test
	public void positionTabAndBack() throws Exception {
		open();
		mMain.findViewById(R.id.rb_tab_position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView position = mMain.findViewById(R.id.tv_content);
		assertTrue(position.getText().toString().startsWith("Central Park"));
		// The list tab goes back through switchFragment(0), which requests page 1 again.
		click(R.id.rb_tab_list);
		assertRows(R.id.lv_rent_money_sort, false, true, 10);
	}
}
