/*
 * Checks the guide home screen: the figures it shows from the fake backend, the screen each row
 * opens, a single update_user_info receiver after recreation, a fresh review state on a second
 * visit, and the rows of the older guide-centre screens. Before each test, open logs in a guide.
 * The start helper builds the home and waits until the balance is filled, which marks that the
 * profile reply has been applied. The click helper taps a view and returns the intent it started,
 * and opened reduces that intent to the target class name. The home is kept in a field because
 * text reads from it.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.main.MyDaoyouGerenZhongxing;
import com.cydatra.aidaoyou.main.MyDaoyouShengqingRenzheng;
import com.cydatra.aidaoyou.main.MyDaoyouZhiliaoShezhi;

@RunWith(RobolectricTestRunner.class)
public class GuideHomeActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();
	/**
	 * Set by start, so text may only be called after start has run at least once in the test.
	 */
	private GuideHomeActivity home;

	@Before
	public void open() {
		backend.loginAs("13900000002");
	}

	private GuideHomeActivity start() {
		home = Robolectric.buildActivity(GuideHomeActivity.class).setup().get();
		backend.await(() -> text(R.id.balance).length() > 0);
		return home;
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call yields only
	 * what the tap itself started, or null if nothing was started.
	 */
	private static Intent click(Activity a, View v) {
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String opened(Activity a, int id) {
		return click(a, a.findViewById(id)).getComponent().getClassName();
	}

	@Test
	public void showsTheGuideAndOpensEachRow() {
		// One order of type 2 for guide 2 is added before the screen loads; with it the count
		// beside the undeal row must read 1 and the message dot must be visible.
		Store.Order order = new Store.Order();
		order.type = 2;
		order.guideId = 2;
		backend.store.orders.add(order);
		start();
		View undeal = home.findViewById(R.id.rl_undeal);
		// The count has no id of its own, so it is read as the second child of the undeal row's
		// parent.
		assertEquals("1", ((TextView) ((ViewGroup) undeal.getParent()).getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.have_msg).getVisibility());
		assertEquals("李明", text(R.id.guide_name));
		assertEquals("2000", text(R.id.balance));
		assertEquals("审核通过", text(R.id.shenhe));
		// The undeal row opens the order list with order_type 1.
		Intent next = click(home, undeal);
		assertEquals(UserOrdersActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("order_type", -1));
		assertEquals(GuideTransactionActivity.class.getName(), opened(home, R.id.rl_transaction));
		next = click(home, home.findViewById(R.id.rl_auth));
		assertEquals(GuideAuth.class.getName(), next.getComponent().getClassName());
		// This guide's review has passed, so the auth row opens the status screen with is_applyed
		// true.
		assertTrue(next.getBooleanExtra("is_applyed", false));
		assertEquals(VisitorMsgChat.class.getName(), opened(home, R.id.rl_msg));
		assertEquals(UserSecurityUpdate.class.getName(), opened(home, R.id.rl_security));
		assertEquals(GuideInfoUpdate.class.getName(), opened(home, R.id.rl_info_update));
		assertEquals(AboutActivity.class.getName(), opened(home, R.id.rl_set));
		// The photo entry is tapped through the parent of my_daoyou_zhaopian, the row that handles
		// the click.
		assertEquals(UserPhotoManager.class.getName(), click(home, (View) home.findViewById(R.id.my_daoyou_zhaopian).getParent()).getComponent().getClassName());

		// A save from the profile screen while the home is still open must leave the home's order
		// count visible.
		GuideInfoUpdate info = Robolectric.buildActivity(GuideInfoUpdate.class).setup().get();
		backend.await(() -> ((TextView) info.findViewById(R.id.mark)).getText().length() > 0);
		info.findViewById(R.id.save_info_btn).performClick();
		backend.awaitDialog("保存资料成功");
		assertEquals(View.VISIBLE, ((ViewGroup) undeal.getParent()).getChildAt(1).getVisibility());
	}

	@Test
	public void aRecreatedHomeLeavesOneReceiver() {
		// recreate tears down the first instance and builds a second; a receiver left behind by
		// the first would make two match update_user_info.
		ActivityController<GuideHomeActivity> controller = Robolectric.buildActivity(GuideHomeActivity.class).setup();
		controller.recreate();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("update_user_info")).size());
	}

	@Test
	public void aSecondVisitRefreshesTheReviewState() {
		// The first visit is finished before the store changes, so the second start must fetch the
		// review state again instead of reusing what the first one loaded.
		start().finish();
		Store.User guide = backend.store.userByLogin("13900000002");
		guide.shenhei = 2;
		guide.reason = "证件照片模糊";
		start();
		backend.await(() -> "审核未通过".equals(text(R.id.shenhe)));
		// With the review refused, the transaction row only toasts the refusal reason and starts
		// nothing, while the auth row still opens with is_applyed true.
		home.findViewById(R.id.rl_transaction).performClick();
		assertEquals("证件照片模糊", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(click(home, home.findViewById(R.id.rl_auth)).getBooleanExtra("is_applyed", false));
	}

	@Test
	public void theOlderGuideCentreOpensItsRows() {
		// The older main-package screens are built without waiting, because their row taps only
		// start activities or finish the screen.
		MyDaoyouGerenZhongxing old = Robolectric.buildActivity(MyDaoyouGerenZhongxing.class).setup().get();
		assertEquals(com.cydatra.aidaoyou.main.GuideInfoUpdate.class.getName(), opened(old, R.id.my_daoyou_zhiliao));
		assertEquals(UserSecurityUpdate.class.getName(), opened(old, R.id.my_daoyou_anquan));
		assertEquals(AboutActivity.class.getName(), opened(old, R.id.my_daoyou_guanyu));
		assertEquals(MyDaoyouShengqingRenzheng.class.getName(), opened(old, R.id.my_daoyou_zhaopian));
		MyDaoyouShengqingRenzheng renzheng = Robolectric.buildActivity(MyDaoyouShengqingRenzheng.class).setup().get();
		assertEquals(GuideAuthCommit.class.getName(), opened(renzheng, R.id.my_daoyou_shengqing_renzheng));
		MyDaoyouZhiliaoShezhi settings = Robolectric.buildActivity(MyDaoyouZhiliaoShezhi.class).setup().get();
		settings.findViewById(R.id.d_daoyou_zhiliao_btn_left).performClick();
		assertTrue(settings.isFinishing());
		old.findViewById(R.id.my_daoyou_img).performClick();
		assertTrue(old.isFinishing());
	}
}
