/*
 * Tests password reset, reached from LoginActivity's forgot-password button, against BackendRule.
 * The @Before method opens login and builds LoogLooking from the intent login started, so both
 * screens are live together. One test resets by SMS and then logs in on that same login screen
 * with the new password. The others check that a wrong SMS code, a missing code, a mismatched
 * confirmation and a wrong email code all leave the stored password unchanged.
 */
package com.cydatra.aidaoyou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.widget.TextView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class LoogLookingTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private LoginActivity login;
	private LoogLooking find;

	@Before
	public void open() {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.loog_btn_wangji).performClick();
		find = Robolectric.buildActivity(LoogLooking.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/**
	 * Fills code, new password and confirmation, then submits; used by both the phone and the
	 * email flows.
	 */
	private void submit(String code, String pwd, String confirm) {
		((TextView) find.findViewById(R.id.wangji_edit_yanzma)).setText(code);
		((TextView) find.findViewById(R.id.wangji_edit_password)).setText(pwd);
		((TextView) find.findViewById(R.id.wangji_edit_name_new)).setText(confirm);
		find.findViewById(R.id.wangji_btn_ok).performClick();
	}

	@Test
	public void resetByPhoneThenTheNewPasswordLogsIn() {
		find.findViewById(R.id.wangji_btn_verification).performClick();
		String code = BackendRule.smsSend("13800000001");
		BackendRule.smsEnter(code);
		submit(code, "newpass", "newpass");
		// The reset is asynchronous, and the screen finishing marks success, after which the toast
		// is checked.
		backend.await(find::isFinishing);
		assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());

		((TextView) login.findViewById(R.id.loog_edit_pwd)).setText("13800000001");
		((TextView) login.findViewById(R.id.loog_edit_name)).setText("newpass");
		login.findViewById(R.id.login_btn).performClick();
		backend.await(() -> Utils.isLogin(login));
		// Lets the login screen's delayed finish run before isFinishing is checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWrongSmsCodeIsRefusedAndNothingIsReset() {
		find.findViewById(R.id.wangji_btn_verification).performClick();
		// Picks a code that always differs from the one sent: "1111" if "0000" was sent, otherwise
		// "0000".
		String wrong = BackendRule.smsSend("13900000002").equals("0000") ? "1111" : "0000";
		BackendRule.smsEnter(wrong);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The alert's message view is found by the tag "message" on its decor view.
		assertEquals("验证码错误", ((TextView) d.getWindow().getDecorView().findViewWithTag("message")).getText().toString());
		assertTrue(d.isShowing());
		submit(wrong, "newpass", "newpass");
		// After the refused code, submitting is answered with "请输入手机号码" and no reset happens.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", backend.store.userByLogin("13900000002").password);
	}

	@Test
	public void missingCodeMismatchAndWrongMailedCodeAreRefused() {
		// Switches to the email tab, so the code is requested by mail instead of SMS.
		find.findViewById(R.id.wangji_service_tab).performClick();
		((TextView) find.findViewById(R.id.wangji_edit_name_gmail)).setText("visitor@example.com");
		// A missing code and then a mismatched confirmation are both refused locally with toasts.
		submit("", "newpass", "newpass");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		submit("123456", "newpass", "newpasS");
		assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());

		find.findViewById(R.id.wangji_btn_verification).performClick();
		// The mailed code is stored asynchronously; prefixing "x" makes the submitted code surely
		// wrong.
		backend.await(() -> backend.store.emailCaptchas.containsKey("visitor@example.com"));
		submit("x" + backend.store.emailCaptchas.get("visitor@example.com"), "newpass", "newpass");
		backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", backend.store.userByLogin("visitor@example.com").password);
	}
}
