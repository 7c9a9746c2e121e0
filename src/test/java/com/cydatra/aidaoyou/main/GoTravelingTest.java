/*
 * Walks the travel-goods screens under Robolectric with a backend for each test. The path runs
 * from the main screen's area list to a city page, then to a category page and a product's details
 * with comments and a description page. It then checks category sorting and the car tile. The
 * helpers click list rows and read row texts by building each row from the adapter. next builds
 * the Activity that a screen just started, from its own Intent.
 */
package com.cydatra.aidaoyou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.home.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GoTravelingTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void areaCityCategoryDetails() {
		// Set before the main screen is built; the area count below assumes this city.
		IDaoYou.CurrentCity = "东京";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linear4).performClick();
		ShadowLooper.idleMainLooper();
		ListView areas = (ListView) main.findViewById(R.id.listview);
		backend.await(() -> areas.getCount() == 4);
		click(areas, 0);
		// The first area row is expected to open the city page with goods_city 21.
		GoTravelingMain city = next(main, GoTravelingMain.class);
		assertEquals("21", city.getIntent().getStringExtra("goods_city"));
		ListView goods = (ListView) city.findViewById(R.id.go_main_zhuti_list);
		backend.await(() -> goods.getCount() == 3);
		// The expected title keeps the leading space the screen writes.
		assertEquals(" 东京", text(city, R.id.go_main_head_text_name));

		// the 经典美食 tile opens its category (cat_id 10)
		city.findViewById(R.id.go_1_4).performClick();
		GoTraveLingFenneiLeibiao cat = next(city, GoTraveLingFenneiLeibiao.class);
		ListView list = (ListView) cat.findViewById(R.id.go_neirong_fenglei_list_view);
		backend.await(() -> list.getCount() == 1);
		assertEquals("上海本帮菜美食之旅", rowText(list, 0, R.id.go_main_neirong_text_name));

		click(goods, 0);
		ChanpingXiangqing details = next(city, ChanpingXiangqing.class);
		ListView comments = (ListView) details.findViewById(R.id.chanping_xiangqing_b);
		backend.await(() -> comments.getAdapter().getCount() == 1);
		assertEquals("东京下町文化深度游 浅草、谷中与老铺手作体验 ￥680", text(details, R.id.chanping_xiangqing_shouye_text_biaoti)
				+ " " + text(details, R.id.chanping_xiangqing_shouye_text_neirong) + " "
				+ text(details, R.id.chanping_xiangqing_my_top_haed_button));
		assertEquals("风铃做得很开心。", rowText(comments, 0, R.id.changping_xiangqing_a_pinglun));
		// douhang_ipt shows the comment list; douhang_right then switches to panel c and hides the
		// comments.
		details.findViewById(R.id.chanping_xiangqing_douhang_ipt).performClick();
		assertEquals(View.VISIBLE, comments.getVisibility());
		details.findViewById(R.id.chanping_xiangqing_douhang_right).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.chanping_xiangqing_c).getVisibility());
		assertEquals(View.GONE, comments.getVisibility());
		// The description WebView should have loaded the goods_desc page for goods 201.
		assertTrue(shadowOf((WebView) details.findViewById(R.id.chanping_xiangqing_xiangqing)).getLastLoadedUrl()
				.endsWith("goods_desc.html?goods_id=201"));
	}

	@Test
	public void categorySorting() {
		// The city and category come straight through the Intent, so the category page is tested
		// without the city screen.
		Intent in = new Intent().putExtra("city", "31").putExtra("go", "一日游");
		GoTraveLingFenneiLeibiao cat = Robolectric.buildActivity(GoTraveLingFenneiLeibiao.class, in).setup().get();
		ListView list = (ListView) cat.findViewById(R.id.go_neirong_fenglei_list_view);
		backend.await(() -> list.getCount() == 2);
		// price ascending puts 211 first; each other order puts 202 first
		int low = R.id.go_neirong_tankuang_jiagegaodi_di;
		// Low alternates with the other orders, so the expected first id flips on every step; even
		// i is a low pick, and i = 3, the purchase-count order, expects 202.
		int[] sorts = { low, R.id.go_neirong_tankuang_jianggegaodi_gao, low, R.id.go_neirong_tankuang_goumaicishu_max, low,
				R.id.go_neirong_tankuang_zhuixingfabu };
		for (int i = 0; i < sorts.length; i++) {
			// The header reopens the sort panel each time, and each pick must close it again.
			cat.findViewById(R.id.go_neirong_img_head).performClick();
			assertEquals(View.VISIBLE, cat.findViewById(R.id.go_neirong_tankuang_saixuan).getVisibility());
			cat.findViewById(sorts[i]).performClick();
			assertEquals(View.GONE, cat.findViewById(R.id.go_neirong_tankuang_saixuan).getVisibility());
			String first = i % 2 == 0 ? "211" : "202";
			backend.await(() -> first.equals(rowText(list, 0, R.id.go_main_neirong_id)));
		}
		// the car tile also shows the car kinds strip
		cat.findViewById(R.id.go_lei_1_6).performClick();
		AdapterView<?> cars = (AdapterView<?>) cat.findViewById(R.id.car_fenglei_hor_list_view);
		// After the car tile, the test expects three goods and three car kinds.
		backend.await(() -> list.getCount() == 3 && cars.getAdapter().getCount() == 3);
	}

	/**
	 * Builds the row from the adapter rather than from the list's children, so rows that are not
	 * laid out still work; position also serves as the row id.
	 */
	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Builds a fresh row view from the adapter, so this works even when the list has not laid out
	 * that row.
	 */
	static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Asserts that the started Intent names the expected class, then builds that Activity from the
	 * same Intent so it receives its extras.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
