/*
 * Checks that each row of AboutActivity opens its page screen, and that the screen's WebView loads
 * the matching page from the test server. It also checks that the left button closes
 * AboutActivity.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.main.GuanyuMianzhe;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Clicks the row and checks which class was started. It then builds that screen from the
	 * started intent, waits for the WebView to load a URL, and compares the URL with the server
	 * base plus the page path.
	 */
	private void opensPage(Activity about, int row, Class<? extends Activity> screen, String page) {
		about.findViewById(row).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		WebView web = Robolectric.buildActivity(screen, next).setup().get().findViewById(R.id.content);
		backend.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(backend.server.base() + page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void rowsOpenAboutUsAndDisclaimerPages() {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		opensPage(about, R.id.guanyu_daoyou_guanyu, AboutOursActivity.class, "page/about_us.html");
		opensPage(about, R.id.guanyu_daoyou_mianzhe, GuanyuMianzhe.class, "page/disclaimer.html");
		// The back-style left button finishes the activity.
		about.findViewById(R.id.guanyu_daoyou_xiugai_btn_left).performClick();
		assertTrue(about.isFinishing());
	}
}
