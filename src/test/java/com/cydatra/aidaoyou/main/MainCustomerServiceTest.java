/*
 * Tests opening the chat screen from a guide's details. A logged-in user reaches
 * MainCustomerService, and the page its WebView loads is fetched and its form posted directly,
 * because Robolectric's WebView runs no page. The backend store must then hold the message from
 * the user to guide 2. A logged-out user is sent to LoginActivity instead.
 */
package com.cydatra.aidaoyou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;

@RunWith(RobolectricTestRunner.class)
public class MainCustomerServiceTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/** opens the chat screen the activity started and returns the page its WebView loads */
	private String openChat(Activity from, String title) throws Exception {
		// Returns the URL and the page joined by a newline; the caller splits with limit 2 so that
		// newlines inside the page stay in the second part.
		MainCustomerService chat = Robolectric
				.buildActivity(MainCustomerService.class, shadowOf(from).getNextStartedActivity()).setup().get();
		assertEquals(title, ((TextView) chat.findViewById(R.id.chat_customer_text_top_haed)).getText().toString());
		String url = shadowOf((WebView) chat.findViewById(R.id.chat_customer_webview)).getLastLoadedUrl();
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("与" + title + "聊天"));
		return url + "\n" + page;
	}

	@Test
	public void chatFromDetailsReachesTheGuide() throws Exception {
		backend.loginAs("13800000001");
		GuideDetailsActivity details = Robolectric
				.buildActivity(GuideDetailsActivity.class, new Intent().putExtra("guide_id", "2")).setup().get();
		backend.await(() -> ((TextView) details.findViewById(R.id.guide_text_name)).getText().length() > 0);
		// Starts the chat screen, which openChat builds from the intent the details screen
		// recorded.
		details.findViewById(R.id.guide_relative_right).performClick();
		String[] opened = openChat(details, "李明").split("\n", 2);

		// Takes the form's action from the page; &amp; is replaced because attribute values are
		// HTML-escaped.
		Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"").matcher(opened[1]);
		assertTrue(action.find());
		// Resolves a relative action against the page's own URL.
		HttpURLConnection post = (HttpURLConnection) new URL(new URL(opened[0]), action.group(1).replace("&amp;", "&"))
				.openConnection();
		post.setDoOutput(true);
		// Redirects are not followed, so the 303 answer itself can be checked.
		post.setInstanceFollowRedirects(false);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = post.getOutputStream()) {
			out.write(("content=" + URLEncoder.encode("周六上午九点见", "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(303, post.getResponseCode());

		Store.User me = backend.store.userByLogin("13800000001");
		// The message must be stored with this user as sender and guide 2 as recipient.
		assertTrue(backend.store.chats.stream()
				.anyMatch(c -> c.fromId == me.id && c.toId == 2 && "周六上午九点见".equals(c.content)));
	}

	@Test
	public void chatFromDetailsAsksALoggedOutUserToLogIn() {
		GuideDetailsActivity details = Robolectric
				.buildActivity(GuideDetailsActivity.class, new Intent().putExtra("guide_id", "2")).setup().get();
		// No login here, so the chat tap starts LoginActivity.
		details.findViewById(R.id.guide_relative_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}
}
