/*
 * Guide account sign-up screen with two modes, phone and email, chosen by two tabs that set
 * phoneIfGmail. In phone mode, tapping the name field or the verification button opens SMSSDK's
 * PhoneRegisterPage, which hands the zone and number back into fields. In email mode, the
 * verification button starts a 60-second TimeCount that locks the button and asks the server for
 * an email captcha. The confirm button builds a register GET URL from the form and passes it to
 * register. register stores tokens and role on success, then posts a delayed message so that
 * handler closes the dialog and, on success only, moves on to SetGuideInfoActivity.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.PhoneRegisterPage;
import cn.smssdk.gui.PhoneRegisterPage.OnRequestCode;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.utils.PreferenceUtil;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideRegByPhone extends BaseActivity implements OnClickListener {
	private Button daoyou_zhuce_btn_ok,daoyou_zhuce_btn_verification;
	private ImageView daoyou_zhuce_back;
	private EditText daoyou_zhuce_edit_name, daoyou_zhuce_edit_password,
			daoyou_zhuce_text_name, daoyou_zhuce_edit_name_new,
			daoyou_zhuce_edit_password1;
	private RadioButton daoyou_gmali, daoyou_zhuce_my_tab;
	String phoneNumber;
	private TimeCount time;
	private SmallDialog dialog;
	private String statue = "";
	private String data = "";
	private String phoneZone = "";
	/**
	 * Only the two tab listeners change this value; onClick reads it to choose the phone branch
	 * (1) or the email branch (2) for both the verification and confirm buttons.
	 */
	private int phoneIfGmail = 1;// 1为手机验证，2为邮箱验证;
	int ColorBule = 0xff00a0e0;
	int ColorWhite = 0xffffffff;
	private String verify_code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.looglooking_daoyou_phone);
		// SMSSDK is initialised here so that the PhoneRegisterPage instances shown from onClick
		// can work.
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// A single dialog is reused: confirm shows it, register rewrites its text, and handler
		// dismisses it.
		dialog = new SmallDialog(this,"",0.0f);
		findView();
		// 60000 ms total with 1000 ms ticks; onTick shows the whole seconds left, e.g. 42800 ms
		// gives "42秒".
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	OnClickListener daoyou_zhuce_back_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	OnClickListener daoyouGmaliClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Email tab: shows the plain text_name field for typing an address and hides
			// edit_name, which only fills from the phone picker.
			phoneIfGmail = 2;
			if (phoneIfGmail == 2) {
				daoyou_gmali.setTextColor(ColorWhite);
				daoyou_gmali.setBackgroundResource(R.drawable.tab_right_checked);
				daoyou_zhuce_my_tab.setTextColor(ColorBule);
				daoyou_zhuce_my_tab
						.setBackgroundResource(R.drawable.tab_left_unchecked);
				daoyou_zhuce_text_name.setVisibility(View.VISIBLE);
				daoyou_zhuce_edit_name.setVisibility(View.GONE);
			}
		}
	};
	OnClickListener daoyou_zhuce_my_tab_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Phone tab: the reverse of the email tab, restoring edit_name and hiding the
			// typed-address field.
			phoneIfGmail = 1;
			if (phoneIfGmail == 1) {
				daoyou_gmali.setTextColor(ColorBule);
				daoyou_gmali.setBackgroundResource(R.drawable.tab_right_unchecked);
				daoyou_zhuce_my_tab.setTextColor(ColorWhite);
				daoyou_zhuce_my_tab
						.setBackgroundResource(R.drawable.tab_left_checked);
				daoyou_zhuce_text_name.setVisibility(View.GONE);
				daoyou_zhuce_edit_name.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Every message dismisses the dialog, but only what == 1 (registration succeeded) leaves the
	 * screen; what == 0 keeps the form so the user can try again.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			dialog.dismiss();
			switch (msg.what) {
			case 1:// 下一个页面
				Intent intent = new Intent();
				intent.setClass(GuideRegByPhone.this, SetGuideInfoActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		};

	};

	public void findView() {
		daoyou_gmali = (RadioButton) findViewById(R.id.daoyou_zhuce_service_tab);
		daoyou_zhuce_btn_ok = (Button) findViewById(R.id.daoyou_zhuce_btn_ok);
		daoyou_gmali.setOnClickListener(daoyouGmaliClick);
		daoyou_zhuce_btn_ok.setOnClickListener(this);
		daoyou_zhuce_my_tab = (RadioButton) findViewById(R.id.daoyou_zhuce_my_tab);
		daoyou_zhuce_my_tab.setOnClickListener(daoyou_zhuce_my_tab_click);
		daoyou_zhuce_btn_verification = (Button) findViewById(R.id.daoyou_zhuce_btn_verification);
		daoyou_zhuce_btn_verification.setOnClickListener(this);
		daoyou_zhuce_edit_name = (EditText) findViewById(R.id.daoyou_zhuce_edit_name);
		daoyou_zhuce_edit_name.setOnClickListener(this);

		daoyou_zhuce_edit_password = (EditText) findViewById(R.id.daoyou_zhuce_edit_password);
		daoyou_zhuce_edit_name_new = (EditText) findViewById(R.id.daoyou_zhuce_edit_name_new);
		daoyou_zhuce_edit_password1 = (EditText) findViewById(R.id.daoyou_zhuce_edit_password1);
		daoyou_zhuce_text_name = (EditText) findViewById(R.id.daoyou_zhuce_text_name);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// This label is one of the two texts the email branch accepts, so a new code can be
			// requested once the countdown ends.
			daoyou_zhuce_btn_verification.setText("重新验证");
			daoyou_zhuce_btn_verification.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared on every tick, which keeps the button locked for the whole
			// countdown.
			daoyou_zhuce_btn_verification.setClickable(false);
			daoyou_zhuce_btn_verification.setText(millisUntilFinished / 1000
					+ "秒");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The phone number is never typed: tapping the field opens the SMSSDK picker, and its
		// callback fills the field and the zone.
		case R.id.daoyou_zhuce_edit_name:
			PhoneRegisterPage registerPage = new PhoneRegisterPage();
			// 令编写的事件侦听器生效
			registerPage.show(this, new OnRequestCode() {

				@Override
				public void onComplete(String zone, String phone) {
					phoneZone = zone;
					phoneNumber = phone;
					daoyou_zhuce_edit_name.setText(phone);
					// The blue background marks that a phone number has been picked.
					daoyou_zhuce_btn_ok.setBackgroundResource(R.drawable.blue_enable_btn);
				}
			});

			break;
		case R.id.daoyou_zhuce_btn_verification:
			System.out.println(phoneIfGmail + "phoneIfGmail");
			if (phoneIfGmail == 1) {
				PhoneRegisterPage registerPage2 = new PhoneRegisterPage();
				// 令编写的事件侦听器生效
				registerPage2.show(this, new OnRequestCode() {

					@Override
					public void onComplete(String zone, String phone) {
						phoneZone = zone;
						phoneNumber = phone;
						daoyou_zhuce_edit_name.setText(phone);
						daoyou_zhuce_btn_ok.setBackgroundResource(R.drawable.blue_enable_btn);
					}
				});
			} else if (phoneIfGmail == 2) {

				// The label acts as the state check: during the countdown it reads "N秒", so repeat
				// taps match neither string and send nothing.
				if (daoyou_zhuce_btn_verification.getText().toString()
						.equals("获取验证码")
						|| daoyou_zhuce_btn_verification.getText().toString()
								.equals("重新验证")) {
					time.start();
					if (daoyou_zhuce_text_name.getText().toString().length() > 5) {
						String username = daoyou_zhuce_text_name.getText()
								.toString();
						String path = MyConfig.HOST
								+ "user.php?act=captcha" + "&method=" + "email"
								+ "&user_name=" + username;
						daoyou_zhuce_btn_verification.setText("获取中");
						getVerifyCode(path);
					} else {
						Toast.makeText(GuideRegByPhone.this, "请正确输入邮箱",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.daoyou_zhuce_btn_ok:
			// Phone mode needs a number longer than 6 characters and matching entries in
			// edit_name_new and edit_password1; the password comes from edit_name_new and the
			// captcha from edit_password.
			if (phoneIfGmail == 1) {
				if (daoyou_zhuce_edit_name.getText().toString().length() > 6
						&& daoyou_zhuce_edit_name_new
								.getText()
								.toString()
								.equals(daoyou_zhuce_edit_password1.getText()
										.toString())) {
					String username = daoyou_zhuce_edit_name.getText().toString();
					String password = daoyou_zhuce_edit_name_new.getText().toString();
					// Only the user name and password go through VisitorRegByPhone.encodeParam;
					// the captcha and zone are appended as they stand.
					String path = MyConfig.HOST
							+ "user.php?act=register" + "&method=mobile"
							+ "&user_name=" + VisitorRegByPhone.encodeParam(username) + "&password=" + VisitorRegByPhone.encodeParam(password)
							+ "&type=guide" + "&captcha=" + daoyou_zhuce_edit_password.getText().toString();
					// phoneZone stays empty unless the picker callback has run.
					path  += "&zone=" + phoneZone;
					dialog.show();
					dialog.setContent("请稍候...");
					register(path);
				} else {
					Toast.makeText(GuideRegByPhone.this, "输入有误",
							Toast.LENGTH_SHORT).show();

				}
			} else if (phoneIfGmail == 2) {
				// Email mode needs a password longer than 5 characters that equals the
				// confirmation field; the address itself was length-checked when the code was
				// requested.
				if (daoyou_zhuce_edit_name_new.getText().toString().length() > 5
						&& daoyou_zhuce_edit_name_new
								.getText()
								.toString()
								.equals(daoyou_zhuce_edit_password1.getText()
										.toString())) {
					String username = daoyou_zhuce_text_name.getText()
							.toString();
					String password = daoyou_zhuce_edit_name_new.getText()
							.toString();
					String path = MyConfig.HOST
							+ "user.php?act=register" + "&method=email"
							+ "&user_name=" + VisitorRegByPhone.encodeParam(username) + "&password=" + VisitorRegByPhone.encodeParam(password)
							+ "&type=guide" + "&captcha=" + daoyou_zhuce_edit_password.getText().toString();
					dialog.show();
					dialog.setContent("请稍候...");
					register(path);
				} else {
					Toast.makeText(GuideRegByPhone.this, "密码不能低于5位数",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		}
	}

	public void back(View v) {
		finish();
	}

	public interface OnComplete{
		public void onResponse(String v);
	}
	/**
	 * Puts the response's "data" string into verify_code; the error callback does nothing, so the
	 * countdown alone governs the button.
	 */
	private void getVerifyCode(String path){
		NetComTools.getInstance(GuideRegByPhone.this).getNetJson(path,
				new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jObj) {
						try {
							verify_code = jObj.getString("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String e) {

					}
				});
	}
	/**
	 * The register response's "result" is compared as the string "true". A missing suc_token,
	 * sec_token or role throws JSONException, which is treated as failure (message 0).
	 */
	private void register(String path) {
		NetComTools.getInstance(GuideRegByPhone.this).getNetJson(path,
				new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jObj) {
						try {
							statue = jObj.getString("result");
							data = jObj.getString("data");
							// The server's message is shown before the outcome is known, and the
							// 2000 ms delay keeps it visible before handler closes the dialog.
							dialog.setContent(data);
							if (statue.equals("true")) {
								PreferenceUtil p = PreferenceUtil
										.getInstance(GuideRegByPhone.this);
								p.saveString("suc_token",
										jObj.getString("suc_token"));
								p.saveString("sec_token",
										jObj.getString("sec_token"));
								String role = jObj.getString("role");
								p.saveString("role", role);
								if (role != null && role.equals("guide")) {
									// IDaoYou.guide is only ever set to true here, never cleared.
									IDaoYou.guide = true;
								}
								handler.sendEmptyMessageDelayed(1, 2000);

							} else {
								handler.sendEmptyMessageDelayed(0, 2000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessageDelayed(0, 2000);
						}
					}

					@Override
					public void OnError(String e) {
						dialog.setContent("网络连接失败");
						handler.sendEmptyMessageDelayed(0, 2000);
					}
				});
	}

}
