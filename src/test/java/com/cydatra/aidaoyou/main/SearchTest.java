/*
 * Tests the two search screens against the backend's sample guides and products: MainSousuoKuang
 * with its guide and product buttons, and SearchGuideActivity with its title tabs. MainSousuoKuang
 * hands its results on only after a delayed post, so its checks go through awaitDelayed, which
 * moves the main looper's clock forward on every poll. The last test also calls the list adapters'
 * city and name filters directly and checks which guide names stay shown.
 */
package com.cydatra.aidaoyou.main;

import static com.cydatra.aidaoyou.main.MainLookingGuideTest.texts;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.GuideListAdapter;
import com.cydatra.aidaoyou.adapter.SearchGuideAdapter;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/** the search box hands its results on after a second */
	private void awaitDelayed(BooleanSupplier condition) {
		// Each poll idles the main looper by one second of simulated time before checking, so
		// delayed messages run even though no real time passes.
		backend.await(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return condition.getAsBoolean();
		});
	}

	@Test
	public void searchBoxFindsGuidesAndProducts() {
		MainSousuoKuang search = Robolectric.buildActivity(MainSousuoKuang.class).setup().get();
		EditText key = search.findViewById(R.id.main_shousuo_kuang);
		ListView goods = search.findViewById(R.id.main_sousuo_go_trave_list);
		ListView guides = search.findViewById(R.id.main_sousuo_guides_list);
		// Even before any keyword is entered, the product list fills with four items.
		awaitDelayed(() -> goods.getAdapter().getCount() == 4);

		key.setText("东京");
		search.findViewById(R.id.main_btn_guides_sousuo).performClick();
		awaitDelayed(() -> texts(guides, R.id.looking_guide_name).equals("李明,佐藤美咲"));
		// A guide search hides the product list entirely (GONE), not just empties it.
		assertEquals(View.GONE, goods.getVisibility());
		search.findViewById(R.id.main_btn_chanping_sousuo).performClick();
		awaitDelayed(() -> texts(goods, R.id.go_main_neirong_text_name).equals("东京下町文化深度游,东京湾景酒店,东京豪华轿车接送"));

		// An empty keyword lists all three guides and shows the recommendation hint in the box.
		key.setText("");
		search.findViewById(R.id.main_btn_guides_sousuo).performClick();
		awaitDelayed(() -> texts(guides, R.id.looking_guide_name).equals("李明,王芳,苏菲"));
		assertEquals("为您获取推荐内容", key.getHint());

		key.setText("火星");
		search.findViewById(R.id.main_btn_guides_sousuo).performClick();
		// A keyword that matches nothing shows the ll_empty view.
		awaitDelayed(() -> search.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void guideSearchScreenNeedsAKeywordAndSwitchesBetweenGuidesAndProducts() {
		SearchGuideActivity search = Robolectric.buildActivity(SearchGuideActivity.class).setup().get();
		ListView list = search.findViewById(R.id.search_guide_listview);
		// With an empty field, title1 only shows a toast asking for a keyword.
		search.findViewById(R.id.title1).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.searchguide_info)).setText("东京");
		// The same ListView is refilled by each tab: title3 shows the three matching products, and
		// title1 switches it back to the two matching guides.
		search.findViewById(R.id.title3).performClick();
		backend.await(() -> list.getChildCount() == 3);
		assertEquals("东京下町文化深度游,东京湾景酒店,东京豪华轿车接送", texts(list, R.id.go_main_neirong_text_name));
		search.findViewById(R.id.title1).performClick();
		backend.await(() -> list.getChildCount() == 2);
		assertEquals("李明,佐藤美咲", texts(list, R.id.looking_guide_name));
	}

	@Test
	public void guideListsFilterAllTheirGuidesByCityAndName() {
		MainSousuoKuang box = Robolectric.buildActivity(MainSousuoKuang.class).setup().get();
		ListView guides = box.findViewById(R.id.main_sousuo_guides_list);
		box.findViewById(R.id.main_btn_guides_sousuo).performClick();
		awaitDelayed(() -> texts(guides, R.id.looking_guide_name).equals("李明,王芳,苏菲"));
		((GuideListAdapter) guides.getAdapter()).filterByCity("巴黎");
		assertEquals("苏菲", texts(guides, R.id.looking_guide_name));
		((GuideListAdapter) guides.getAdapter()).searchName("王");
		assertEquals("王芳", texts(guides, R.id.looking_guide_name));
		// a new search shows all it finds
		((EditText) box.findViewById(R.id.main_shousuo_kuang)).setText("东京");
		// A new search replaces any earlier filter, and the list shows every guide it finds.
		box.findViewById(R.id.main_btn_guides_sousuo).performClick();
		awaitDelayed(() -> texts(guides, R.id.looking_guide_name).equals("李明,佐藤美咲"));

		SearchGuideActivity search = Robolectric.buildActivity(SearchGuideActivity.class).setup().get();
		ListView list = search.findViewById(R.id.search_guide_listview);
		((EditText) search.findViewById(R.id.searchguide_info)).setText("日本");
		search.findViewById(R.id.title1).performClick();
		// The keyword 日本 finds three guides. The 京都 filter and then the 佐藤 name search each start
		// again from all three.
		backend.await(() -> texts(list, R.id.looking_guide_name).equals("李明,王芳,佐藤美咲"));
		((SearchGuideAdapter) list.getAdapter()).filterByCity("京都");
		assertEquals("王芳", texts(list, R.id.looking_guide_name));
		((SearchGuideAdapter) list.getAdapter()).searchName("佐藤");
		assertEquals("佐藤美咲", texts(list, R.id.looking_guide_name));
	}
}
