/*
 * Tests a guide's tag editor end to end: three tags load, adding an empty tag is refused, one tag
 * is added through a dialog and one is removed by a long press. After that the shown tags are
 * compared with the ACache entry, the backend store, the result intent set on finish, a newly
 * opened editor, and the guide's details page, and all must agree. shown reads the tag texts in
 * on-screen order.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.main.GuideDetailsActivity;
import com.cydatra.aidaoyou.utils.ACache;

@RunWith(RobolectricTestRunner.class)
public class AddGuideMarkActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Collects the mark_name text of each flow_layout child in order, so the assertions compare
	 * sequences and not just sets.
	 */
	private List<String> shown(AddGuideMarkActivity a) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < a.flow_layout.getChildCount(); i++) {
			words.add(((TextView) a.flow_layout.getChildAt(i).findViewById(R.id.mark_name)).getText().toString());
		}
		return words;
	}

	@Test
	public void tagsAreAddedAndDeletedAndShowOnTheDetailsPage() {
		Store.User guide = backend.loginAs("13900000004");
		AddGuideMarkActivity marks = Robolectric.buildActivity(AddGuideMarkActivity.class).setup().get();
		backend.await(() -> marks.flow_layout.getChildCount() == 3);

		((ViewGroup) marks.findViewById(R.id.title_name).getParent()).getChildAt(3).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing ok with an empty field only shows a toast and leaves the dialog open, so the
		// same window is then filled in.
		add.getWindow().findViewById(R.id.ok_btn).performClick();
		assertEquals("请输入标签", ShadowToast.getTextOfLatestToast());
		((EditText) add.getWindow().findViewById(R.id.mark_name)).setText("寺庙");
		add.getWindow().findViewById(R.id.ok_btn).performClick();
		backend.await(() -> marks.flow_layout.getChildCount() == 4);

		// The tag at index 1 is long-pressed and the confirm dialog's positive button deletes it.
		// That leaves 购物, 美食 and the new 寺庙.
		marks.flow_layout.getChildAt(1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		backend.await(() -> "删除标签成功".equals(ShadowToast.getTextOfLatestToast()));
		// The cached "tags" list must also shrink to three entries, not only the screen.
		backend.await(() -> ((List<?>) ACache.get(marks, "tags").getAsObject("tags")).size() == 3);
		assertEquals(List.of("购物", "美食", "寺庙"), shown(marks));
		List<String> stored = new ArrayList<String>();
		// The backend's tags for this guide, in stored order, must match the order shown on
		// screen.
		for (Store.Tag t : backend.store.tags) if (t.userId == guide.id) stored.add(t.words);
		assertEquals(shown(marks), stored);

		marks.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(marks).getResultCode());
		// The result extra joins the tags with a space after each one, trailing space included.
		assertEquals("购物 美食 寺庙 ", shadowOf(marks).getResultIntent().getStringExtra("tags"));
		// A newly opened editor loads the same three tags in the same order.
		assertEquals(shown(marks), shown(Robolectric.buildActivity(AddGuideMarkActivity.class).setup().get()));

		GuideDetailsActivity details = Robolectric.buildActivity(GuideDetailsActivity.class,
				new Intent().putExtra("guide_id", "" + guide.id)).setup().get();
		TextView tagline = details.findViewById(R.id.guide_text_personal_personal);
		backend.await(() -> tagline.getText().length() > 0);
		// The details page shows the tags joined by single spaces, with no trailing space.
		assertEquals("购物 美食 寺庙", tagline.getText().toString());
	}
}
