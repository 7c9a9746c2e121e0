/*
 * Covers logging in from MainActivity's side menu and logging out again, with BackendRule as the
 * server. Utils.getTokenString and Utils.isLogin show the session state. The main test checks that
 * the stored token matches the one the backend issued last. It also checks that a new MainActivity
 * shows the cached user rather than a fresh fetch, and that logout clears tokens, role and cache.
 * A second test covers an empty field and a wrong password.
 */
package com.cydatra.aidaoyou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * The token string when no tokens are stored: both values empty.
	 */
	private static final String LOGGED_OUT = "&suc_token=&sec_token=";

	/**
	 * The first argument goes into loog_edit_pwd and the second into loog_edit_name; the login
	 * button is then pressed.
	 */
	private static void fill(Activity a, String name, String pwd) {
		((TextView) a.findViewById(R.id.loog_edit_pwd)).setText(name);
		((TextView) a.findViewById(R.id.loog_edit_name)).setText(pwd);
		a.findViewById(R.id.login_btn).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loginFromSideMenuShowsUserKeepsItCachedAndLogoutClearsAll() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		assertEquals(LOGGED_OUT, Utils.getTokenString(main));
		main.findViewById(R.id.tourist_logn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		fill(login, "13800000001", "123456");
		backend.await(() -> Utils.isLogin(login));
		// Idles the main looper one second so that the login screen's delayed finish runs before
		// isFinishing is checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(login.isFinishing());

		Store.Token token = backend.store.tokens.get(backend.store.tokens.size() - 1);
		assertEquals("&suc_token=" + token.suc + "&sec_token=" + token.sec, Utils.getTokenString(main));
		// Pause and resume make the side menu read the new login again.
		home.pause().resume();
		String name = backend.store.userByLogin("13800000001").displayName();
		backend.await(() -> name.equals(text(main, R.id.tourist_name)));
		// assertSame shows that the refresh issued no new token; the one from login is still the
		// store's latest.
		assertSame(token, backend.store.lastToken);
		assertEquals(main.getString(R.string.sliding_menu_loginout), text(main, R.id.tourist_logn));

		// Locked on the store because the backend reads it from another thread.
		synchronized (backend.store) {
			backend.store.userByLogin("13800000001").nikeName = "新名字";
		}
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// After a full second a new MainActivity still shows the old name, so the menu shows
		// cached user data and not the renamed store record.
		long end = System.currentTimeMillis() + 1000;
		backend.await(() -> System.currentTimeMillis() > end);
		assertEquals(name, text(again, R.id.tourist_name));

		// While logged in, the same button logs out.
		again.findViewById(R.id.tourist_logn).performClick();
		assertEquals(LOGGED_OUT, Utils.getTokenString(again));
		assertFalse(Utils.isLogin(again));
		assertNull(Utils.getRole(again));
		assertNull(ACache.get(again, "idaoyoo").getAsObject("user"));
		assertEquals(again.getString(R.string.sliding_menu_offline), text(again, R.id.tourist_name));
		assertEquals(again.getString(R.string.sliding_menu_login), text(again, R.id.tourist_logn));
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty password is refused locally: a toast appears and no dialog is opened.
		fill(login, "13800000001", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		fill(login, "13800000001", "654321");
		// The dialog's text turns into the error once the backend answers; tokens stay empty and
		// the screen stays open.
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
		backend.await(() -> "用户名或密码错误".equals(content.getText().toString()));
		assertEquals(LOGGED_OUT, Utils.getTokenString(login));
		assertFalse(login.isFinishing());
	}
}
