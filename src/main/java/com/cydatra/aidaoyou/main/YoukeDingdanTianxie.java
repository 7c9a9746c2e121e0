/*
 * Runs a booking form for a guide: the visitor taps days on a calendar, sets a head count and
 * fills in contact details. Each tap toggles a day in list_date and, for today or later, fetches
 * the guide's price so the total becomes price times the number of chosen days. The OK button
 * checks the form and forwards everything, as extras on the intent that started this screen, to
 * YoukeDingdanWanchengYemian. list_date, price and totalPrice are shared between the tap handler,
 * the price callback and the submit step, so a tap that reaches today or later must come before a
 * submit.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.YoukeDingdanChanpingClaendarPriceAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.widget.CalendarView;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class YoukeDingdanTianxie extends BaseActivity {
	/**
	 * Bound in onCreate and infoView; the click listeners read them, so those bindings must run
	 * before any click.
	 */
	private Button youke_dingdan_btn_jia, youke_dingdan_btn_jian,
			youke_dingdan_tianxie_fanhui, youke_dingdan_button_ok;
	private TextView youke_dingdan_text_renshu, youke_dingdan_button_gong_qian,
			youke_dingdan_button_dan_qian;
	private EditText youke_dingdan_xingxi_name, youke_dingdan_xingxi_lianxi,
			youke_dingdan_xingxi_beizhu;

	/**
	 * Chosen days as "yyyy-MM-dd" strings, in tap order rather than date order; the total and the
	 * submitted list both come from here.
	 */
	ArrayList<String> list_date = new ArrayList<String>();
	/**
	 * Start and end of the calendar's selection, formatted on every tap, even one that is refused.
	 */
	String StrartS, EenS;
	private ListView mListView;
	/** 自定义的日历 */
	private CalendarView calendar;
	BigDecimal totalPrice = BigDecimal.ZERO;
	private SimpleDateFormat format;// 时间格式化
	private TextView calendarCenter;// 中间的日期显示
	String price = "";
	String show_price = "";
	private YoukeDingdanChanpingClaendarPriceAdapter adapter;
	private ImageButton calendarLeft, calendarRight;
	private double dayCount;

	String guide_id;
	/**
	 * Shared by the plus and minus buttons, but each click first reloads it from the label, so the
	 * label is the real count.
	 */
	int tRenshu = 0;

	View.OnClickListener youke_dingdan_btn_jian_click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			String i = youke_dingdan_text_renshu.getText().toString();
			tRenshu = Integer.valueOf(i);
			// At 1 the count is kept, so this button never takes it below 1; the plus button has
			// no upper limit.
			if (tRenshu == 1) {
				Toast.makeText(YoukeDingdanTianxie.this, "游客不得少于1", Toast.LENGTH_SHORT).show();
			} else {
				tRenshu--;
			}

			youke_dingdan_text_renshu.setText(tRenshu + "");

		}
	};
	View.OnClickListener youke_dingdan_btn_jia_click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			String i = youke_dingdan_text_renshu.getText().toString();
			tRenshu = Integer.valueOf(i);
			tRenshu++;

			youke_dingdan_text_renshu.setText(tRenshu + "");

		}
	};

	View.OnClickListener youke_dingdan_tianxie_fanhui_click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			YoukeDingdanTianxie.this.finish();

		}
	};
	View.OnClickListener youke_dingdan_button_okl_click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// Submits directly; no order request is sent from this handler.
			calendar.getSelectedDate();
			DingdanTijiaoOk();

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_qingtazuodaoyou_dingdan);

		youke_dingdan_button_ok = (Button) findViewById(R.id.youke_dingdan_button_ok);
		youke_dingdan_button_ok.setOnClickListener(youke_dingdan_button_okl_click);

		youke_dingdan_tianxie_fanhui = (Button) findViewById(R.id.youke_dingdan_tianxie_fanhui);

		youke_dingdan_tianxie_fanhui.setOnClickListener(youke_dingdan_tianxie_fanhui_click);

		infoView();

		format = new SimpleDateFormat("yyyy-MM-dd");

		calendar = ((CalendarView) findViewById(R.id.calendar));
		calendar.setSelectType(2);
		calendar.showToday(true);

		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);

		try {
			// Seeds the calendar with a fixed date; if parsing fails, setCalendarData is skipped.
			Date date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		// Expects getYearAndmonth to return at least year and month joined by "-", or ya[1] fails.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

		calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] ya = leftYearAndmonth.split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

			}
		});

		// 右按钮
		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String rightYearAndmonth = calendar.clickRightMonth();
				String[] ya = rightYearAndmonth.split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
					Date downDate) {

				String data = format.format(downDate);

				// Tapping a selected day again deselects it
				if (list_date.contains(data)) {
					list_date.remove(data);
				} else {
					list_date.add(data);
				}

				// Only days before today are refused; "yyyy-MM-dd" strings sort in date order.
				String today = format.format(new Date());

				StrartS = format.format(selectedStartDate);
				// Fixed offsets 0–4, 5–7 and 8–10 only work because format is "yyyy-MM-dd".
				String StrartA = StrartS.substring(0, 4);
				String StrartB = StrartS.substring(5, 7);
				String StrartC = StrartS.substring(8, 10);

				EenS = format.format(selectedEndDate);
				String EenA = EenS.substring(0, 4);
				String EenB = EenS.substring(5, 7);
				String EenC = EenS.substring(8, 10);

				if (data.compareTo(today) >= 0) {
					String str1 = StrartA + StrartB + StrartC;
					System.out.println("\n" + "结束时间:");
					String str2 = EenA + EenB + EenC;
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyyMMdd");
					Date date1 = null;
					try {
						date1 = simpleDateFormat.parse(str1);
					} catch (ParseException e) {

						e.printStackTrace();
					}

					Date date2 = null;
					try {
						date2 = simpleDateFormat.parse(str2);
					} catch (ParseException e) {

						e.printStackTrace();
					}

					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();

					cal1.setTime(date1);
					cal2.setTime(date2);

					// Both operands are long, so the division drops any partial day before it is
					// stored. The +1 counts both ends: the same start and end give 1, and an end
					// two days after the start gives 3.
					dayCount = (cal2.getTimeInMillis() - cal1
							.getTimeInMillis()) / (1000 * 60 * 60 * 24);
					dayCount = dayCount + 1;

					System.out.println("\n" + "相差" + dayCount + "天");

					// Copies the "guide_ids" extra back under "guide_id" on the same intent, which
					// DingdanTijiaoOk later forwards, so the next screen receives it too.
					Intent intent = getIntent();
					guide_id = intent.getStringExtra("guide_ids");
					intent.putExtra("guide_id", guide_id);
					String path = MyConfig.HOST
							+ "guides.php?act=buyguide" + "&guide_id="
							+ guide_id;
					// Runs on every accepted tap, including one that deselects a day, so the shown
					// total follows the current size of list_date.
					getGuidePrice(path);

				} else {
					// A refused day is not booked.
					list_date.remove(data);
					Toast.makeText(YoukeDingdanTianxie.this, "时间不能倒选！", Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

	/**
	 * Fetches the guide's price from the server; the callback fills the unit-price label with
	 * show_price and recomputes the total from price. OnError is empty, so on failure the labels
	 * and totalPrice keep their last values.
	 */
	private void getGuidePrice(String path) {

		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonData) {

				try {

					show_price = jsonData.getString("show_price");

					price = jsonData.getString("price");

					youke_dingdan_button_dan_qian.setText(show_price);

					BigDecimal unitPrice = new BigDecimal(price);

					int time_s = list_date.size();
					// The total counts the tapped dates in list_date, not dayCount, times the
					// price. For example, price "150.8" with 3 dates gives 150.8 * 3 = 452.4.
					totalPrice = unitPrice.multiply(new BigDecimal(time_s));

					String total = time_s + "";

					youke_dingdan_button_gong_qian.setText("￥" + totalPrice);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void OnError(String error) {

			}

		});
	}

	public void infoView() {

		youke_dingdan_btn_jia = (Button) findViewById(R.id.youke_dingdan_btn_jia);
		youke_dingdan_btn_jia.setOnClickListener(youke_dingdan_btn_jia_click);

		youke_dingdan_btn_jian = (Button) findViewById(R.id.youke_dingdan_btn_jian);
		youke_dingdan_btn_jian.setOnClickListener(youke_dingdan_btn_jian_click);

		youke_dingdan_text_renshu = (TextView) findViewById(R.id.youke_dingdan_text_renshu);
		youke_dingdan_button_gong_qian = (TextView) findViewById(R.id.youke_dingdan_button_gong_qian);

		youke_dingdan_button_dan_qian = (TextView) findViewById(R.id.youke_dingdan_button_dan_qian);

		youke_dingdan_xingxi_name = (EditText) findViewById(R.id.youke_dingdan_xingxi_name);
		youke_dingdan_xingxi_lianxi = (EditText) findViewById(R.id.youke_dingdan_xingxi_lianxi);
		youke_dingdan_xingxi_beizhu = (EditText) findViewById(R.id.youke_dingdan_xingxi_beizhu);

	}

	String order_id = "";
	String order_sn = "";

	/**
	 * Sends an order request to path. On result "true" it keeps order_sn, runs the same submit
	 * step as the OK button and shows a success toast. On "false" it shows the server's "data"
	 * text. Any other result shows nothing.
	 */
	private void submitOrder(String path) {

		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonData) {

				try {
					String result = jsonData.getString("result");

					if (result.equals("true")) {

						order_sn = jsonData.getString("order_sn");
						System.out.println(order_sn + "+++" + order_id
								+ "+++++++++++++++++++");

						DingdanTijiaoOk();

						Toast.makeText(YoukeDingdanTianxie.this, "提交成功", Toast.LENGTH_SHORT).show();

					} else if (result.equals("false")) {
						String data = jsonData.getString("data");
						Toast.makeText(YoukeDingdanTianxie.this, data, Toast.LENGTH_SHORT)
								.show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void OnError(String error) {

			}
		});
	}

	/**
	 * Reads the form and checks it in two stages, name and contact first and then a nonzero total.
	 * It then fills the intent this activity was started with and opens the completion screen.
	 */
	public void DingdanTijiaoOk() {

		String name = youke_dingdan_xingxi_name.getText().toString();
		String lianxi = youke_dingdan_xingxi_lianxi.getText().toString();
		String beizhu = youke_dingdan_xingxi_beizhu.getText().toString();

		String renshu = youke_dingdan_text_renshu.getText().toString();

		String addtime = EenS + "," + StrartS;

		String jiaoqiangeshi = youke_dingdan_button_dan_qian.getText()
				.toString();

		// Join the selected dates with commas
		String guide_data = "";
		// Joins the days without a trailing comma: two chosen days A and B give "A,B", and an
		// empty list gives "".
		for (int i = 0; i < list_date.size(); i++) {
			boolean isTail = i == list_date.size() - 1;

			if (isTail) {
				guide_data = guide_data + list_date.get(i).toString();
			} else {
				guide_data = guide_data + list_date.get(i).toString() + ",";
			}

		}

		// Text made only of spaces still passes; only empty fields are refused.
		if (name == null || lianxi == null || name.equals("")
				|| lianxi.equals("")) {

			Toast.makeText(YoukeDingdanTianxie.this, "请完善填写", Toast.LENGTH_SHORT).show();

		} else {

			// A total of zero blocks submission. That happens when no date is tapped, and also
			// when the price is zero.
			if (totalPrice.signum() == 0) {
				Toast.makeText(YoukeDingdanTianxie.this, "请选择你要出游的时间", Toast.LENGTH_SHORT)
						.show();
			} else {

				Intent intent2 = new Intent();

				// Extras are added to the incoming intent rather than a new one, so every extra
				// this screen received is passed on too.
				Intent intent = getIntent();
				String hil_from = intent.getStringExtra("hail_from1");
				String guide_add = intent.getStringExtra("guide_add");
				String tName = intent.getStringExtra("tName");

				// Takes the first character of the unit-price label as a separate extra.
				String jiaoqianfuhao = jiaoqiangeshi.substring(0, 1);

				intent.putExtra("guide_name", name);
				intent.putExtra("guide_linaxi", lianxi);
				intent.putExtra("guide_beizhu", beizhu);
				intent.putExtra("guide_renshu", renshu);
				intent.putExtra("guide_zone", guide_data);

				String guide_list_data = list_date.size() + "";

				// Combines price and day count, e.g. price "200" with 2 days gives "200x2", while
				// goods_amount below carries "400".
				String guide_list_and_price = price + "x" + guide_list_data;
				intent.putExtra("guide_price", guide_list_and_price);

				intent.putExtra("jiaoqianfuhao", jiaoqianfuhao);

				intent.putExtra("goods_amount", totalPrice + "");
				// Passes the incoming "hail_from1" value on under the key "hil_froml".
				intent.putExtra("hil_froml", hil_from);

				intent.putExtra("guide_add", guide_add);
				intent.putExtra("tName", tName);

				intent.setClass(YoukeDingdanTianxie.this,
						YoukeDingdanWanchengYemian.class);

				startActivity(intent);

			}
		}
	}

}
