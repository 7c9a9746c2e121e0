/*
 * Tests sign-up by phone and the guide-profile form that follows it, with a fresh GuideRegByPhone
 * built before each test. The register helper requests a code, lets BackendRule send and enter it,
 * fills the form and submits. The main test fills each profile row through its dialog or city
 * picker, saves, and checks the stored user and that MainActivity shows the guide logged in. The
 * other tests check that refused saves and sign-ups close their dialog and keep the screen open,
 * and that a password with + and # is stored unchanged.
 */
package com.cydatra.aidaoyou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.user.UserIntroductionUpdate;
import com.cydatra.aidaoyou.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class GuideRegByPhoneTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private GuideRegByPhone reg;

	@Before
	public void open() {
		reg = Robolectric.buildActivity(GuideRegByPhone.class).setup().get();
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The order matters: the code must be requested before smsSend yields it, and smsEnter
	 * delivers it before it is copied into the form. The code goes into
	 * daoyou_zhuce_edit_password, the password into daoyou_zhuce_edit_name_new and the
	 * confirmation into daoyou_zhuce_edit_password1.
	 */
	private void register(String phone, String pwd, String confirm) {
		reg.findViewById(R.id.daoyou_zhuce_btn_verification).performClick();
		String code = BackendRule.smsSend(phone);
		BackendRule.smsEnter(code);
		set(reg, R.id.daoyou_zhuce_edit_password, code);
		set(reg, R.id.daoyou_zhuce_edit_name_new, pwd);
		set(reg, R.id.daoyou_zhuce_edit_password1, confirm);
		reg.findViewById(R.id.daoyou_zhuce_btn_ok).performClick();
	}

	/** Opens the row's dialog, types into its field and confirms. */
	private static void enter(View row, int field, String text) {
		row.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(field)).setText(text);
		d.findViewById(R.id.ok_btn).performClick();
	}

	@Test
	public void signUpByPhoneThenGuideInfoEndsOnMainLoggedInAsGuide() {
		register("13700000008", "secret", "secret");
		// Registration answers asynchronously, so the success dialog is awaited before the next
		// intent is read.
		backend.awaitDialog("注册成功");
		Intent next = shadowOf(reg).getNextStartedActivity();
		SetGuideInfoActivity s = Robolectric.buildActivity(SetGuideInfoActivity.class, next).setup().get();

		enter(s.findViewById(R.id.rl_name), R.id.user_name, "赵六");
		s.findViewById(R.id.rl_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
		// The id and work-experience rows are reached through the parent of their value TextView,
		// which is the view that opens the dialog.
		enter((View) s.findViewById(R.id.guide_id).getParent(), R.id.et_ids, "110101199001011234");
		enter((View) s.findViewById(R.id.guide_work_experience).getParent(), R.id.user_name, "5");
		((View) s.findViewById(R.id.guide_location).getParent()).performClick();
		// The first pick fills the location row and the second the origin row (rl_from); only
		// location is on screen here, while origin is checked through the hailFrom fields of the
		// stored user.
		backend.pickCity(s, "东京");
		s.findViewById(R.id.rl_from).performClick();
		backend.pickCity(s, "上海");
		assertEquals("日本 东京", ((TextView) s.findViewById(R.id.guide_location)).getText().toString());

		s.findViewById(R.id.guide_intro).performClick();
		// The intro editor is started for a result, so the test builds it from the recorded
		// request and later hands its result back with receiveResult, as the system does on
		// return.
		IntentForResult req = shadowOf(s).getNextStartedActivityForResult();
		UserIntroductionUpdate intro = Robolectric.buildActivity(UserIntroductionUpdate.class, req.intent).setup().get();
		set(intro, R.id.personal_signature, "东京本地导游");
		intro.findViewById(R.id.save_info).performClick();
		// Waits for the save to succeed before backing out, so the returned result carries the
		// saved intro.
		backend.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		intro.findViewById(R.id.back_btn).performClick();
		shadowOf(s).receiveResult(req.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());

		s.findViewById(R.id.save_info_btn).performClick();
		Store.User u = backend.store.userByLogin("13700000008");
		// The fields are written asynchronously, and trueName arriving marks the save as stored.
		backend.await(() -> "赵六".equals(u.trueName));
		// Checks every saved field in one line: role, sex, guide country and city, the two origin
		// fields, id number, years of work and intro.
		assertEquals("guide 1 2 21 1 12 110101199001011234 5 东京本地导游", u.role + " " + u.sex + " " + u.guideCountry
				+ " " + u.guideCity + " " + u.hailFrom1 + " " + u.hailFrom3 + " " + u.idCard + " " + u.entirePeriod + " " + u.intro);
		backend.awaitDialog("保存资料成功");
		Intent home = shadowOf(s).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(Utils.isLogin(s));
		// A static flag; true shows that the save marked the session as a guide.
		assertTrue(IDaoYou.guide);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals("赵六", ((TextView) main.findViewById(R.id.tourist_name)).getText().toString());
	}

	@Test
	public void refusedGuideInfoSaveShowsWhyAndClosesItsDialog() {
		// Built with no intent and no login, so the save reaches the backend and is refused with
		// "请先登录".
		SetGuideInfoActivity s = Robolectric.buildActivity(SetGuideInfoActivity.class).setup().get();
		set(s, R.id.guide_name, "赵六");
		set(s, R.id.guide_location, "日本 东京");
		set(s, R.id.guide_id, "110101199001011234");
		set(s, R.id.guide_native_place, "中国 上海");
		set(s, R.id.guide_intro, "东京本地导游");
		set(s, R.id.guide_work_experience, "5");
		s.findViewById(R.id.save_info_btn).performClick();
		// Taken right after the click, so this is the dialog the save opened; it must be gone once
		// the refusal arrives.
		Dialog d = ShadowDialog.getLatestDialog();
		backend.awaitDialog("请先登录");
		assertFalse(d.isShowing());
		assertFalse(s.isFinishing());
	}

	@Test
	public void passwordWithPlusAndHashIsKeptAsTyped() {
		register("13700000009", "Tea+Time#8", "Tea+Time#8");
		// Sign-up is asynchronous, so the user is awaited; the stored password must keep + and #
		// as typed and must also work for signIn.
		backend.await(() -> backend.store.userByLogin("13700000009") != null);
		assertEquals("Tea+Time#8", backend.store.userByLogin("13700000009").password);
		backend.signIn("13700000009", "Tea+Time#8");
	}

	@Test
	public void refusedSignUpClosesItsDialogAndStays() {
		// The confirmation differs only in case and is refused locally with "输入有误", before any
		// request.
		register("13700000008", "secret", "secreT");
		assertEquals("输入有误", ShadowToast.getTextOfLatestToast());

		// This phone is already registered in the store, so the backend refuses it.
		register("13900000002", "secret", "secret");
		Dialog d = ShadowDialog.getLatestDialog();
		backend.awaitDialog("该账号已注册");
		assertFalse(d.isShowing());
		assertFalse(reg.isFinishing());
		assertFalse(Utils.isLogin(reg));
	}
}
