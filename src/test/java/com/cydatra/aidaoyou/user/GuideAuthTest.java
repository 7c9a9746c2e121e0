/*
 * Drives guide certification end to end against the fake backend that BackendRule supplies. The
 * auth helper builds the status screen with an is_applyed extra, and commitFrom taps one of its
 * buttons and builds the commit screen from the intent that tap started. One test submits a fresh
 * application and reopens the status screen. The other marks a stored application as rejected and
 * sends it again. Checks on the store, or on text filled from a reply, wait through backend.await
 * because the backend answers asynchronously.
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

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;

@RunWith(RobolectricTestRunner.class)
public class GuideAuthTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private GuideAuth auth(boolean applyed) {
		return Robolectric.buildActivity(GuideAuth.class, new Intent().putExtra("is_applyed", applyed)).setup().get();
	}

	/**
	 * The status screen's own intent, with its extras, is what the commit screen is built from, so
	 * whatever the status screen puts in it reaches the form.
	 */
	private GuideAuthCommit commitFrom(GuideAuth auth, int button) {
		auth.findViewById(button).performClick();
		return Robolectric.buildActivity(GuideAuthCommit.class, shadowOf(auth).getNextStartedActivity()).setup().get();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void applicationIsStoredAndItsStateShown() {
		Store.User guide = backend.loginAs("13900000004");
		GuideAuthCommit commit = commitFrom(auth(false), R.id.btn2);

		// Choosing the guide3 entry in the type dialog is what ends up stored as authType 3 below.
		commit.findViewById(R.id.rl_auth_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.guide3).performClick();
		assertEquals("旅行社认证", text(commit, R.id.auth_type));

		commit.findViewById(R.id.rl_citye).performClick();
		backend.pickCity(commit, "东京");
		assertEquals("日本 东京", text(commit, R.id.auth_city));

		commit.findViewById(R.id.upload_btn).performClick();
		BackendRule.pickPhoto(commit);

		commit.findViewById(R.id.commit_btn).performClick();
		// The store gains an application for this guide only after the submit reply arrives, so
		// the preview check that follows runs after the round trip and confirms its bitmap was not
		// recycled by then.
		backend.await(() -> backend.store.auth(guide.id) != null);
		assertFalse(((BitmapDrawable) ((ImageView) commit.findViewById(R.id.auth_img)).getDrawable()).getBitmap().isRecycled());
		Store.AuthApp app = backend.store.auth(guide.id);
		assertEquals(3, app.authType);
		assertEquals(1, app.isApplyed);
		assertEquals("21", app.guideCity);
		// The thumb URL must contain the upload path, so the photo picked above went through the
		// backend's upload before the application was stored.
		assertTrue(app.thumbUrl.contains("upload/"));

		// With is_applyed true the status screen loads the stored state, shows the pending text on
		// the third button and makes the second button unclickable.
		GuideAuth state = auth(true);
		Button travel = state.findViewById(R.id.btn3);
		backend.await(() -> travel.getText().toString().equals("等待审核"));
		assertFalse(((Button) state.findViewById(R.id.btn2)).isClickable());
	}

	@Test
	public void aRejectedApplicationShowsWhyAndIsSentAgain() {
		Store.User guide = backend.loginAs("13900000002");
		Store.AuthApp app = backend.store.auth(guide.id);
		// The store object is edited in place and the reference kept, so the later await sees the
		// screen's resubmission write to the same object.
		app.isApplyed = 3;
		app.reason = "照片不清晰";
		GuideAuth state = auth(true);
		Button personal = state.findViewById(R.id.btn2);
		backend.await(() -> personal.getText().toString().equals("认证失败"));
		GuideAuthCommit commit = commitFrom(state, R.id.btn2);
		assertEquals("认证失败:照片不清晰", text(commit, R.id.no_img));
		assertEquals("个人身份认证", text(commit, R.id.auth_type));
		commit.findViewById(R.id.commit_btn).performClick();
		// Sending again without edits keeps the rejected application's type 2 and sets the state
		// back to 1.
		backend.await(() -> app.isApplyed == 1);
		assertEquals(2, app.authType);
	}
}
