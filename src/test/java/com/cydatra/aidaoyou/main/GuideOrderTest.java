/*
 * Walks a booking of guide "2" from the details screen through the order form, the confirmation
 * screen and the payment screen. It reuses helpers from GoTravelingTest and ProductOrderTest to
 * follow started intents, read and type text, and tap calendar days. Afterwards it reads the order
 * the backend store recorded. Two other tests check that a fractional price reaches the payment
 * intent unrounded and that a logged-out user is sent to LoginActivity.
 */
package com.cydatra.aidaoyou.main;

import static com.cydatra.aidaoyou.main.GoTravelingTest.next;
import static com.cydatra.aidaoyou.main.GoTravelingTest.text;
import static com.cydatra.aidaoyou.main.ProductOrderTest.field;
import static com.cydatra.aidaoyou.main.ProductOrderTest.tapDay;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import backend.Store;

import com.cydatra.aidaoyou.BackendRule;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.pay.AliPayActivity;
import com.cydatra.aidaoyou.utils.PreferenceUtil;
import com.cydatra.aidaoyou.widget.CalendarView;

@RunWith(RobolectricTestRunner.class)
public class GuideOrderTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Waits for a non-empty name so the booking tap acts on loaded data; callers then pick up the
	 * started activity with next.
	 */
	private GuideDetailsActivity guide() {
		GuideDetailsActivity guide = Robolectric.buildActivity(GuideDetailsActivity.class,
				new Intent().putExtra("guide_id", "2")).setup().get();
		backend.await(() -> text(guide, R.id.guide_text_name).length() > 0);
		guide.findViewById(R.id.guide_relative_left).performClick();
		return guide;
	}

	@Test
	public void orderGuideThenPayStandInSaysUnpaid() throws Exception {
		// Without this login the booking tap starts LoginActivity instead of the form, as the last
		// test shows.
		backend.loginAs("13800000001");
		YoukeDingdanTianxie form = next(guide(), YoukeDingdanTianxie.class);
		CalendarView calendar = (CalendarView) form.findViewById(R.id.calendar);
		// the calendar opens on 2015-01; step back once, then forward to last month
		form.findViewById(R.id.calendarLeft).performClick();
		assertEquals("2014年12月", text(form, R.id.calendarCenter));
		// The header is matched as text, so the pattern must yield the same "yyyy年MM月" string the
		// calendar shows.
		SimpleDateFormat months = new SimpleDateFormat("yyyy年MM月"), days = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, -1);
		// One click per month until the header shows last month; this loop ends only if last month
		// is at or after the starting header.
		while (!text(form, R.id.calendarCenter).equals(months.format(day.getTime()))) {
			form.findViewById(R.id.calendarRight).performClick();
		}
		// a day before today is refused and not booked
		tapDay(calendar, day.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertEquals("时间不能倒选！", ShadowToast.getTextOfLatestToast());
		// today, then the 1st of next month; touching a chosen day again drops it
		day = Calendar.getInstance();
		String dates = days.format(day.getTime());
		// Moves on to the current month and taps today, then moves to next month.
		form.findViewById(R.id.calendarRight).performClick();
		tapDay(calendar, day.get(Calendar.DAY_OF_MONTH));
		form.findViewById(R.id.calendarRight).performClick();
		day.add(Calendar.MONTH, 1);
		day.set(Calendar.DAY_OF_MONTH, 1);
		dates += "," + days.format(day.getTime());
		// Day 2 is tapped twice, selecting and then dropping it, so only today and the 1st stay
		// chosen, matching the two dates joined in dates.
		tapDay(calendar, 2);
		tapDay(calendar, 2);
		tapDay(calendar, 1);
		// Two days at ￥150 give ￥300; the total comes back through the backend, so it is awaited.
		backend.await(() -> text(form, R.id.youke_dingdan_button_gong_qian).equals("￥300"));
		assertEquals("￥150", text(form, R.id.youke_dingdan_button_dan_qian));
		// Raises the party to 2, which the confirmation screen shows; the payment screen still
		// shows ￥300.
		form.findViewById(R.id.youke_dingdan_btn_jia).performClick();
		field(form, R.id.youke_dingdan_xingxi_lianxi, "13800000001");
		// The name field is still empty, so this submit is refused with "请完善填写".
		form.findViewById(R.id.youke_dingdan_button_ok).performClick();
		assertEquals("请完善填写", ShadowToast.getTextOfLatestToast());
		field(form, R.id.youke_dingdan_xingxi_name, "小游");
		form.findViewById(R.id.youke_dingdan_button_ok).performClick();

		YoukeDingdanWanchengYemian confirm = next(form, YoukeDingdanWanchengYemian.class);
		assertEquals("李明", text(confirm, R.id.youke_dingdanxiangqing_name));
		assertEquals("2", text(confirm, R.id.youke_dingdanxiangqing_renshu));
		confirm.findViewById(R.id.youke_dingdan_wangcheng_ok).performClick();
		// Payment starts only after the backend answers, so the test waits until an activity has
		// been started before taking it.
		backend.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		AliPayActivity pay = next(confirm, AliPayActivity.class);
		// The newest stored order is the one just placed; its timeZone holds the chosen dates,
		// comma-joined in the order they were picked.
		Store.Order order = backend.store.orders.get(backend.store.orders.size() - 1);
		assertEquals(order.sn, text(pay, R.id.order_sn));
		assertEquals("￥300", text(pay, R.id.order_amount));
		assertEquals("2 小游 " + dates, order.number + " " + order.name + " " + order.timeZone);
		assertEquals(2, order.guideId);

		// The pay tap shows a toast that payment did not finish, and the order keeps payStatus 0
		// and status 0.
		pay.findViewById(R.id.dingdan_changping_queding_button_zhifu).performClick();
		assertEquals("支付未完成，订单仍为待支付", ShadowToast.getTextOfLatestToast());
		assertEquals(0, order.payStatus);
		assertEquals(0, order.status);
	}

	@Test
	public void priceWithFractionIsChargedInFull() throws Exception {
		backend.loginAs("13800000001");
		// Set before the screen opens, so the form loads 150.8; one day then totals ￥150.8, and
		// the same string is passed as goods_amount without rounding.
		backend.store.guide("2").price = "150.8";
		YoukeDingdanTianxie form = next(guide(), YoukeDingdanTianxie.class);
		String month = new SimpleDateFormat("yyyy年MM月").format(Calendar.getInstance().getTime());
		while (!text(form, R.id.calendarCenter).equals(month)) {
			form.findViewById(R.id.calendarRight).performClick();
		}
		tapDay((CalendarView) form.findViewById(R.id.calendar), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		backend.await(() -> text(form, R.id.youke_dingdan_button_gong_qian).equals("￥150.8"));
		field(form, R.id.youke_dingdan_xingxi_name, "小游");
		field(form, R.id.youke_dingdan_xingxi_lianxi, "13800000001");
		form.findViewById(R.id.youke_dingdan_button_ok).performClick();
		assertEquals("150.8", shadowOf(form).getNextStartedActivity().getStringExtra("goods_amount"));
	}

	@Test
	public void loggedOutOrderingLeadsToLogin() {
		// Gets the PreferenceUtil instance but logs nobody in, so the booking tap must start
		// LoginActivity.
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		next(guide(), LoginActivity.class);
	}
}
