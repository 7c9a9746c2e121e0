/*
 * Walks a logged-in visitor through buying a product: the details page, the order form with its
 * calendar and ticket rows, the confirm page and the unpaid-order page. The test first puts
 * today's prices into the backend store, 600 for the adult ticket and 400 for the child ticket. It
 * buys two adult tickets and one child ticket, so 2 × 600 + 400 = 1600 must appear on the pages
 * and in the stored order. tapDay reaches calendar cells by touch coordinates it computes from the
 * shown month.
 */
package com.cydatra.aidaoyou.main;

import static com.cydatra.aidaoyou.main.GoTravelingTest.next;
import static com.cydatra.aidaoyou.main.GoTravelingTest.rowText;
import static com.cydatra.aidaoyou.main.GoTravelingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.widget.CalendarView;

@RunWith(RobolectricTestRunner.class)
public class ProductOrderTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void orderProduct() throws Exception {
		backend.loginAs("13800000001");
		Calendar day = Calendar.getInstance();
		// Today's date in yyyy-MM-dd form is the key under which these prices are stored, and the
		// value later expected from getServiceDates and order.timeZone.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		backend.store.goods("201").datePrices.put(date,
				Arrays.asList(new Store.Ticket("成人票", 600), new Store.Ticket("儿童票", 400)));
		ChanpingXiangqing details = Robolectric.buildActivity(ChanpingXiangqing.class,
				new Intent().putExtra("goods_id", "201")).setup().get();
		backend.await(() -> text(details, R.id.chanping_xiangqing_shouye_text_biaoti).length() > 0);
		details.findViewById(R.id.chanping_xiangqing_my_btn_left_button).performClick();
		YoukeChanpingDingdan form = next(details, YoukeChanpingDingdan.class);
		CalendarView calendar = (CalendarView) form.findViewById(R.id.calendar);
		ListView tickets = (ListView) form.findViewById(R.id.youke_chanping_dingdan_list_a);
		// one day at a time: the later touch replaces the first
		tapDay(calendar, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		backend.await(() -> tickets.getChildCount() == 2);
		assertEquals("￥680", rowText(tickets, 0, R.id.youke_chanping_dingdan_xingxi_why_price));
		// Tapping today afterwards must leave only today's date in getServiceDates, proving the
		// second touch replaced the first.
		tapDay(calendar, day.get(Calendar.DAY_OF_MONTH));
		assertEquals(date, calendar.getServiceDates());
		backend.await(() -> rowText(tickets, 0, R.id.youke_chanping_dingdan_xingxi_why_price).equals("￥600"));
		// Two taps on row 0 and one on row 1 give 2 adult tickets and 1 child ticket, which makes
		// the 1600 total.
		tickets.getChildAt(0).findViewById(R.id.add_num).performClick();
		tickets.getChildAt(0).findViewById(R.id.add_num).performClick();
		tickets.getChildAt(1).findViewById(R.id.add_num).performClick();
		// a row view bound to another row, as scrolling does, shows that row's count, and back again
		View reused = tickets.getChildAt(0);
		// Binding row 0's view to row 1 and then back to row 0 must show 1 and then 2. The counts
		// are held per row, not in the views.
		assertEquals("1", ((TextView) tickets.getAdapter().getView(1, reused, tickets).findViewById(R.id.users_num)).getText());
		assertEquals("2", ((TextView) tickets.getAdapter().getView(0, reused, tickets).findViewById(R.id.users_num)).getText());
		// name or phone missing: refused
		field(form, R.id.youke_chanping_dingdan_xingxi_lianxi, "13800000001");
		// The first attempt has a phone number but no name, and the second has a name but no phone
		// number. The assertNull that follows shows that neither attempt started a screen.
		form.findViewById(R.id.youke_chanping_dingdan_button_ok).performClick();
		field(form, R.id.youke_chanping_dingdan_xingxi_name, "小游");
		field(form, R.id.youke_chanping_dingdan_xingxi_lianxi, "");
		form.findViewById(R.id.youke_chanping_dingdan_button_ok).performClick();
		assertNull(shadowOf(form).getNextStartedActivity());
		field(form, R.id.youke_chanping_dingdan_xingxi_lianxi, "13800000001");
		field(form, R.id.youke_chanping_dingdan_xingxi_beizhu, "靠窗");
		form.findViewById(R.id.youke_chanping_dingdan_button_ok).performClick();

		YoukeChanpingDingdanWancheng confirm = next(form, YoukeChanpingDingdanWancheng.class);
		assertEquals("东京下町文化深度游", text(confirm, R.id.youke_chanping_name));
		assertEquals("￥1600", text(confirm, R.id.youke_chanping_price));
		confirm.findViewById(R.id.youke_dingdan_wangcheng_ok).performClick();
		// The ok click waits for the server before starting the unpaid screen. peek leaves the
		// intent in place, so next can still take it.
		backend.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		DingdanWeifukuanYoukeChanpingQueding unpaid = next(confirm, DingdanWeifukuanYoukeChanpingQueding.class);
		// The order just placed is the last one in the store's list.
		Store.Order order = backend.store.orders.get(backend.store.orders.size() - 1);
		assertEquals(order.sn, text(unpaid, R.id.order_sn));
		assertEquals("￥1600", text(unpaid, R.id.order_amount));
		assertEquals(201, order.goodsId);
		assertEquals("小游 13800000001 靠窗 " + date + " 1600", order.name + " " + order.mobilePhone + " "
				+ order.postscript + " " + order.timeZone + " " + order.amount);
		// A new order is stored with payStatus 0, matching the unpaid screen it leads to.
		assertEquals(0, order.payStatus);
	}

	static void field(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Touches the day cell of the shown month as a finger would. */
	static void tapDay(CalendarView calendar, int dayOfMonth) throws Exception {
		// getYearAndmonth gives the shown month as yyyy-MM, so the parsed Calendar sits on day 1
		// of that month.
		Calendar first = Calendar.getInstance();
		first.setTime(new SimpleDateFormat("yyyy-MM").parse(calendar.getYearAndmonth()));
		// DAY_OF_WEEK minus SUNDAY is the column of day 1, from 0 for Sunday to 6 for Saturday.
		// For a month starting on Wednesday (4), day 10 gives 3 + 9 = index 12, in column 5 of
		// grid row 1.
		int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + dayOfMonth - 1;
		// The view is split into 7 columns and 7 bands, with the first band taken by a header.
		// Adding 0.5 aims at the cell centre. For index 12 that gives x = 5.5/7 of the width and y
		// = 2.5/7 of the height.
		float x = (index % 7 + 0.5f) * calendar.getWidth() / 7, y = (index / 7 + 1.5f) * calendar.getHeight() / 7;
		// A DOWN then an UP at the same point is delivered as a tap. Both events use time 0
		// because only their position matters here.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
}
