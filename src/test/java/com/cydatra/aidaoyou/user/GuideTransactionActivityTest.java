/*
 * Tests the guide transaction screen: daily price, service dates on the custom calendar, bank card
 * binding and withdrawals. The open helper logs in, builds the screen, waits for the price and
 * stores the screen and its calendar in fields, so it must run before any other helper in a test.
 * The tap helper turns a date into a touch on its calendar cell. openCards and pickBank drive the
 * card screen and the bank list and hand their results back through receiveResult. dialogInput
 * fills a field in the latest alert dialog and presses one of its buttons.
 */
package com.cydatra.aidaoyou.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.widget.CalendarView;

@RunWith(RobolectricTestRunner.class)
public class GuideTransactionActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();
	private GuideTransactionActivity screen;
	private CalendarView calendar;
	/**
	 * The intent that started the card screen; it is passed back to receiveResult so the
	 * transaction screen can match the result to its request.
	 */
	private Intent bind;

	private Store.User open(String login) {
		Store.User guide = backend.loginAs(login);
		screen = Robolectric.buildActivity(GuideTransactionActivity.class).setup().get();
		calendar = (CalendarView) screen.findViewById(R.id.calendar);
		backend.await(() -> text(R.id.price_oneday).length() > 0);
		return guide;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private View parentOf(int id) {
		return (View) screen.findViewById(id).getParent();
	}

	/**
	 * Treats the calendar as seven equal columns and seven equal rows with weeks starting on
	 * Sunday, and leaves the top row of cells out of the touch area. For a month whose first day
	 * is a Wednesday, day 10 gives cell 4 - 1 + 10 - 1 = 12, which is column 5 and week row 1, so
	 * y lands in the middle of the third seventh of the height.
	 */
	private void tap(Calendar date) {
		Calendar first = (Calendar) date.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + date.get(Calendar.DAY_OF_MONTH) - 1;
		float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f), y = calendar.getHeight() / 7f * (cell / 7 + 1.5f);
		// Down and up at the same point, with no move between them, make a plain tap.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Builds the store's date form for a day of the current month, padding single digits, so day 5
	 * ends in -05.
	 */
	private String thisMonth(int d) {
		return new SimpleDateFormat("yyyy-MM-", Locale.US).format(new java.util.Date()) + (d < 10 ? "0" + d : d);
	}

	/**
	 * The withdraw button is found as the first Button in the row that holds the balance.
	 */
	private View crashButton() {
		ViewGroup row = (ViewGroup) parentOf(R.id.guide_balance);
		for (int i = 0;; i++) {
			if (row.getChildAt(i) instanceof Button) return row.getChildAt(i);
		}
	}

	/**
	 * The row starts the card screen for a result; the intent is kept in bind, and the helper
	 * returns only after the card screen's loading dialog has closed.
	 */
	private BindBankCards openCards(View row) {
		row.performClick();
		bind = shadowOf(screen).getNextStartedActivityForResult().intent;
		BindBankCards cards = Robolectric.buildActivity(BindBankCards.class, bind).setup().get();
		backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return cards;
	}

	/**
	 * Taps the bank row, builds the bank list from its request, picks a position and delivers the
	 * list's result to the card screen; in these tests positions 0, 1 and 3 end up stored as catId
	 * 1, 2 and 4.
	 */
	private void pickBank(BindBankCards cards, int position) {
		((View) cards.findViewById(R.id.bank_name).getParent()).performClick();
		Intent pick = shadowOf(cards).getNextStartedActivityForResult().intent;
		BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, pick).setup().get();
		((ListView) banks.findViewById(R.id.listview)).performItemClick(null, position, 0);
		shadowOf(cards).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
	}

	/**
	 * Always acts on the most recently opened alert dialog.
	 */
	private void dialogInput(int field, String value, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.getWindow().findViewById(field)).setText(value);
		d.getWindow().findViewById(button).performClick();
	}

	@Test
	public void priceAndServiceDatesAreSavedAndShownAgain() {
		// Two service dates are seeded before the screen opens so the calendar must show them.
		backend.store.userByLogin("13900000002").serviceDates = new ArrayList<String>(List.of(thisMonth(10), thisMonth(20)));
		Store.User guide = open("13900000002");
		assertEquals("150", text(R.id.price_oneday));
		assertEquals("2000", text(R.id.guide_balance));
		assertEquals("工商银行", text(R.id.bank_name));
		assertEquals("3445", text(R.id.tail_num));
		assertEquals(thisMonth(10) + "," + thisMonth(20), calendar.getServiceDates());

		// The price row opens a dialog; confirming 260 must update the field and the stored price
		// once the success toast appears.
		parentOf(R.id.price_oneday).performClick();
		dialogInput(R.id.et_price, "260", R.id.ok_btn);
		backend.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("260", text(R.id.price_oneday));
		assertEquals("260", guide.price);

		Calendar tenth = Calendar.getInstance();
		tenth.set(Calendar.DAY_OF_MONTH, 10);
		// Tapping the already set 10th removes it and tapping the 15th adds it, so the saved list
		// becomes the 15th and the 20th in that order.
		tap(tenth);
		tenth.set(Calendar.DAY_OF_MONTH, 15);
		tap(tenth);
		View confirm = screen.findViewById(R.id.confirm_btn);
		confirm.performClick();
		// Confirm stops being clickable as soon as it is tapped and stays so until the selection
		// changes again.
		assertFalse(confirm.isClickable());
		backend.await(() -> "设置日历成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(thisMonth(15), thisMonth(20)), guide.serviceDates);
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		screen.findViewById(R.id.calendarRight).performClick();
		assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.US).format(next.getTime()), text(R.id.calendarCenter));
		// Paging forward and back must leave the selection intact; tapping the 10th again changes
		// it, so confirm becomes clickable once more.
		screen.findViewById(R.id.calendarLeft).performClick();
		tap(tenth);
		assertTrue(confirm.isClickable());

		// A fresh screen reloads the saved dates and price from the store.
		open("13900000002");
		assertEquals(thisMonth(15) + "," + thisMonth(20), calendar.getServiceDates());
		assertEquals("260", text(R.id.price_oneday));
	}

	@Test
	public void cardIsChangedThenWithdrawalIsCheckedAndLogged() {
		Store.User guide = open("13900000002");
		BindBankCards cards = openCards(parentOf(R.id.bank_name));
		assertEquals("6222020200112233445", ((TextView) cards.findViewById(R.id.cards_num)).getText().toString());
		pickBank(cards, 3);
		cards.findViewById(R.id.ok_btn).performClick();
		// Bank position 3 is stored as catId 4; the test waits for that and for the saving dialog
		// to close before handing the result back.
		backend.await(() -> backend.store.card(guide.id).catId == 4 && !ShadowDialog.getLatestDialog().isShowing());
		cards.finish();
		shadowOf(screen).receiveResult(bind, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());

		crashButton().performClick();
		dialogInput(R.id.et_crash, "50", R.id.confirm_btn);
		// 50 is refused for being under the 100 minimum, and 10000000000 is above the int range
		// and gets the wrong-amount toast.
		assertEquals("提现金额请大于100", ShadowToast.getTextOfLatestToast());
		dialogInput(R.id.et_crash, "10000000000", R.id.confirm_btn);
		assertEquals("请填写正确的金额", ShadowToast.getTextOfLatestToast());
		dialogInput(R.id.et_crash, "3000", R.id.confirm_btn);
		dialogInput(R.id.et_crash, "500", R.id.confirm_btn);
		backend.await(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
		// The accepted 500 takes the balance from 2000 to 1500.
		assertEquals(1500, guide.guideMoney);

		// ok_btn opens the transaction log; its first row is the new withdrawal of -500, naming
		// the bank picked above with the card's tail 3445.
		screen.findViewById(R.id.ok_btn).performClick();
		Activity list = Robolectric.buildActivity(TransactionListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		backend.await(() -> lv.getAdapter().getCount() == 3);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("-500", ((TextView) first.findViewById(R.id.crash_price)).getText().toString());
		assertEquals("提现至招商银行(尾号3445)", ((TextView) first.findViewById(R.id.crash_type)).getText().toString());
	}

	@Test
	public void aSavedCardIsChangedAgainOnTheNextVisit() {
		Store.User guide = open("13900000002");
		BindBankCards cards = openCards(parentOf(R.id.bank_name));
		((View) cards.findViewById(R.id.user_name).getParent()).performClick();
		// The name dialog is filled and confirmed; the card save then stores it.
		dialogInput(R.id.user_name, "李小明", R.id.ok_btn);
		cards.findViewById(R.id.ok_btn).performClick();
		backend.await(() -> "李小明".equals(backend.store.card(guide.id).trueName) && !ShadowDialog.getLatestDialog().isShowing());
		cards.finish();
		// A second visit changes only the bank, and the name saved on the first visit must remain.
		cards = openCards(parentOf(R.id.bank_name));
		pickBank(cards, 1);
		cards.findViewById(R.id.ok_btn).performClick();
		backend.await(() -> backend.store.card(guide.id).catId == 2 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("李小明", backend.store.card(guide.id).trueName);
	}

	@Test
	public void aGuideWithoutCardBindsOneBeforeWithdrawing() {
		// This guide has no card, so the withdraw button opens the card screen instead of the
		// amount dialog.
		Store.User guide = open("13900000004");
		assertEquals("未绑定银行卡", text(R.id.bank_name));
		BindBankCards cards = openCards(crashButton());
		((View) cards.findViewById(R.id.user_name).getParent()).performClick();
		dialogInput(R.id.user_name, "陈强", R.id.ok_btn);
		((View) cards.findViewById(R.id.cards_num).getParent()).performClick();
		// The card number dialog reuses the user_name field id for its input.
		dialogInput(R.id.user_name, "6225880012345678", R.id.ok_btn);
		pickBank(cards, 0);
		cards.findViewById(R.id.ok_btn).performClick();
		backend.await(() -> backend.store.card(guide.id) != null && !ShadowDialog.getLatestDialog().isShowing());
		Store.BankCard card = backend.store.card(guide.id);
		assertEquals("陈强", card.trueName);
		assertEquals(1, card.catId);
		assertEquals("6225880012345678", card.num);
		cards.finish();
		shadowOf(screen).receiveResult(bind, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		backend.await(() -> text(R.id.bank_name).equals("中国银行"));
		// The tail shown is the last four digits of the bound number, 5678.
		assertEquals("5678", text(R.id.tail_num));
		crashButton().performClick();
		// Once a card is bound, the withdraw button starts nothing and shows the amount dialog.
		assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.et_crash).isShown());
	}
}
