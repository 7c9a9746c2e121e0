/*
 * Checks the visitor's message screens: the chat and system-notice tabs of VisitorMsgChat, the
 * chat page and the notice opened from them, and MainActivity's red dot, chat tab and
 * customer-service tab. openFirstChat clicks a list's first row and checks that the started intent
 * targets MainCustomerService with the expected name and a chat address built from the server
 * base, the visitor's id and the other party's id. It reads the me field, so each test sets me
 * before calling it. The tests wait on laid-out child counts, since the lists fill in only after
 * server replies.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.main.ChatServerPhone;
import com.cydatra.aidaoyou.main.MainCustomerService;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class VisitorMsgChatTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Set by each test at login and used by openFirstChat to build the expected address.
	 */
	private Store.User me;

	/** Clicks the list's first row and returns what it started, checked against the chat with the given user. */
	private Intent openFirstChat(Activity from, ListView list, int withId, String name) {
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(from).getNextStartedActivity();
		assertEquals(MainCustomerService.class.getName(), chat.getComponent().getClassName());
		assertEquals(name, chat.getStringExtra("tName"));
		// For example, with a user id of 5 and withId 8 the extra must equal the server base
		// followed by "chat.php?me=5&with=8".
		assertEquals(backend.server.base() + "chat.php?me=" + me.id + "&with=" + withId, chat.getStringExtra("chat"));
		return chat;
	}

	private ListView rows(Activity main, int id) {
		// The tab's list may not exist yet, so the wait checks for the view before counting its
		// two rows.
		backend.await(() -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getChildCount() == 2);
		return main.findViewById(id);
	}

	@Test
	public void messagesListChatsAndSystemNotices() {
		me = backend.loginAs("13800000001");
		VisitorMsgChat msg = Robolectric.buildActivity(VisitorMsgChat.class).setup().get();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) msg.findViewById(R.id.viewpager)).getAdapter();
		backend.await(() -> pages.getItem(0).getView() != null && pages.getItem(1).getView() != null);
		ListView chats = pages.getItem(0).getView().findViewById(R.id.listview);
		ListView notices = pages.getItem(1).getView().findViewById(R.id.listview);
		backend.await(() -> chats.getChildCount() == 2 && notices.getChildCount() == 2);

		Intent chat = openFirstChat(msg, chats, 8, "客服小美");
		MainCustomerService page = Robolectric.buildActivity(MainCustomerService.class, chat).setup().get();
		WebView web = page.findViewById(R.id.chat_customer_webview);
		// The chat page loads exactly the address it was given.
		assertEquals(chat.getStringExtra("chat"), shadowOf(web).getLastLoadedUrl());

		notices.performItemClick(notices.getChildAt(0), 0, 0);
		ChatServerPhone notice = Robolectric.buildActivity(ChatServerPhone.class,
				shadowOf(msg).getNextStartedActivity()).setup().get();
		assertEquals("您的订单已完成，欢迎对导游进行评价。",
				((TextView) notice.findViewById(R.id.chat_server_liaotian_text)).getText().toString());
		// Opening a notice must mark every one of this visitor's system messages as read.
		assertTrue(backend.store.systemMessages.stream().allMatch(m -> m.userId != me.id || m.readed));
	}

	@Test
	public void messagesStayAfterRecreationAndTabsFollowSwipes() {
		me = backend.loginAs("13800000001");
		VisitorMsgChat msg = Robolectric.buildActivity(VisitorMsgChat.class).setup().recreate().get();
		ViewPager pager = msg.findViewById(R.id.viewpager);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		backend.await(() -> pages.getItem(0).getView() != null && pages.getItem(1).getView() != null);
		ListView chats = pages.getItem(0).getView().findViewById(R.id.listview);
		ListView notices = pages.getItem(1).getView().findViewById(R.id.listview);
		backend.await(() -> chats.getChildCount() == 2 && notices.getChildCount() == 2);
		pager.setCurrentItem(1);
		msg.findViewById(R.id.chat_btn).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void mainChatTabRedDotAndCustomerServiceTab() {
		me = backend.loginAs("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View dot = main.findViewById(R.id.red_point);
		backend.await(() -> dot.getVisibility() == View.VISIBLE);

		// With everything marked read, six seconds of main-looper time let the screen's timed
		// check run and hide the dot; one new chat makes it show again.
		backend.store.chats.forEach(c -> c.readed = true);
		backend.store.systemMessages.forEach(m -> m.readed = true);
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		backend.await(() -> dot.getVisibility() == View.GONE);
		backend.store.addChat(2, me.id, "明天见");
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		backend.await(() -> dot.getVisibility() == View.VISIBLE);

		main.findViewById(R.id.linear5).performClick();
		// Opening the chat tab hides the dot at once.
		assertEquals(View.GONE, dot.getVisibility());
		openFirstChat(main, rows(main, R.id.chat_service_list), 2, "李明");

		main.findViewById(R.id.linear6).performClick();
		openFirstChat(main, rows(main, R.id.customer_list), 8, "客服小美");
		main.findViewById(R.id.customer_relative2).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// The customer-service phone row starts a direct call to the fixed number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0086-00000000000", call.getDataString());
	}

	@Test
	public void loggingInFromTheChatTabShowsTheChats() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		main.findViewById(R.id.linear5).performClick();
		// the answer to the chat list asked for while logged out hides it
		backend.await(() -> main.findViewById(R.id.chat_service_list) != null
				&& main.findViewById(R.id.chat_service_list).getVisibility() == View.GONE);
		me = backend.loginAs("13800000001");
		// Pausing and resuming after login makes the tab load the chats again.
		c.pause().resume();
		openFirstChat(main, rows(main, R.id.chat_service_list), 8, "客服小美");
	}
}
