/*
 * Drives the guide-details screen for guide "2" under Robolectric against the BackendRule backend,
 * then follows each of its three exits. The single test waits for the profile to load and checks
 * every field. It then taps the first photo, the reviews row and the story row. Each next screen
 * is built from the intent the details screen recorded, so it receives exactly what details sent.
 */
package com.cydatra.aidaoyou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;

@RunWith(RobolectricTestRunner.class)
public class GuideDetailsActivityTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Casts without checking, so an id that names a view other than a TextView throws
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheGuideWithPhotosReviewsAndStory() throws Exception {
		GuideDetailsActivity details = Robolectric
				.buildActivity(GuideDetailsActivity.class, new Intent().putExtra("guide_id", "2")).setup().get();
		// The profile arrives asynchronously, and the name appearing is taken as the sign that the
		// other fields below are filled too.
		backend.await(() -> text(details, R.id.guide_text_name).equals("李明"));
		assertEquals("￥150", text(details, R.id.guide_text_rmb));
		assertEquals("东京 横滨 镰仓", text(details, R.id.guide_text_add));
		assertEquals("中国 北京", text(details, R.id.guide_text_guanji));
		assertEquals("8年", text(details, R.id.guide_text_personal_practitioners_practitioners));
		// Score and review count share one field; the count 2 matches the two list rows checked on
		// the reviews screen later.
		assertEquals("4.5分 / 评论(2)", text(details, R.id.guide_text_personal_evaluation_evaluation));
		assertEquals("在东京生活十年，熟悉动漫与美食路线。", text(details, R.id.guide_text_personal_introduction_introduction));
		assertEquals("东京美食动漫达人", text(details, R.id.guide_text_personal_personal));
		assertEquals("男", text(details, R.id.guide_text_sex));
		assertEquals("个人认证", text(details, R.id.guide_text_renzheng));
		assertEquals(View.VISIBLE, details.findViewById(R.id.guide_re_renzheng).getVisibility());
		assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.rating)).getRating(), 0);
		// Reads as position/total, so "1/2" is the first of two photos.
		assertEquals("1/2", text(details, R.id.tv_num));

		ViewPager photos = details.findViewById(R.id.top_viewpager);
		((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
		Intent browse = shadowOf(details).getNextStartedActivity();
		// The extra is 1-based while the browser's pager is 0-based: current=1 opens item 0, and
		// the browser title again reads "1/2".
		assertEquals(1, browse.getIntExtra("current", 0));
		BrowserPicActivity browser = Robolectric.buildActivity(BrowserPicActivity.class, browse).setup().get();
		assertEquals(0, ((ViewPager) browser.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("1/2", text(browser, R.id.title));

		details.findViewById(R.id.guide_relative7).performClick();
		GuideDetailsXingjiPingjia reviews = Robolectric
				.buildActivity(GuideDetailsXingjiPingjia.class, shadowOf(details).getNextStartedActivity()).setup().get();
		// The reviews screen loads its own data, so its overall score is awaited separately before
		// the other assertions.
		backend.await(() -> text(reviews, R.id.ta_de_pingjia_zhonghe).equals("4.5分(很好)"));
		assertEquals("很好", text(reviews, R.id.ta_de_pingjia_zhuanye_text_zhuangtai));
		assertEquals("好", text(reviews, R.id.ta_de_pingjia_dairen_text_zhuangtai));
		assertEquals(4f, ((RatingBar) reviews.findViewById(R.id.ta_de_pingjia_dairen_xingxing)).getRating(), 0);
		assertEquals(2, ((ListView) reviews.findViewById(R.id.ta_de_pingjia_list)).getAdapter().getCount());

		details.findViewById(R.id.guide_relative9).performClick();
		GuideDetailsXingjiGuShi story = Robolectric
				.buildActivity(GuideDetailsXingjiGuShi.class, shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals("李明", text(story, R.id.ta_de_gushi_name));
		assertEquals("东京 横滨 镰仓", text(story, R.id.ta_de_gushi_address));
		// Robolectric's WebView renders nothing, so the test takes the last URL it was asked to
		// load and fetches that page directly to check that the story text is served.
		String page = shadowOf((WebView) story.findViewById(R.id.ta_de_gushi_webview)).getLastLoadedUrl();
		assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("十年前来东京留学"));
	}
}
