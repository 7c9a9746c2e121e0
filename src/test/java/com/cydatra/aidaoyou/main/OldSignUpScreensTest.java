/*
 * Exercises the older sign-up and profile screens: guide registration pages, registration by
 * email, and the visitor profile page. Each test builds activities with Robolectric and clicks
 * through them. Camera and gallery replies are handed in through receiveResult. The test then
 * reads the views, the latest toast, the next started intent, or the user record that
 * BackendRule's store holds after the server has answered.
 */
package com.cydatra.aidaoyou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.user.VisitorInfoUpdate;

@RunWith(RobolectricTestRunner.class)
public class OldSignUpScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Casts the view to TextView and returns its text as a String, so a wrong id fails the test
	 * with a cast or null error.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void oldGuidePagesEndOnTishiWhoseButtonReturnsToMain() {
		LoogLookingDaoyouZhuceZhiliao z = Robolectric.buildActivity(LoogLookingDaoyouZhuceZhiliao.class).setup().get();
		z.findViewById(R.id.daoyou_btn_zhiliao_ok).performClick();
		LoogLookingDaoyouZhuceTishi tishi = Robolectric
				.buildActivity(LoogLookingDaoyouZhuceTishi.class, shadowOf(z).getNextStartedActivity()).setup().get();
		tishi.findViewById(R.id.daoyou_tishi_btn_main).performClick();
		Intent home = shadowOf(tishi).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The flag is tested by masking because the intent may carry other flags too; comparing
		// the whole value would fail then.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(tishi.isFinishing());
	}

	@Test
	public void oldGuidePagesShowThePhotoTaken() {
		LoogLookingDaoyouZhuceZhiliao z = Robolectric.buildActivity(LoogLookingDaoyouZhuceZhiliao.class).setup().get();
		// Clicking the head row opens the picker, and its camera button starts the capture intent
		// that receiveResult answers below.
		z.findViewById(R.id.daoyou_relat_zhiliao_haed).performClick();
		z.findViewById(R.id.daoyou_btn_zhiliao_touxiang_tankuang_xiangji).performClick();
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		// A 60 by 60 bitmap comes back as the "data" extra with RESULT_OK, the way a camera
		// thumbnail is delivered to onActivityResult.
		shadowOf(z).receiveResult(shadowOf(z).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// assertSame requires the ImageView to show this very Bitmap object, not merely an equal
		// one.
		assertSame(photo, ((BitmapDrawable) ((ImageView) z.findViewById(R.id.daoyou_img_zhiliao_haed)).getDrawable()).getBitmap());
	}

	@Test
	public void oldEmailSignUpGoesOnAfterTheServerReplies() {
		LoogLookingZhuceGmail z = Robolectric.buildActivity(LoogLookingZhuceGmail.class).setup().get();
		((TextView) z.findViewById(R.id.loog_gmali_edit_name)).setText("old@example.com");
		z.findViewById(R.id.loog_gmali_btn_verification).performClick();
		// The verification click asks the backend to mail a code, and the test types whatever code
		// the store recorded for that address.
		backend.await(() -> backend.store.emailCaptchas.containsKey("old@example.com"));
		((TextView) z.findViewById(R.id.loog_gmali_edit_password2)).setText(backend.store.emailCaptchas.get("old@example.com"));
		((TextView) z.findViewById(R.id.loog_gmali_edit_name_new)).setText("secret");
		((TextView) z.findViewById(R.id.loog_gmali_edit_password1)).setText("secret");
		z.findViewById(R.id.loog_gmali_btn_ok).performClick();
		// The success toast appears only once the server reply is handled, and the next activity
		// is started only after that.
		backend.await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent next = shadowOf(z).getNextStartedActivity();
		assertEquals(VisitorInfoUpdate.class.getName(), next.getComponent().getClassName());
		assertEquals("ok", next.getStringExtra("skot"));
		// The password typed in the form is the one the backend stored for the new login.
		assertEquals("secret", backend.store.userByLogin("old@example.com").password);
	}

	@Test
	public void oldVisitorProfileShowsTheServersData() {
		backend.loginAs("13800000001");
		LoogLookingZhiliaoActivty y = Robolectric.buildActivity(LoogLookingZhiliaoActivty.class).setup().get();
		// A non-empty nickname is the sign that the profile load has finished.
		backend.await(() -> text(y, R.id.nick_name).length() > 0);
		assertEquals(backend.store.userByLogin("13800000001").displayName(), text(y, R.id.nick_name));
		// The location field shows this user's country and city joined by one space.
		assertEquals("中国 上海", text(y, R.id.user_location));
	}

	@Test
	public void oldVisitorProfileSavesTheNameAndThePickedPhoto() throws Exception {
		Store.User u = backend.loginAs("13800000001");
		// Place is captured before editing so the test can check that saving keeps the country and
		// city unchanged.
		String place = u.country + " " + u.city;
		LoogLookingZhiliaoActivty y = Robolectric.buildActivity(LoogLookingZhiliaoActivty.class).setup().get();
		backend.await(() -> text(y, R.id.nick_name).length() > 0);
		((TextView) y.findViewById(R.id.nick_name)).setText("小王");

		// a picture in the gallery
		Uri picked = y.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		try (OutputStream out = y.getContentResolver().openOutputStream(picked)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		y.findViewById(R.id.user_photo).performClick();
		// The photo click shows a popup window, and the pick_photo button inside its content view
		// starts the gallery.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_photo).performClick();
		// The first result answers the gallery with the picked Uri. The second answers whatever
		// activity the screen starts after the pick, with an empty OK intent.
		shadowOf(y).receiveResult(shadowOf(y).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(y).receiveResult(shadowOf(y).getNextStartedActivity(), Activity.RESULT_OK, new Intent());

		// The old thumbnail is kept so the last assertion can show that saving the picked photo
		// replaced it.
		String oldHead = u.headThumb;
		y.findViewById(R.id.save_btn).performClick();
		backend.await(() -> "资料保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// u is the record the backend updates on save, so its fields show what the server stored.
		assertEquals("小王 " + place, u.nikeName + " " + u.country + " " + u.city);
		assertNotEquals(oldHead, u.headThumb);
	}
}
