/*
 * Tests visitor registration by phone, which goes through an SMS page driven by
 * BackendRule.smsSend and smsEnter, and by email with the code the backend mails. It also checks
 * the refusal cases and a failed request. open builds a new VisitorRegByPhone before every test. A
 * code must be obtained through phone or the email button before register, because register only
 * fills the fields and presses the button. signedUp then checks the saved session and opens the
 * profile screen that registration starts.
 */
package com.cydatra.aidaoyou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.user.VisitorInfoUpdate;
import com.cydatra.aidaoyou.utils.PreferenceUtil;
import com.cydatra.aidaoyou.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class VisitorRegByPhoneTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private VisitorRegByPhone reg;
	/**
	 * Set only by signedUp, so only tests that complete a registration can use it.
	 */
	private VisitorInfoUpdate info;

	@Before
	public void open() {
		reg = Robolectric.buildActivity(VisitorRegByPhone.class).setup().get();
	}

	private void set(int id, String text) {
		((TextView) reg.findViewById(id)).setText(text);
	}

	/**
	 * Nothing here waits: the caller either reads the toast at once or waits on the backend or a
	 * dialog.
	 */
	private void register(String code, String pwd, String confirm) {
		set(R.id.code_edittext, code);
		set(R.id.pwd_edittext, pwd);
		set(R.id.pwd_confirm_et, confirm);
		reg.findViewById(R.id.register_btn).performClick();
	}

	/** Through the SMS page; returns the code it sent. */
	private String phone(String number) {
		reg.findViewById(R.id.code_btn).performClick();
		String code = BackendRule.smsSend(number);
		BackendRule.smsEnter(code);
		return code;
	}

	private Store.User signedUp(String name) {
		// Waits until the screen reports a login, then idles one second of main-looper time so any
		// delayed start has run before the started intent is read.
		backend.await(() -> Utils.isLogin(reg));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(VisitorInfoUpdate.class.getName(), next.getComponent().getClassName());
		// The "register" extra must be true, meaning the profile screen was opened for a new
		// account.
		assertTrue(next.getBooleanExtra("register", false));
		info = Robolectric.buildActivity(VisitorInfoUpdate.class, next).setup().get();
		Store.User u = backend.store.userByLogin(name);
		PreferenceUtil p = PreferenceUtil.getInstance(reg);
		// The two tokens kept in preferences must lead the backend to the very same user object
		// found by login name.
		assertSame(u, backend.store.userByToken(p.getString("suc_token", ""), p.getString("sec_token", "")));
		assertEquals("user", Utils.getRole(reg));
		return u;
	}

	@Test
	public void signUpByEmailWithTheMailedCode() {
		reg.findViewById(R.id.email_radio).performClick();
		set(R.id.email_edittext, "new@example.com");
		reg.findViewById(R.id.code_btn).performClick();
		backend.await(() -> backend.store.emailCaptchas.containsKey("new@example.com"));
		register(backend.store.emailCaptchas.get("new@example.com"), "secret", "secret");
		Store.User u = signedUp("new@example.com");
		assertEquals("new@example.com", u.email);

		// profile with nickname and sex but no city
		((View) info.findViewById(R.id.nick_name).getParent()).performClick();
		Dialog nameDlg = ShadowDialog.getLatestDialog();
		((TextView) nameDlg.findViewById(R.id.et_ids)).setText("新人");
		nameDlg.findViewById(R.id.ok_btn).performClick();
		((View) info.findViewById(R.id.user_sex).getParent()).performClick();
		// The sex row opens a dialog, and tv_man picks male. No city is set before saving.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
		info.findViewById(R.id.save_btn).performClick();
		backend.awaitDialog("资料保存成功");
		assertEquals("新人", u.nikeName);
		assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signUpByPhoneThroughTheSmsPage() {
		register(phone("13700000009"), "secret", "secret");
		// A phone sign-up stores the zone "86".
		assertEquals("86", signedUp("13700000009").zone);
	}

	@Test
	public void mismatchedPasswordsAndMissingCodeAreRefused() {
		// The SMS code is valid, but the passwords differ in one letter's case, so the screen
		// refuses locally with a toast.
		register(phone("13700000009"), "secret", "secreT");
		assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
		// An empty code is refused before any request is sent.
		register("", "secret", "secret");
		assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());

		reg.findViewById(R.id.email_radio).performClick();
		set(R.id.email_edittext, "new@example.com");
		register("000000", "secret", "secret");
		// The dialog is looked up right after the click, while the request is still pending. Its
		// text changes to the server's wrong-code message once the reply arrives.
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
		backend.await(() -> "验证码错误".equals(content.getText().toString()));
		// Neither refused attempt created an account.
		assertNull(backend.store.userByLogin("new@example.com"));
		assertNull(backend.store.userByLogin("13700000009"));
	}

	@Test
	public void aRequestThatFailsClosesItsDialog() {
		String code = phone("13700000009");
		// The backend goes offline only after the code was sent, so only the register request
		// fails.
		backend.offline();
		register(code, "secret", "secret");
		// The dialog shown for the request is captured now, so it can be checked after the failure
		// message appears.
		Dialog d = ShadowDialog.getLatestDialog();
		backend.awaitDialog("网络连接失败");
		assertFalse(d.isShowing());
	}
}
