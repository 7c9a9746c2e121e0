/*
 * Checks that CitySelectActivity's list toggles cities: a second tap on a picked city unpicks it.
 * Saving then returns only the cities still picked, in the select_item extra.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;

@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Clicks each laid-out row whose city text equals the name. Only rows that are current
	 * children of the list are searched, so the city must be on screen.
	 */
	private static void tap(ExpandableListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.city);
			if (t != null && t.getText().toString().equals(name)) list.getChildAt(i).performClick();
		}
	}

	@Test
	public void aSecondTapUnpicksACityOfSeveral() {
		CitySelectActivity city = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
		ExpandableListView list = city.findViewById(R.id.expand_list);
		// Waits until the list has loaded more than three rows.
		backend.await(() -> list.getChildCount() > 3);
		tap(list, "杭州");
		tap(list, "上海");
		tap(list, "杭州");
		city.findViewById(R.id.save_btn).performClick();
		// 杭州 was tapped twice, so only 上海 remains in the returned string.
		assertEquals("中国;1-上海;12,", shadowOf(city).getResultIntent().getStringExtra("select_item"));
	}
}
