/*
 * Exercises the guide profile editor against the fake backend. The first test loads the profile
 * and changes each field through its own picker: sex dialog, city picker, experience wheel popup,
 * the intro screen and a photo pick. It then checks what the save writes into the store's user
 * object. The second signs in through the server so the full profile is loaded, edits only the ID
 * number and checks the untouched values survive the save. The third clears the server's tokens to
 * force a refused save, and the last covers the older profile screen. login fills the shared guide
 * field before each test, and assertions read saved values straight from that object.
 */
package com.cydatra.aidaoyou.user;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.Store;
import kankan.wheel.widget.WheelView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;

@RunWith(RobolectricTestRunner.class)
public class GuideInfoUpdateTest {

	@Rule
	public BackendRule backend = new BackendRule();
	/**
	 * The store's own record for the logged-in guide; saves write into it, so tests read it
	 * directly once they have awaited the reply.
	 */
	private Store.User guide;

	@Before
	public void login() {
		guide = backend.loginAs("13900000002");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileIsShownEditedAndSaved() {
		GuideInfoUpdate info = Robolectric.buildActivity(GuideInfoUpdate.class).setup().get();
		// A non-empty tag line is taken as the sign that the profile reply has been applied to the
		// form.
		backend.await(() -> text(info, R.id.mark).length() > 0);
		assertEquals("李明", text(info, R.id.guide_name));
		assertEquals("男", text(info, R.id.guide_sex));
		assertEquals("日本 东京", text(info, R.id.guide_location));
		assertEquals("中国 北京", text(info, R.id.guide_native_place));
		assertEquals("美食 动漫 购物", text(info, R.id.mark));

		((TextView) info.findViewById(R.id.guide_name)).setText("李小明");
		info.findViewById(R.id.rl_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();
		info.findViewById(R.id.guide_location).performClick();
		backend.pickCity(info, "京都");
		assertEquals("日本 京都", text(info, R.id.guide_location));
		info.findViewById(R.id.guide_native_place).performClick();
		backend.pickCity(info, "上海");
		// Wheel index 9 shows as 10 in the field, and that string is what the save stores as
		// entirePeriod.
		info.findViewById(R.id.guide_work_experience).performClick();
		((WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.experience_wheel)).setCurrentItem(9);
		assertEquals("10", text(info, R.id.guide_work_experience));

		info.findViewById(R.id.guide_intro).performClick();
		// The intro field starts the intro screen; the test builds it from that intent, saves
		// there, and then hands its result code and intent back through receiveResult, which is
		// how the new text reaches the profile field.
		Intent introIntent = shadowOf(info).getNextStartedActivity();
		UserIntroductionUpdate intro = Robolectric.buildActivity(UserIntroductionUpdate.class, introIntent).setup().get();
		((TextView) intro.findViewById(R.id.personal_signature)).setText("京都寺庙讲解");
		intro.findViewById(R.id.save_info).performClick();
		backend.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		intro.finish();
		shadowOf(info).receiveResult(introIntent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
		assertEquals("京都寺庙讲解", text(info, R.id.guide_intro));

		info.findViewById(R.id.guide_photo).performClick();
		BackendRule.pickPhoto(info);

		// The head thumb changes only after the picked photo is uploaded and the profile saved, so
		// waiting on it orders the asserts after the save.
		String oldHead = guide.headThumb;
		info.findViewById(R.id.save_info_btn).performClick();
		backend.await(() -> !guide.headThumb.equals(oldHead));
		assertEquals("李小明", guide.trueName);
		assertEquals(2, guide.sex);
		assertEquals("22", guide.guideCity);
		assertEquals("12", guide.hailFrom3);
		assertEquals("10", guide.entirePeriod);
		assertEquals("京都寺庙讲解", guide.intro);
		// The ID number was not edited, so it keeps the value loaded with the profile.
		assertEquals("110101199001011234", guide.idCard);
		// The dialog shows its success text only when the reply arrives, so the test keeps the
		// view and waits on its content.
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
		backend.await(() -> "保存资料成功".equals(content.getText().toString()));
		assertFalse(((BitmapDrawable) ((ImageView) info.findViewById(R.id.guide_photo)).getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void afterSignInTheServersProfileIsShownAndSavingKeepsTheRest() {
		// Unlike loginAs, signIn goes through the server's login; the image list is then awaited
		// as the sign that the full profile has been loaded.
		backend.signIn("13900000002", "123456");
		GuideInfoUpdate info = Robolectric.buildActivity(GuideInfoUpdate.class).setup().get();
		backend.await(() -> ((LinearLayout) info.findViewById(R.id.img_list)).getChildCount() > 0);
		assertEquals("中国 北京", text(info, R.id.guide_native_place));
		assertEquals("8", text(info, R.id.guide_work_experience));
		TextView ids = info.findViewById(R.id.guide_id);
		assertEquals("110101199001011234", ids.getText().toString());
		// The ID field must take focus in touch mode so a tap lets it be typed in.
		assertTrue("a tap lets the number be typed in", ids.isFocusableInTouchMode());
		ids.setText("110101199001015678");
		info.findViewById(R.id.save_info_btn).performClick();
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
		backend.await(() -> "保存资料成功".equals(content.getText().toString()));
		assertEquals("110101199001015678", guide.idCard);
		// The wheel was not touched, so the loaded 8 is saved unchanged.
		assertEquals("8", guide.entirePeriod);

		// After the save, the home screen still shows the balance and opens the transaction
		// screen.
		GuideHomeActivity home = Robolectric.buildActivity(GuideHomeActivity.class).setup().get();
		assertEquals("2000", text(home, R.id.balance));
		home.findViewById(R.id.rl_transaction).performClick();
		assertEquals(GuideTransactionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedSaveClosesTheProgressAndSaysWhy() {
		GuideInfoUpdate info = Robolectric.buildActivity(GuideInfoUpdate.class).setup().get();
		backend.await(() -> text(info, R.id.mark).length() > 0);
		// With every token cleared, the save must be refused, the refusal message shown and the
		// progress dialog closed.
		backend.store.tokens.clear(); // the session has ended on the server
		info.findViewById(R.id.save_info_btn).performClick();
		backend.awaitDialog("请先登录");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theOlderProfileScreenShowsTheGuide() {
		com.cydatra.aidaoyou.main.GuideInfoUpdate old = Robolectric.buildActivity(com.cydatra.aidaoyou.main.GuideInfoUpdate.class)
				.setup().get();
		backend.await(() -> text(old, R.id.guide_name).length() > 0);
		assertEquals("李明", text(old, R.id.guide_name));
		assertEquals("男", text(old, R.id.guide_sex));
		assertEquals("日本 东京", text(old, R.id.guide_location));
		old.findViewById(R.id.guide_photo).performClick();
		// The photo tap opens a popup whose pick_photo entry starts a gallery pick for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_photo).performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(old).getNextStartedActivityForResult().intent.getAction());
		old.findViewById(R.id.back_btn).performClick();
		assertTrue(old.isFinishing());
	}
}
