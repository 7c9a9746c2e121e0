/*
 * Lets a guide manage their transactions: on creation it finds the views, builds a month calendar,
 * then requests the guide's preset service dates, daily price, bank card and balance behind a
 * loading dialog and fills the views from the JSON reply. Later actions each send one GET request
 * built from MyConfig.HOST, an act name and the token string: saving the selected calendar dates,
 * setting the price, and submitting a withdrawal. getTransactionInfo writes hasBind,
 * str_bank_name, tail_bank_num and long_bank_num, and getCrash and sendCrashRequest read them, so
 * a withdrawal uses whatever the last load stored. Returning from BindBankCards stores card_change
 * and bank_id and reloads the info.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CalendarView;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导游交易页面
 * */
public class GuideTransactionActivity extends Activity implements View.OnClickListener{
	
	private EditText et_price;
	private Button ok_btn;
	private Button cancel_btn;
	/**
	 * Price dialog, built on the first setServicePrice call and reused afterwards.
	 */
	private AlertDialog dlg;
	CalendarView calendar;
	ImageView calendarLeft,calendarRight;
	TextView calendarCenter;
	private Button confirm_btn;
	private ImageView bank_icon;
	private TextView done_btn;	//完成交易
	private TextView guide_balance; //导游余额
	private TextView price_oneday;//当日价格
	private TextView bank_name;		//银行卡名称
	private TextView tail_num; //银行卡尾数
	/**
	 * Built on the first getCrash call made with a bound card; its bank texts are set only then.
	 */
	private AlertDialog crash_dlg; //提现弹框
	/**
	 * Loading dialog shown while getTransactionInfo waits for the server.
	 */
	private SmallDialog dialog;
	private String tail_bank_num;	//银行卡尾数
	private String long_bank_num;	//银行卡全号
	/**
	 * Request code passed to startActivityForResult in bindCard and matched in onActivityResult.
	 */
	private static final int  BIND_CARD = 1;
	private int bank_id = 0;
	/**
	 * Set from the BindBankCards result; only when true does sendCrashRequest add bank_id and
	 * to_act=update.
	 */
	private boolean card_change = false;
	/**
	 * When false, getCrash opens BindBankCards instead of the withdrawal dialog.
	 */
	private boolean hasBind = false;	//是否绑定银行卡
	protected String str_bank_name;	//银行卡名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_transaction_layout);
		
		// Touching outside cannot dismiss it, so it stays up until a request callback dismisses
		// it.
		dialog = new SmallDialog(this, "", 0.0f);
        dialog.setCanceledOnTouchOutside(false);
		
		// Both init steps must come before getTransactionInfo, because its callback writes to
		// these views and to the calendar.
		initView();
		initCalendar();
		
		getTransactionInfo();
	}

	private void initView() {	
		
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		
		bank_icon = (ImageView) findViewById(R.id.bank_icon);
		
		done_btn = (TextView) findViewById(R.id.ok_btn);
		
		guide_balance = (TextView) findViewById(R.id.guide_balance);
		
		price_oneday = (TextView) findViewById(R.id.price_oneday);
		
		bank_name = (TextView) findViewById(R.id.bank_name);
		
		tail_num = (TextView) findViewById(R.id.tail_num);
	}

	private void initCalendar() {
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectType(2);
		calendarLeft = (ImageView) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageView) findViewById(R.id.calendarRight);
		// The calendar opens on the current month; the header shows the first part of
		// getYearAndmonth before 年 and the second before 月.
		calendar.setCalendarData(new Date());
		calendar.showToday(true);
		
		//设置中间年月

		String[] yam = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(yam[0] + "年" + yam[1] + "月");
		
		//左点击
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both arrows move the calendar by one month and rebuild the header from the
				// returned value in the same way.
				String[] yam = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(yam[0] + "年" + yam[1] + "月");
			}
		});
		//右点击
		calendarRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] yam = calendar.clickRightMonth().split("-");
				calendarCenter.setText(yam[0] + "年" + yam[1] + "月");
				
			}
		});
		//点击日期
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
					Date downDate) {
				// Tapping a date re-enables the confirm button, which onClick disables after it
				// sends the dates.
				confirm_btn.setClickable(true);
				confirm_btn.setBackgroundResource(R.drawable.blue_enable_btn);
			}
		});
		
	}
	
	//点击返回
	public void returnBack(View v) {
		finish();
	}
	
	/**
	 * 获取交易界面导游信息
	 * */
	private void getTransactionInfo() {
		// getTransactionInfo runs again after binding a card, so show is only called if the dialog
		// is not already up.
		if(!dialog.isShowing()) {
			dialog.show();
		}
		dialog.setContent("正在加载...");
		String url = MyConfig.HOST + "user.php?act=trademanage"
				+ Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
			
			@Override
			public void OnReceive(JSONObject jsonObject) {
				Log.d("TAG", jsonObject.toString());
				try {
					if(jsonObject.getBoolean("result")) {
						JSONArray date_list = jsonObject.getJSONArray("timezone_list"); //已经预设的服务时间
						if(date_list.length() > 0) {
							// Entries are joined with commas and split back into an array; entries
							// a and b give "a,b,", and split drops the trailing empty piece,
							// yielding [a, b].
							String dates = "";
							for(int i=0;i<date_list.length();i++) {
								dates += date_list.get(i).toString() + ",";
							}
							String[] list = dates.split(",");
							calendar.setSelectedDates(list);
						}
						String price = jsonObject.getString("price"); //预设的价格
						JSONObject bank = jsonObject.getJSONObject("bank");
						str_bank_name = bank.getString("cat_name");
						// hasBind is decided in order: a non-empty name sets it, an empty num
						// clears it, and a num of four or more characters sets it again.
						if (str_bank_name == null || str_bank_name.length() == 0) {
							hasBind = false;
							bank_name.setText("未绑定银行卡");
						} else {
							bank_name.setText(str_bank_name);
							hasBind = true;
						}
						
						long_bank_num = bank.getString("num");	//获取全号
						
						if (long_bank_num == null || long_bank_num.length() ==0) {
							hasBind = false;
						}
						
						String guide_money = jsonObject.getString("guide_money"); //预设余额
						
						
						if(long_bank_num.length() >= 4) {
							// Keeps the last four characters, so num "6222021234" gives "1234"; a
							// shorter num leaves tail_bank_num at its previous value.
							tail_bank_num = long_bank_num.substring(long_bank_num.length()-4,long_bank_num.length());	//获取尾号
							hasBind = true;
						}
						
						price_oneday.setText(price);
						tail_num.setText(tail_bank_num);
								
						// The card icon is loaded only when the reply has an icon key.
						if(bank.has("icon")) {
							String icon = bank.getString("icon");
							NetComTools.getInstance(GuideTransactionActivity.this).loadNetImage(bank_icon, icon, R.drawable.aaaa, 0, 0);						
						}
						
						guide_balance.setText(guide_money);
					}
				} catch (JSONException e) {
					// On a missing key, the views filled before it keep their new values and the
					// rest keep their old ones.
					e.printStackTrace();
				}
				// Runs after both success and a parse failure, so the loading dialog never stays
				// up after a reply.
				dialog.dismiss();
			}
			
			@Override
			public void OnError(String error) {
				// Dismissed on network failure too, so the screen is not left blocked.
				dialog.dismiss();
				Log.d("GuideTransaction", "网络连接失败");
			}
		});
	}
	
	/**
	 * 设定服务费用
	 */
	public void setServicePrice(View v) {
		if(dlg==null) {
			// The layout is installed with window.setContentView after the first show, so its
			// views are looked up from the dialog window, not the activity.
			dlg = new AlertDialog.Builder(this).create();
			dlg.setView(new EditText(this));
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_guide_price_set);
			et_price = (EditText) window.findViewById(R.id.et_price);
			ok_btn = (Button) window.findViewById(R.id.ok_btn);
			cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
			
			ok_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Blank input sends nothing and leaves the dialog open; the trimmed text is
					// sent without a numeric check.
					if(!et_price.getText().toString().trim().isEmpty()) {
						String price = et_price.getText().toString().trim();
						setGuideServicePrice(price);
						dlg.dismiss();
					}
				}
			});
			
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}
		// On the first call the dialog is already showing from the build step, so this guard
		// avoids a second show.
		if(!dlg.isShowing()) {
			dlg.show();
		}
	}
	
	//设置导游服务价格
	private void setGuideServicePrice(final String price) {
		String url = MyConfig.HOST + "user.php?act=setprice"
				+ Utils.getTokenString(this) + "&price=" +price;
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
			
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if(jsonObject.getBoolean("result")) {
						Toast.makeText(GuideTransactionActivity.this, "设置成功", Toast.LENGTH_LONG).show();
						// The label is updated from the local string only after the server returns
						// result true.
						price_oneday.setText(price);
					} else {
						Toast.makeText(GuideTransactionActivity.this, "设置服务价格失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			// Network errors are ignored, so the user gets no message.
			@Override
			public void OnError(String error) {
				
			}
		});
	}
	
	/**
	 * 提现
	 */
	public void getCrash(View v) {
		if(!hasBind) {
			bindCard(v);
		} else {
			if(crash_dlg==null) {
				crash_dlg = new AlertDialog.Builder(this).create();
				crash_dlg.setView(new EditText(this));
				crash_dlg.show();
				Window window = crash_dlg.getWindow();
				window.setContentView(R.layout.dialog_crash_layout);
				// These views are locals of the dialog and are separate from the activity's fields
				// with the same names.
				final EditText crash_price = (EditText) window.findViewById(R.id.et_crash);
				Button confirm_btn = (Button) window.findViewById(R.id.confirm_btn);
				Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
				TextView bank_name = (TextView) window.findViewById(R.id.bank_name);
				TextView tail_num = (TextView) window.findViewById(R.id.tail_num);
				ImageView bank_img = (ImageView) window.findViewById(R.id.bank_img);
				
				bank_name.setText(str_bank_name);
				tail_num.setText(tail_bank_num);
				// Copies whatever drawable the page's bank icon holds when the dialog is built.
				bank_img.setImageDrawable(GuideTransactionActivity.this.bank_icon.getDrawable());
				confirm_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String price = crash_price.getText().toString().trim();
						if(price.isEmpty()) {
							Toast.makeText(GuideTransactionActivity.this, "请填写正确的金额", Toast.LENGTH_LONG).show();
						} else {
							// "abc" or "100.5" fails parseInt and gets the error toast, 99 is
							// rejected, and 100 or more sends the trimmed text unchanged.
							int money;
							try {
								money = Integer.parseInt(price);
							} catch (NumberFormatException e) {
								Toast.makeText(GuideTransactionActivity.this, "请填写正确的金额", Toast.LENGTH_LONG).show();
								return;
							}
							if(money < 100) {
								Toast.makeText(GuideTransactionActivity.this, "提现金额请大于100", Toast.LENGTH_LONG).show();
							} else {
								sendCrashRequest(price);
							}
						}
					}
				});
				
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						crash_dlg.dismiss();
					}
				});
			}
			if(!crash_dlg.isShowing()) {
				crash_dlg.show();
			}
		}
	}
	
	//发送提现申请
	protected void sendCrashRequest(String crash) {
		String url = MyConfig.HOST + "user.php?act=withdraw" + 
				Utils.getTokenString(this);
		url += "&amount=" + crash;
		// Sends the full card number from the last info load, not the four-digit tail.
		url += "&num=" + long_bank_num;
		if(card_change) {
			url += "&bank_id=" + bank_id;
			url += "&to_act=update";
		}
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
			
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					// On result false nothing is shown and the dialog stays open.
					if(jsonObject.getBoolean("result")) {
						Toast.makeText(GuideTransactionActivity.this, "提现申请已提交", Toast.LENGTH_LONG).show();
						crash_dlg.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(GuideTransactionActivity.this, "json解析错误", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void OnError(String error) {
				Toast.makeText(GuideTransactionActivity.this, "提现申请失败", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 交易详情
	 */
	public void checkTransaction(View v) {
		Intent intent = new Intent(this,TransactionListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 绑银行卡
	 */
	public void bindCard(View v) {
		Intent intent = new Intent(this,BindBankCards.class);
		// The outcome returns to onActivityResult under BIND_CARD.
		startActivityForResult(intent, BIND_CARD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:			//设置导游日历
			// Sends the calendar's service dates and greys the button until another date is
			// tapped.
			String service_dates = calendar.getServiceDates();
			Log.d("GuideTranstraction----->set guides calendar:" ,service_dates);
			confirm_btn.setClickable(false);
			confirm_btn.setBackgroundResource(R.drawable.grey_btn);
			String url = MyConfig.HOST + "user.php?act=setcalender"
					+ Utils.getTokenString(this);
			url += "&date="+service_dates;
			NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
				
				@Override
				public void OnReceive(JSONObject jsonObject) {
					try {
						if(jsonObject.getBoolean("result")) {
							Toast.makeText(GuideTransactionActivity.this, "设置日历成功", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void OnError(String error) {
					
				}
			});
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are ignored, and super is called only for
		// RESULT_OK.
		if(resultCode==RESULT_OK) {
			if(data==null) return;
			switch (requestCode) {
			case BIND_CARD:
				// Missing extras default to false and 0, so a bind without bind_change leaves
				// withdrawals without bank_id.
				card_change = data.getBooleanExtra("bind_change",false);
				bank_id = data.getIntExtra("bank_id",0);
				getTransactionInfo();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	public void back(View v) {
		this.finish();
	}
	
}
