/*
 * Forgotten-password screen that resets a password through either a phone or an email code. The
 * tabs set PhoneIfGmail, which later decides which name field is read, how the code is requested
 * and which method goes to the server. In phone mode the SMS SDK page collects the number; in
 * email mode the server sends the code and TimeCount locks the send button for 60 seconds.
 * findPassword validates the fields, submits them and closes the screen when the server reports
 * success.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.PhoneRegisterPage;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：通过手机或邮箱验证码重设密码
 */
public class LoogLooking extends BaseActivity implements View.OnClickListener {

	private RadioButton wangji_my_tab, wangji_service_tab; // 手机找回，邮箱找回
	private EditText wangji_edit_name_phone, wangji_edit_name_gmail; // 手机号，邮箱
	private EditText wangji_edit_yanzma; // 验证码
	private EditText wangji_edit_password, wangji_edit_name_new; // 新密码，确认新密码
	private Button wangji_btn_verification, wangji_btn_ok;
	private SmallDialog dialog;
	private TimeCount time;
	/**
	 * Mode read by getCode and findPassword: 1 is phone and 2 is email; it starts as phone.
	 */
	private int PhoneIfGmail = 1;// 1=手机 2=邮箱

	/**
	 * ARGB colours for the tab text: the unselected tab uses the blue, the selected tab uses the
	 * white.
	 */
	int ColorBule = 0xff00a0e0;
	int ColorWhite = 0xffffffff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window would reject the no-title feature.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loog_looking);
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

		dialog = new SmallDialog(this, "", 0);
		findView();
		// A 60 000 ms countdown with 1 000 ms ticks, used only by the email path of getCode.
		time = new TimeCount(60000, 1000);
	}

	public void findView() {
		findViewById(R.id.wangji_back).setOnClickListener(this);
		wangji_my_tab = (RadioButton) findViewById(R.id.wangji_my_tab);
		wangji_my_tab.setOnClickListener(this);
		wangji_service_tab = (RadioButton) findViewById(R.id.wangji_service_tab);
		wangji_service_tab.setOnClickListener(this);
		wangji_edit_name_phone = (EditText) findViewById(R.id.wangji_edit_name_phone);
		wangji_edit_name_gmail = (EditText) findViewById(R.id.wangji_edit_name_gmail);
		wangji_edit_yanzma = (EditText) findViewById(R.id.wangji_edit_yanzma);
		wangji_edit_password = (EditText) findViewById(R.id.wangji_edit_password);
		wangji_edit_name_new = (EditText) findViewById(R.id.wangji_edit_name_new);
		wangji_btn_verification = (Button) findViewById(R.id.wangji_btn_verification);
		wangji_btn_verification.setOnClickListener(this);
		wangji_btn_ok = (Button) findViewById(R.id.wangji_btn_ok);
		wangji_btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wangji_back:
			finish();
			break;
		case R.id.wangji_my_tab:
			setTab(1);
			break;
		case R.id.wangji_service_tab:
			setTab(2);
			break;
		case R.id.wangji_btn_verification:
			getCode();
			break;
		case R.id.wangji_btn_ok:
			findPassword();
			break;
		}
	}

	/**
	 * 切换手机/邮箱找回
	 */
	private void setTab(int type) {
		// Switching modes clears the code and both password fields so that a code for one channel
		// is never sent with the other. Only the name field of the chosen mode stays visible.
		PhoneIfGmail = type;
		wangji_edit_yanzma.setText("");
		wangji_edit_password.setText("");
		wangji_edit_name_new.setText("");
		wangji_edit_name_phone.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		wangji_edit_name_gmail.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		wangji_my_tab.setTextColor(type == 1 ? ColorWhite : ColorBule);
		wangji_my_tab.setBackgroundResource(type == 1 ? R.drawable.tab_left_checked : R.drawable.tab_left_unchecked);
		wangji_service_tab.setTextColor(type == 2 ? ColorWhite : ColorBule);
		wangji_service_tab.setBackgroundResource(type == 2 ? R.drawable.tab_right_checked : R.drawable.tab_right_unchecked);
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Phone mode does not call the server here. The SMS SDK page handles the code request and
		// fills in the number the user entered, and the countdown is not started.
		if (PhoneIfGmail == 1) {
			PhoneRegisterPage registerPage = new PhoneRegisterPage();
			registerPage.show(this, new PhoneRegisterPage.OnRequestCode() {
				@Override
				public void onComplete(String zone, String phone) {
					wangji_edit_name_phone.setText(phone);
				}
			});
		} else {
			String email = wangji_edit_name_gmail.getText().toString().trim();
			if (email.length() > 5) {
				// Started before the request, so the button stays locked for the full minute even
				// if the request fails.
				time.start();
				String path = MyConfig.HOST + MyConfig.VERIFY_CODE_URL + "&method=email&user_name="
						+ VisitorRegByPhone.encodeParam(email);
				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// Only a failure produces a toast, showing the server's "data" text.
							// Success stays silent, and the countdown is the only sign of it.
							if (!jsonObject.getBoolean("result")) {
								Toast.makeText(LoogLooking.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String error) {
					}
				});
			} else {
				Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 提交新密码
	 */
	private void findPassword() {
		// The name is taken from whichever field the current mode shows.
		String name = (PhoneIfGmail == 1 ? wangji_edit_name_phone : wangji_edit_name_gmail).getText()
				.toString().trim();
		String code = wangji_edit_yanzma.getText().toString().trim();
		String pwd = wangji_edit_password.getText().toString().trim();
		// Checks run in a fixed order (name, code, password, confirmation), and the first failure
		// stops the submission with its own toast.
		if (name.isEmpty()) {
			Toast.makeText(this, PhoneIfGmail == 1 ? "请输入手机号码" : "请输入邮箱", Toast.LENGTH_SHORT).show();
			return;
		}
		if (code.isEmpty()) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (pwd.isEmpty()) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both entries are compared after trimming, so "abc " and "abc" count as matching.
		if (!pwd.equals(wangji_edit_name_new.getText().toString().trim())) {
			Toast.makeText(this, "输入密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// The method matches the mode ("mobile" or "email"). Every user-supplied value is passed
		// through encodeParam before it goes into the query string.
		String path = MyConfig.HOST + MyConfig.BACK_PASSWORD_VRIFICATION + "&method="
				+ (PhoneIfGmail == 1 ? "mobile" : "email") + "&user_name=" + VisitorRegByPhone.encodeParam(name)
				+ "&captcha=" + VisitorRegByPhone.encodeParam(code) + "&password=" + VisitorRegByPhone.encodeParam(pwd);
		dialog.show();
		dialog.setContent("提交中...");
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				// Dismissed before parsing, so a malformed reply still closes the progress dialog.
				dialog.dismiss();
				try {
					// The server's message is shown whatever the outcome, but the screen closes
					// only when result is true.
					Toast.makeText(LoogLooking.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					// 重设成功，回到登录页面
					if (jsonObject.getBoolean("result")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Disables the code button while counting down and re-enables it with new text when the count
	 * ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Runs once after 60 s, letting the user request another email code.
			wangji_btn_verification.setText("重新验证");
			wangji_btn_verification.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			wangji_btn_verification.setClickable(false);
			// Whole seconds are shown by integer division, for example 45 500 ms remaining gives
			// 45.
			wangji_btn_verification.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
