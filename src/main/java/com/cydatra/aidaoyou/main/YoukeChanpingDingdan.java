/*
 * Lets a visitor pick a date for a product order, loads that date's price rows, and collects
 * contact details and per-row counts before handing a summary to the confirmation screen. onCreate
 * wires the views and a month calendar. A day tap reads goods_id and goods_name from the launching
 * intent, records the date in mTime and calls getDatePrices. That request fills the list adapter
 * and the shared arr price list, and the handler then refreshes the list. The submit button checks
 * the token, name, contact and date, walks the list rows to total price times count, and starts
 * YoukeChanpingDingdanWancheng with the results as extras.
 */
package com.cydatra.aidaoyou.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.gui.DefaultContactViewItem;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.YoukeDingdanChanpingClaendarPriceAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CalendarView;
import com.cydatra.aidaoyou.widget.CalendarView.OnItemClickListener;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客Activity 产品订单
 */
@SuppressLint({ "ShowToast", "HandlerLeak", "NewApi" })
public class YoukeChanpingDingdan extends BaseActivity {

	private Button youke_chanping_dingdan_tianxie_fanhui, youke_chanping_dingdan_btn_jian,
			youke_chanping_dingdan_btn_jia, youke_chanping_dingdan_button_ok;
	private EditText youke_chanping_dingdan_xingxi_name,
			youke_chanping_dingdan_xingxi_lianxi, youke_chanping_dingdan_xingxi_beizhu;
	private ListView mListView;
	private TextView youke_chanping_dingdan_text_renshu;
	private TextView calendarCenter;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private CalendarView calendar;
	DefaultContactViewItem.ViewHolder holder = null;
	private SimpleDateFormat format;
	private RelativeLayout youke_dingdan_tianxie_button;
	private List<Map<String, Object>> data;
	Button youke_chanping_dingdan_btn_jia_list;
	private YoukeDingdanChanpingClaendarPriceAdapter adapter;
	String goods_id;
	final String downDataTime = "";
	// Selected day as yyyy-MM-dd. It stays empty until a calendar day is tapped, and submission is
	// refused while it is empty.
	String mTime = "";
	ContactsContract.Data downDate;
	private Activity mActivity;
	Utils utils = new Utils();
	String token = Utils.getTokenString(this);
	String order_sn;
	ArrayList<HashMap<String, Object>> listItem;
	// Prices from the last date lookup, one per adapter row in row order. Submission reads it by
	// row index.
	ArrayList<String> arr = new ArrayList<String>();
	// Filled from the intent on each day tap and forwarded to the confirmation screen.
	String goods_name = "";

	protected void onCreate(Bundle saveInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(saveInstanceState);
		setContentView(R.layout.youke_chanping_goumai);

		youke_chanping_dingdan_button_ok = (Button) findViewById(R.id.youke_chanping_dingdan_button_ok);
		youke_chanping_dingdan_button_ok.setOnClickListener(youke_chanping_dingdan_button_ok_click);

		youke_chanping_dingdan_tianxie_fanhui = (Button) findViewById(R.id.youke_chanping_dingdan_tianxie_fanhui);
		youke_chanping_dingdan_tianxie_fanhui.setOnClickListener(youke_chanping_dingdan_tianxie_fanhui_click);

		youke_chanping_dingdan_xingxi_name = (EditText) findViewById(R.id.youke_chanping_dingdan_xingxi_name);
		youke_chanping_dingdan_xingxi_lianxi = (EditText) findViewById(R.id.youke_chanping_dingdan_xingxi_lianxi);
		youke_chanping_dingdan_xingxi_beizhu = (EditText) findViewById(R.id.youke_chanping_dingdan_xingxi_beizhu);

		youke_dingdan_tianxie_button = (RelativeLayout) findViewById(R.id.youke_dingdan_tianxie_button);
		
		// The adapter starts empty. Rows appear only after getDatePrices supplies a JSON array for
		// the tapped day.
		adapter = new YoukeDingdanChanpingClaendarPriceAdapter(this);
		mListView = (ListView) findViewById(R.id.youke_chanping_dingdan_list_a);
		mListView.setAdapter(adapter);

		// The same pattern builds both the date query parameter and mTime, so the two always
		// agree.
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectType(0);

		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		Date date=null;

		try {
			date = format.parse("");
			calendar.setCalendarData(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// getYearAndmonth returns a dash-separated string, and its first two parts (year and
		// month) are joined into the header label.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "" + ya[1] + "");

		// Each month arrow moves the calendar and rebuilds the header from the year-month string
		// it returns, using the same split as above.
		calendarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(ya[0] + "" + ya[1] + "");
			}
		});

		
		calendarRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[0] + "" + ya[1] + "");
			}
		});

		calendar.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,Date selectedEndDate, Date downDate) {
				// Product id and name are read from the launching intent on every tap rather than
				// in onCreate, so they hold values only once a day has been chosen.
				Intent in = getIntent();
				goods_id = in.getStringExtra("goods_id");
				goods_name = in.getStringExtra("goods_name");
				System.out.println("goods_id"+goods_id+"+++++++++++++++++++");
				// The date parameter is the tapped day formatted yyyy-MM-dd, appended after the
				// product id.
				String path = MyConfig.HOST + "goods.php?act=selectdate"+"&goods_id="+goods_id+"&date="+format.format(downDate);
				System.out.println(format.format(downDate)+"++++++++++++++++++++++++++++");
				// mTime records the day whose prices were requested. Submission checks that it is
				// not empty.
				mTime = format.format(downDate);
				System.out.println(mTime+"mTime++++++++++++++++++++++++++");
				getDatePrices(path);
			}
		});
		ifIDAOYOO();
	}
	
	// Fetches the price rows for one date through NetComTools and reports back through the
	// listener. OnError does nothing, so a failed request leaves the list and arr as they were.
	private void getDatePrices(String path) {
		NetComTools.getInstance(this).getNetJson(path,
				new JsonDataListener() {
					public void OnReceive(JSONObject json) {
						JSONArray js;
						try {
								// A missing "data" key throws JSONException, caught below, before
								// the adapter is touched.
								js = (JSONArray) json.get("data");
								adapter.setArrayList(js);
								// The refresh is posted to the handler so that
								// notifyDataSetInvalidated runs on the handler's thread.
								Message msg =  handler.obtainMessage(SUCCESS);
								handler.sendMessage(msg);
								// 价格列表与当前日期的列表项一一对应
								arr.clear();
								// Each adapter item is read as a JSONObject and its "price" value
								// is kept as a string. A row without "price" throws, which stops
								// filling arr partway.
								for(int i = 0;i< adapter.getCount();i++){
									String price=((JSONObject) adapter.getItem(i)).getString("price");
									arr.add(price);
									System.out.println(arr+"--------------");
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void OnError(String error) {}
				});
	}
	
	// Message codes for the handler. Only SUCCESS triggers any work.
	public static final int SUCCESS = 1;
	public static final int ERROR = 0;
	/**
	 * handler 刷新数据
	 */
	public final Handler handler = new Handler() {
		// Created during field initialisation, so it is bound to the looper of the thread that
		// builds the activity. SUCCESS invalidates the list so it redraws from the adapter's new
		// array; ERROR is ignored.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				adapter.notifyDataSetInvalidated();
				break;
			case ERROR:
				break;
			}
		};
	};
	
	/**
	 * 返回
	 */
	View.OnClickListener youke_chanping_dingdan_tianxie_fanhui_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes this screen and returns to the one that started it.
			YoukeChanpingDingdan.this.finish();
		}
	};

	// Snapshots of the three text fields, taken at submission time.
	String sXingxiName ="";
	String sXingxiLianxi ="";
	String sBeizhu ="";
	/**
	 * 申请预定
	 */
	
	View.OnClickListener youke_chanping_dingdan_button_ok_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The token is checked here and again inside YoukeChanpingDingdanTijiao. A token equal
			// to the literal with both parameters blank shows a toast instead of submitting.
			String token = Utils.getTokenString(mActivity);
			if(token.equals("&suc_token=&sec_token=")){
						Toast.makeText(YoukeChanpingDingdan.this, "", Toast.LENGTH_SHORT).show();
					}else{
						YoukeChanpingDingdanTijiao();
					}			
		}
	};
	
	/**
	 * 申请预定
	 */
	public void YoukeChanpingDingdanTijiao() {
		// arrNum collects price-plus-count strings and arrServer collects label-plus-count
		// strings, one entry per list row.
		ArrayList<String> arrNum = new ArrayList<String>();
		ArrayList<String> arrServer = new ArrayList<String>();
		String token = Utils.getTokenString(mActivity);
		if(token.equals("&suc_token=&sec_token=")){
			Toast.makeText(YoukeChanpingDingdan.this, "", Toast.LENGTH_SHORT).show();
		}else{
			sXingxiName = youke_chanping_dingdan_xingxi_name.getText().toString();
			sXingxiLianxi = youke_chanping_dingdan_xingxi_lianxi.getText().toString();
			sBeizhu = youke_chanping_dingdan_xingxi_beizhu.getText().toString();
				
			// Name and contact must both be non-empty. The note may be empty.
			if (sXingxiName.equals("") || sXingxiLianxi.equals("")) {
				Toast.makeText(YoukeChanpingDingdan.this, "", Toast.LENGTH_SHORT).show();
			}else{
				// A date must have been chosen, which also means getDatePrices was requested for
				// it.
				if (mTime.equals("") || mTime == null) {
					Toast.makeText(YoukeChanpingDingdan.this, "", Toast.LENGTH_SHORT).show();
				}else{	
					int intNum;
					BigDecimal unitPrice;
					BigDecimal totalPrice = BigDecimal.ZERO;
					String str_str_price = "";
					ListAdapter listAdapter = mListView.getAdapter();
					// Each row's view comes from the adapter, reusing the visible child at that
					// position, so the count and label are read from what the row shows.
					for (int i = 0; i < listAdapter.getCount(); i++) {
						View view = adapter.getView(i, mListView.getChildAt(i), mListView);
						TextView text_str_price = (TextView) view.findViewById(R.id.youke_chanping_dingdan_xingxi_str_price);
						str_str_price = text_str_price.getText().toString();
						TextView textNum = (TextView) view.findViewById(R.id.users_num);
						String num = textNum.getText().toString().trim();
						TextView text = (TextView) view.findViewById(R.id.youke_chanping_dingdan_xingxi_name_why_piao);
						String strText = text.getText().toString().trim();
						// The price comes from arr at the same index, so arr must hold at least as
						// many entries as the adapter has rows. A shorter arr throws
						// IndexOutOfBoundsException.
						String strPrie = arr.get(i);
						intNum = 0;
						unitPrice = BigDecimal.ZERO;

						if (intNum == 0 && unitPrice.signum() == 0) {
							// The count text must parse as an integer and the price as a decimal;
							// otherwise NumberFormatException ends the click handler.
							intNum = Integer.valueOf(num);
							unitPrice = new BigDecimal(strPrie);
						}

						// Running total: for rows priced 100 with count 2 and 50 with count 3,
						// totalPrice becomes 200 and then 350. BigDecimal keeps decimal prices
						// exact.
						totalPrice = unitPrice.multiply(new BigDecimal(intNum)).add(totalPrice);
						arrNum.add(strPrie + "" + num + " ");
						arrServer.add(strText +"" + num+"  ");
						Log.v("count", num+"-------mlist----");
					}

					String strTextAndNum = "";
					// Joins the label-plus-count entries with commas and no trailing comma, so
					// entries A and B give "A,B".
					for (int i = 0; i < arrServer.size(); i++) {
						if (i == arrServer.size() - 1) {
							strTextAndNum = strTextAndNum + arrServer.get(i).toString();
						} else {
							strTextAndNum = strTextAndNum + arrServer.get(i).toString() + ",";
						}
					}
					
					String strPriceAndNum ="";
					// Joins the price-plus-count entries with one extra space between them; each
					// entry already ends in a space.
					for (int i = 0; i < arrNum.size(); i++) {
						if (i == arrNum.size() - 1) {
							strPriceAndNum = strPriceAndNum + arrNum.get(i).toString();
						} else {
							strPriceAndNum = strPriceAndNum + arrNum.get(i).toString()+" ";
						}
					}
					System.out.println(strPriceAndNum+"arrNum+++++++");
							
						Intent intent = new Intent();
						intent.putExtra("order_sn", order_sn);
						intent.putExtra("goods_sXingxiName", sXingxiName);
						intent.putExtra("goods_sXingxiLianxi", sXingxiLianxi);
						// The note is stored under the same key that the confirmation screen uses
						// to read it back.
						intent.putExtra("", sBeizhu+"");
						intent.putExtra("goods_mTime", mTime+"");
						intent.putExtra("goods_arrNum", strPriceAndNum+"");
						intent.putExtra("goods_arrServer", strTextAndNum+"");
						// The amount extra is the last row's price label text followed by the
						// total, so a total of 350 is appended after that text.
						intent.putExtra("goods_intNumAndPrice", str_str_price+totalPrice);
						intent.putExtra("goods_name", goods_name);
						
						intent.putExtra("goods_id", goods_id);
						// The next screen sends confirmorder with these extras. This activity
						// stays on the back stack, so the edit button there returns here.
						intent.setClass(YoukeChanpingDingdan.this, YoukeChanpingDingdanWancheng.class);
						startActivity(intent);													
				}				
			}
		}
	}

	public void ifIDAOYOO() {
		// When IDaoYou.guide is true, the youke_dingdan_tianxie_button layout is hidden; otherwise
		// it is shown. This runs once, at the end of onCreate.
		if (IDaoYou.guide) {
			youke_dingdan_tianxie_button.setVisibility(View.GONE);
		}else {
			youke_dingdan_tianxie_button.setVisibility(View.VISIBLE);
		}
	}
}
