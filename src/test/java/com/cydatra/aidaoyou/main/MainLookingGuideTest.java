/*
 * Tests browsing guides by area: MainActivity's area list leads to MainLookingGuide, whose list is
 * sorted, filtered and switched to another city. The list helpers build each row with getView and
 * click rows with performItemClick, so nothing depends on layout. Results come from BackendRule
 * asynchronously and are awaited as comma-joined names. A second test checks that a tag chosen in
 * the filter dialog but not confirmed does not show as chosen when the dialog reopens.
 */
package com.cydatra.aidaoyou.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainLookingGuideTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Builds every row fresh with getView(i, null, list) and joins the chosen field with commas;
	 * an empty adapter gives "".
	 */
	public static String texts(ListView list, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(sb.length() == 0 ? "" : ",").append(((TextView) row.findViewById(id)).getText());
		}
		return sb.toString();
	}

	public static void clickRow(ListView list, int position) {
		// Passes a freshly built row so that the list's item listener fires without the list being
		// laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private void awaitNames(ListView list, String names) {
		// Compares the names in list order, so it also checks sorting.
		backend.await(() -> texts(list, R.id.looking_guide_name).equals(names));
	}

	private void dialogButton(int id) {
		// Looks the button up in the latest alert dialog's window, since the sort and filter
		// dialogs use custom layouts.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id).performClick();
	}

	@Test
	public void areaOpensItsGuidesWhichSortFilterAndChangeCity() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linear3).performClick();
		// Runs the queued work from the tab switch before the area list is read.
		ShadowLooper.idleMainLooper();
		ListView areas = main.findViewById(R.id.looking_listview);
		backend.await(() -> areas.getAdapter().getCount() == 5);
		assertEquals("2个导游", ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.looking_text_mark)).getText());
		clickRow(areas, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		// The tapped area passes its city as the "city" extra, which MainLookingGuide uses to load
		// guides.
		assertEquals("21", next.getStringExtra("city"));

		MainLookingGuide guides = Robolectric.buildActivity(MainLookingGuide.class, next).setup().get();
		ListView list = guides.findViewById(R.id.looking_guide_daoyou_list);
		awaitNames(list, "李明,佐藤美咲");
		assertEquals("东京", ((TextView) guides.findViewById(R.id.looking_guide_text_top_haed)).getText());
		clickRow(list, 1);
		Intent details = shadowOf(guides).getNextStartedActivity();
		assertEquals(GuideDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The second row opens guide "7".
		assertEquals("7", details.getStringExtra("guide_id"));

		// each sort keeps the city and turns the order over
		guides.findViewById(R.id.looking_duide_nian).performClick();
		dialogButton(R.id.looking_nianxian_tankuang_jiagegaodi_di);
		awaitNames(list, "佐藤美咲,李明");
		guides.findViewById(R.id.looking_duide_nian).performClick();
		dialogButton(R.id.looking_nianxian_tankuang_nianxian_max);
		awaitNames(list, "李明,佐藤美咲");
		guides.findViewById(R.id.looking_duide_xin).performClick();
		dialogButton(R.id.looking_xingji_tankuang_jiagegaodi_di);
		awaitNames(list, "佐藤美咲,李明");
		guides.findViewById(R.id.looking_duide_xin).performClick();
		dialogButton(R.id.looking_xingji_tankuang_goumaicishu_max);
		awaitNames(list, "李明,佐藤美咲");
		assertEquals("东京", ((TextView) guides.findViewById(R.id.looking_guide_text_top_haed)).getText());

		guides.findViewById(R.id.loogking_guide_saixuan).performClick();
		// The filter tags are loaded from the backend, so tag1 is awaited until it shows its text.
		TextView tag1 = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.looking_guide_saixuan_biaoqian1);
		backend.await(() -> tag1.getText().toString().equals("美食"));
		tag1.performClick();
		dialogButton(R.id.looking_guide_saixuan_queding);
		awaitNames(list, "李明");
		guides.findViewById(R.id.loogking_guide_saixuan).performClick();
		// After this confirm only 佐藤美咲 remains in the list.
		dialogButton(R.id.looking_guide_saixuan_nv);
		dialogButton(R.id.looking_guide_saixuan_queding);
		awaitNames(list, "佐藤美咲");

		guides.findViewById(R.id.looking_guide_text_top_haed).performClick();
		// The city chooser is a popup window, found through the application shadow's latest popup.
		ExpandableListView cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.myExpandable_listview);
		backend.await(() -> cities.getExpandableListAdapter().getGroupCount() == 4);
		// Clicking the first child of the third group switches the list to 陈强 and the header to
		// 曼谷.
		cities.getExpandableListAdapter().getChildView(2, 0, false, null, cities).performClick();
		awaitNames(list, "陈强");
		assertEquals("曼谷", ((TextView) guides.findViewById(R.id.looking_guide_text_top_haed)).getText());
	}

	@Test
	public void tagLeftUnconfirmedIsNotShownChosenOnReopening() {
		// Opened directly with city "21", without going through MainActivity.
		MainLookingGuide guides = Robolectric.buildActivity(MainLookingGuide.class, new Intent().putExtra("city", "21")).setup().get();
		ListView list = guides.findViewById(R.id.looking_guide_daoyou_list);
		guides.findViewById(R.id.loogking_guide_saixuan).performClick();
		TextView tag1 = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.looking_guide_saixuan_biaoqian1);
		backend.await(() -> tag1.getText().toString().equals("美食"));
		tag1.performClick();
		// Cancels without confirming, so the tag choice must not be kept.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		guides.findViewById(R.id.loogking_guide_saixuan).performClick();
		// tag1 was looked up once, so the reopened dialog reuses the same view; its color must
		// equal the activity's cLanshe.
		assertEquals(guides.cLanshe, tag1.getCurrentTextColor());
		tag1.performClick();
		dialogButton(R.id.looking_guide_saixuan_queding);
		// Choosing and confirming the tag afterwards still filters as usual.
		awaitNames(list, "李明");
	}
}
