/*
 * Edits a visitor's profile through VisitorInfoUpdate and the dialogs, city picker and intro
 * screen it opens, then saves and checks the result in three places: the Store user record, the
 * side menu of an already open MainActivity, and a newly built profile screen. The save uploads
 * the picked picture, and its stored bytes are checked through the upload id found in the new
 * head-picture address. A second test checks that a failed load reports the network error and
 * closes its dialog.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.MainActivity;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class VisitorInfoUpdateTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Clicks the parent of the text view, which is the row that handles the tap.
	 */
	private static void clickRow(Activity a, int id) {
		((View) a.findViewById(id).getParent()).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void savesProfileWithPictureAndSideMenuShowsIt() {
		MainActivity main = backend.signIn("13800000001", "123456");
		Store.User me = backend.store.userByLogin("13800000001");
		VisitorInfoUpdate info = Robolectric.buildActivity(VisitorInfoUpdate.class,
				new Intent().putExtra("skot", "no")).setup().get();
		// The location arrives from the server last, so waiting for it means the profile has
		// loaded.
		backend.await(() -> text(info, R.id.user_location).equals("中国 上海"));
		assertEquals("小游", text(info, R.id.nick_name));
		assertEquals("女", text(info, R.id.user_sex));
		TextView menuName = main.findViewById(R.id.tourist_name);
		assertEquals("小游", menuName.getText().toString());

		clickRow(info, R.id.nick_name);
		Dialog nameDlg = ShadowDialog.getLatestDialog();
		EditText name = nameDlg.findViewById(R.id.et_ids);
		name.setText(" ");
		nameDlg.findViewById(R.id.ok_btn).performClick();
		// A nickname of only spaces is refused on the device.
		assertEquals("请填写您的昵称", ShadowToast.getTextOfLatestToast());
		name.setText("阿游");
		nameDlg.findViewById(R.id.ok_btn).performClick();

		clickRow(info, R.id.user_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();

		clickRow(info, R.id.user_location);
		backend.pickCity(info, "杭州");
		assertEquals("中国 杭州", text(info, R.id.user_location));

		clickRow(info, R.id.user_intro);
		// The intro row starts UserIntroductionUpdate; it saves on its own, and its result is
		// handed back by hand because separately built activities are not linked.
		Intent introIntent = shadowOf(info).getNextStartedActivity();
		UserIntroductionUpdate intro = Robolectric.buildActivity(UserIntroductionUpdate.class, introIntent).setup().get();
		((TextView) intro.findViewById(R.id.personal_signature)).setText("爱徒步");
		intro.findViewById(R.id.save_info).performClick();
		backend.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("爱徒步", me.intro);
		intro.finish();
		shadowOf(info).receiveResult(introIntent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
		assertEquals("爱徒步", text(info, R.id.user_intro));

		info.findViewById(R.id.user_photo).performClick();
		BackendRule.pickPhoto(info);

		String oldHead = me.headThumb;
		info.findViewById(R.id.save_btn).performClick();
		// A changed head-picture address shows that the save, including the picture upload,
		// reached the store.
		backend.await(() -> !me.headThumb.equals(oldHead));
		assertEquals("阿游", me.nikeName);
		assertEquals(1, me.sex);
		assertEquals("13", me.city);
		// Strips everything up to the last slash and from the first dot on, so an address ending
		// in "/7.png" gives upload 7.
		Store.Upload pic = backend.store.uploads.get(Integer.parseInt(me.headThumb.replaceAll(".*/|\\..*", "")));
		assertTrue(pic.bytes.length > 0);

		// The success dialog appears after the side menu has been told of the change.
		backend.awaitDialog("资料保存成功");
		assertEquals("阿游", menuName.getText().toString());
		assertEquals("杭州", text(main, R.id.tourist_where_where));
		// the picture stays drawable while the screen is open, and the intro saved meanwhile is kept
		assertFalse(((BitmapDrawable) ((ImageView) info.findViewById(R.id.user_photo)).getDrawable()).getBitmap().isRecycled());
		// A new screen must show the intro saved from the intro screen, not an older value held by
		// the profile form.
		VisitorInfoUpdate again = Robolectric.buildActivity(VisitorInfoUpdate.class).setup().get();
		assertEquals("爱徒步", text(again, R.id.user_intro));
	}

	@Test
	public void aFailedLoadSaysSoAndClosesTheDialog() {
		backend.loginAs("13800000001");
		backend.offline();
		Robolectric.buildActivity(VisitorInfoUpdate.class).setup();
		// With the server offline, the loading dialog shows the network error and must then close.
		backend.awaitDialog("网络连接失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
