/*
 * Follows one pending order through the order screens from both sides. Before each test,
 * pendingGuideOrder creates the order for guide 2 with a contact name, amount and travel date. The
 * visitor test opens the list from the main screen, cancels with a reason and checks that the
 * lists and the badge follow. The guide test opens it from the guide home and sends a payment
 * reminder. The third checks that a recreated list screen shows one list and reloads on
 * update_orders. The list and rows helpers find the ListView currently shown by walking the
 * window, since tabs are told apart by visibility, not by id.
 */
package com.cydatra.aidaoyou.user;

import static com.cydatra.aidaoyou.main.GoTravelingTest.next;
import static com.cydatra.aidaoyou.main.GoTravelingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class UserOrdersActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();
	/**
	 * The order every test acts on; screens change it in place, so assertions read its fields
	 * directly.
	 */
	private Store.Order pending;

	@Before
	public void pendingGuideOrder() {
		pending = backend.store.newOrder(2, 1);
		pending.guideId = 2;
		pending.name = "小游";
		pending.amount = "300";
		pending.timeZone = "2026-12-20";
	}

	@Test
	public void visitorCancelsWithReason() {
		backend.loginAs("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View badge = main.findViewById(R.id.orders_msg);
		// The badge appears once the count arrives and reads 1 for this single pending order.
		backend.await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) badge).getText().toString());
		main.findViewById(R.id.tourist_order_lin).performClick();
		UserOrdersActivity orders = next(main, UserOrdersActivity.class);
		backend.await(() -> rows(orders) == 1);
		// Switches tabs away and back, then waits until the shown list both counts one row and has
		// laid it out, so getChildAt(0) exists before it is tapped.
		orders.findViewById(R.id.youke_dingdan_yiquxiao).performClick();
		orders.findViewById(R.id.youke_dingdan_quxiao).performClick();
		backend.await(() -> rows(orders) == 1 && list(orders).getChildCount() == 1);
		list(orders).getChildAt(0).findViewById(R.id.order_look).performClick();

		OrderDetailsDoneForVisitor details = next(orders, OrderDetailsDoneForVisitor.class);
		backend.await(() -> text(details, R.id.status_msg).equals("待支付"));
		assertEquals("李明 300 2026-12-20", text(details, R.id.nick_name_tv) + " " + text(details, R.id.total_price) + " "
				+ text(details, R.id.travel_time));
		assertEquals(View.VISIBLE, details.findViewById(R.id.pay_btn).getVisibility());
		details.findViewById(R.id.cancel_btn).performClick();
		IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
		OrderCancelWriteActivity cancel = Robolectric.buildActivity(OrderCancelWriteActivity.class, request.intent).setup()
				.get();
		// Reason options are found by their text; the stored reason puts the chosen option in
		// brackets before the typed text.
		byText(cancel, "其他").performClick();
		((EditText) cancel.findViewById(R.id.et_qa)).setText("行程有变");
		byText(cancel, "确定").performClick();
		backend.await(() -> cancel.isFinishing());
		assertEquals("已取消订单", ShadowToast.getTextOfLatestToast());
		// Cancelling sets the order's status to 2.
		assertEquals(2, pending.status);
		assertEquals("[其他]行程有变", pending.toBuyer);

		// Handing the cancel screen's result back makes the details screen reload, show the
		// cancelled state with its reason and hide the cancel button.
		shadowOf(details).receiveResult(request.intent, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
		backend.await(() -> text(details, R.id.status_msg).equals("已取消 [其他]行程有变"));
		assertEquals(View.GONE, details.findViewById(R.id.cancel_btn).getVisibility());
		// update_orders: the lists and the side menu's badge follow
		backend.await(() -> rows(orders) == 0 && badge.getVisibility() == View.GONE);
		// The cancelled order now appears under the cancelled tab.
		orders.findViewById(R.id.youke_dingdan_yiquxiao).performClick();
		backend.await(() -> rows(orders) == 1);
	}

	@Test
	public void guideRemindsToPay() {
		backend.loginAs("13900000002");
		GuideHomeActivity home = Robolectric.buildActivity(GuideHomeActivity.class).setup().get();
		home.findViewById(R.id.rl_undeal).performClick();
		UserOrdersActivity orders = next(home, UserOrdersActivity.class);
		assertEquals("已拒回", text(orders, R.id.tv_cancel));
		// The shown list may not exist yet, so null is checked before counting children.
		backend.await(() -> list(orders) != null && list(orders).getChildCount() == 1);
		list(orders).getChildAt(0).findViewById(R.id.order_look).performClick();

		OrderDetailsDoneForGuide details = next(orders, OrderDetailsDoneForGuide.class);
		backend.await(() -> text(details, R.id.status_msg).equals("待支付"));
		assertEquals("小游 300", text(details, R.id.tv_contact_name) + " " + text(details, R.id.total_price));
		details.findViewById(R.id.prompt_btn).performClick();
		backend.await(() -> "已提醒游客付款".equals(ShadowToast.getTextOfLatestToast()));
		// The reminder is the newest system message, addressed to user 1 and containing the
		// order's serial number.
		Store.SystemMessage sent = backend.store.systemMessages.get(backend.store.systemMessages.size() - 1);
		assertEquals(1, sent.userId);
		assertTrue(sent.message.contains(pending.sn));
	}

	@Test
	public void aRecreatedScreenShowsOneListThatFollowsChanges() {
		backend.loginAs("13800000001");
		// The screen is recreated right after setup, and a walk of the whole window must find
		// exactly one shown ListView.
		UserOrdersActivity orders = Robolectric.buildActivity(UserOrdersActivity.class,
				new Intent().putExtra("order_type", 1)).setup().recreate().get();
		backend.await(() -> rows(orders) == 1);
		ArrayList<View> shown = new ArrayList<View>();
		collect(orders.getWindow().getDecorView(), shown);
		assertEquals(1, shown.size());
		// The status is changed in the store and update_orders is broadcast by hand; the list must
		// refetch and drop the order.
		pending.status = 2;
		orders.sendBroadcast(new Intent("update_orders"));
		backend.await(() -> rows(orders) == 0);
	}

	/**
	 * Returns the first view whose text matches; get(0) throws when nothing matches.
	 */
	private static View byText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/**
	 * Counts adapter items, not laid-out children, and gives 0 when no list is shown.
	 */
	private static int rows(Activity a) {
		ListView l = list(a);
		return l == null ? 0 : l.getAdapter().getCount();
	}

	/** the list of the tab on show */
	private static ListView list(Activity a) {
		ArrayList<View> lists = new ArrayList<View>();
		collect(a.getWindow().getDecorView(), lists);
		return lists.isEmpty() ? null : (ListView) lists.get(0);
	}

	/**
	 * Depth-first; a shown ListView is collected without searching inside it, while a hidden one
	 * is searched like any other group because isShown also checks ancestors.
	 */
	private static void collect(View v, ArrayList<View> lists) {
		if (v instanceof ListView && v.isShown()) {
			lists.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), lists);
			}
		}
	}
}
