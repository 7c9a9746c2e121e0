/*
 * Drives the account-security screens against the test backend that BackendRule supplies, covering
 * email binding, phone binding and password change from tap to stored result. Each step taps a row
 * that opens a popup window, an alert dialog or a separate bind activity, fills in its fields,
 * waits for the toast that follows the server's reply, and then checks both the screen text and
 * the live Store user record. changePasswordOffline points MyConfig.HOST back at the test server
 * after its failed attempt, so later requests in the same test reach the backend again. A
 * successful change must also leave the newest token pair in preferences.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.PreferenceUtil;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class UserSecurityUpdateTest {

	/**
	 * The rule supplies the store, the server, sign-in and login helpers, and the waiting used by
	 * every step below.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private View popup() {
		// Returns the content of the popup most recently shown anywhere in the application, so
		// call it only after the click that opens the wanted popup; a later call can return a
		// newer popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void fill(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private void toast(String text) {
		// Waits rather than asserts, because these toasts appear only once an asynchronous server
		// reply has been handled; the match is on exact text.
		backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bindsEmailAndPhoneAndChangesPassword() {
		backend.signIn("13800000001", "123456");
		// The Store record itself, so later asserts read what the server wrote into it.
		Store.User me = backend.store.userByLogin("13800000001");
		UserSecurityUpdate safe = Robolectric.buildActivity(UserSecurityUpdate.class).setup().get();
		// The email arrives from the server, so wait for it before reading the phone field of the
		// same screen.
		backend.await(() -> text(safe, R.id.email).equals("visitor@example.com"));
		assertEquals("13800000001", text(safe, R.id.phone));

		safe.findViewById(R.id.rl_email).performClick();
		View mail = popup();
		fill(mail, R.id.email_address, "new@example.com");
		mail.findViewById(R.id.email_send_code_btn).performClick();
		toast("邮箱验证码已发送");
		// A wrong code must be refused with the failure toast before the real one is tried.
		fill(mail, R.id.email_code, "0");
		mail.findViewById(R.id.email_confirm_btn).performClick();
		toast("绑定失败");
		// The real captcha is read from the store's map, keyed by the address it was sent to.
		fill(mail, R.id.email_code, backend.store.emailCaptchas.get("new@example.com"));
		mail.findViewById(R.id.email_confirm_btn).performClick();
		toast("绑定成功");
		assertEquals("new@example.com", text(safe, R.id.email));
		assertEquals("new@example.com", me.email);

		safe.findViewById(R.id.rl_phone).performClick();
		// The phone row opens an alert dialog here; smsSend yields the code and smsEnter supplies
		// it, and the dialog closes once binding succeeds.
		AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
		BackendRule.smsEnter(BackendRule.smsSend("13800000009"));
		backend.await(() -> !sms.isShowing());
		assertEquals("13800000009", me.mobilePhone);
		assertEquals("13800000009", text(safe, R.id.phone));
		// A fresh screen proves the new phone was kept beyond the first screen's own state.
		UserSecurityUpdate again = Robolectric.buildActivity(UserSecurityUpdate.class).setup().get();
		assertEquals("13800000009", text(again, R.id.phone));

		safe.findViewById(R.id.rl_pwd).performClick();
		View pwd = popup();
		fill(pwd, R.id.old_pwd, "123456");
		fill(pwd, R.id.new_pwd, "654321");
		fill(pwd, R.id.confirm_pwd, "654320");
		pwd.findViewById(R.id.pwd_confirm_btn).performClick();
		// A mismatch is caught on the device, so the toast is already there and no waiting is
		// needed.
		assertEquals("新密码填写不一致", ShadowToast.getTextOfLatestToast());
		fill(pwd, R.id.old_pwd, "000000");
		fill(pwd, R.id.confirm_pwd, "654321");
		pwd.findViewById(R.id.pwd_confirm_btn).performClick();
		toast("原密码错误");
		// After the rejected old password the stored password is still the original.
		assertEquals("123456", me.password);
		changePasswordOffline(safe);

		safe.findViewById(R.id.rl_pwd).performClick();
		pwd = popup();
		fill(pwd, R.id.old_pwd, "123456");
		// A password with a plus sign must arrive in the store exactly as typed.
		fill(pwd, R.id.new_pwd, "6543+21");
		fill(pwd, R.id.confirm_pwd, "6543+21");
		pwd.findViewById(R.id.pwd_confirm_btn).performClick();
		toast("密码修改成功");
		assertEquals("6543+21", me.password);
		assertNewTokensKept();
		// The popup closes after a successful change.
		assertFalse(popup().isShown());
	}

	private void changePassword(Activity safe, String newPwd) {
		// Always sends "123456" as the old password, so it only succeeds while the store still
		// holds that password. popup() is fetched again for each field.
		safe.findViewById(R.id.rl_pwd).performClick();
		fill(popup(), R.id.old_pwd, "123456");
		fill(popup(), R.id.new_pwd, newPwd);
		fill(popup(), R.id.confirm_pwd, newPwd);
		popup().findViewById(R.id.pwd_confirm_btn).performClick();
	}

	/** A change the server never answers is reported. */
	private void changePasswordOffline(Activity safe) {
		backend.offline();
		changePassword(safe, "654321");
		toast("网络连接失败");
		MyConfig.HOST = backend.server.base();
	}

	private void assertNewTokensKept() {
		// The newest token is the last one in the store's list; its suc and sec values must match
		// the two preference keys.
		Store.Token newest = backend.store.tokens.get(backend.store.tokens.size() - 1);
		PreferenceUtil prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(newest.suc, prefs.getString("suc_token", ""));
		assertEquals(newest.sec, prefs.getString("sec_token", ""));
	}

	private static void click(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// the last match that acts, as a word laid over a button does not
		for (int i = found.size() - 1; !found.get(i).performClick(); i--) {
		}
	}

	@Test
	public void visitorSecurityBindsPhoneThroughItsScreenAndChangesPassword() {
		// Logs in without going through the sign-in screen.
		Store.User me = backend.loginAs("13800000001");
		VisitorSecurityUpdate safe = Robolectric.buildActivity(VisitorSecurityUpdate.class).setup().get();
		backend.await(() -> text(safe, R.id.email).equals("visitor@example.com"));
		assertEquals("13800000001", text(safe, R.id.phone));
		safe.findViewById(R.id.rl_phone).performClick();
		// On this screen the phone row starts BindPhoneActivity instead of showing a dialog.
		Intent bindIntent = shadowOf(safe).getNextStartedActivity();
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
		fill(bind.getWindow().getDecorView(), R.id.phone, "13800000009");
		click(bind, "获取验证码");
		String code = BackendRule.smsSend("13800000009");
		BackendRule.smsEnter(code);
		fill(bind.getWindow().getDecorView(), R.id.code, code);
		click(bind, "绑定");
		toast("手机绑定成功");
		click(bind, "返回");
		// Activities built separately by Robolectric do not pass results to each other, so the
		// bind screen's result is handed back by hand.
		shadowOf(safe).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals("13800000009", text(safe, R.id.phone));
		assertEquals("13800000009", me.mobilePhone);

		changePasswordOffline(safe);
		// Runs after the offline attempt, when the stored password is still "123456"; the plus
		// sign and the space must both survive.
		changePassword(safe, "a+b 1");
		toast("密码修改成功");
		assertEquals("a+b 1", me.password);
		assertNewTokensKept();
	}
}
