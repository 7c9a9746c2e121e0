/*
 * Registers a user account, by phone number or by email. PhoneIfGmail holds the mode, and each
 * mode tab resets the inputs. The code button either opens SMSSDK's PhoneRegisterPage, which
 * reports the zone and number, or requests an email captcha and starts a 60-second countdown that
 * blocks resending. The register button checks the inputs, builds a register URL and sends it. On
 * success the tokens and role from the response go to PreferenceUtil, and handler later closes the
 * progress dialog and moves on to VisitorInfoUpdate.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.PhoneRegisterPage;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.entivity.YoukeYanzhengEntivity;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.user.VisitorInfoUpdate;
import com.cydatra.aidaoyou.utils.PreferenceUtil;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorRegByPhone extends BaseActivity implements
		View.OnClickListener {

	YoukeYanzhengEntivity yanzheng_entivity = new YoukeYanzhengEntivity();

	private EditText emailEditText, pwdEditText, codeEditText,
			pwdConfirmEt;
	private RadioButton emailRadio, phoneRadio;
	private Button codeBtn, registerBtn;
	private SmallDialog dialog;
	public String weatherResult;
	/**
	 * Keep the "result" and "data" fields of the latest register response.
	 */
	private String statue = "";
	private String data = "";
	/**
	 * Filled only by PhoneRegisterPage's callback; an empty value means that page never finished.
	 */
	private String phoneZone = "";// 区域号
	private String phoneNumber = "";
	private int PhoneIfGmail = 1;// 1=手机 2=邮箱
	private String verify_code = "";// 邮箱验证码

	private TimeCount time;
	private TextView segLine;

	int ColorBule = 0xff00a0e0;
	int ColorWhite = 0xffffffff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loogking_zhuce);
		// SMSSDK must be set up before the code button can open PhoneRegisterPage.
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

		// One dialog is reused for the "registering" progress text and for the final result or
		// error message.
		dialog = new SmallDialog(this, "", 0);
		findView();

		// A 60 s countdown that ticks once per second; only email mode starts it.
		time = new TimeCount(60000, 1000);
	}

	public void findView() {
		emailRadio = (RadioButton) findViewById(R.id.email_radio);
		emailRadio.setOnClickListener(looglookingGmail);
		phoneRadio = (RadioButton) findViewById(R.id.phone_radio);
		phoneRadio.setOnClickListener(loog_zhuce_my_tab_click);

		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
		codeBtn = (Button) findViewById(R.id.code_btn);
		codeBtn.setOnClickListener(this);
		emailEditText = (EditText) findViewById(R.id.email_edittext);
		segLine = (TextView) findViewById(R.id.seg_line);
		codeEditText = (EditText) findViewById(R.id.code_edittext);
		// Only the register button's background changes with the code length. The click handler
		// still makes its own checks, so an empty code is caught there in phone mode.
		codeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0)
					registerBtn.setBackgroundResource(R.drawable.blue_enable_btn);
				else
					registerBtn
							.setBackgroundResource(R.drawable.blue_disable_btn);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		pwdEditText = (EditText) findViewById(R.id.pwd_edittext);
		pwdConfirmEt = (EditText) findViewById(R.id.pwd_confirm_et);
	}

	View.OnClickListener loog_zhuce_back_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Phone tab: sets mode 1, hides the email field and divider, and clears every input. It resets
	 * the code button text so the email send check accepts it again.
	 */
	View.OnClickListener loog_zhuce_my_tab_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PhoneIfGmail = 1;
			emailEditText.setText("");
			emailEditText.setVisibility(View.GONE);
			codeEditText.setText("");
			pwdEditText.setText("");
			pwdConfirmEt.setText("");
			segLine.setVisibility(View.GONE);
			codeBtn.setText("获取验证码");
			emailRadio.setTextColor(ColorBule);
			emailRadio.setBackgroundResource(R.drawable.tab_right_unchecked);
			phoneRadio.setTextColor(ColorWhite);
			phoneRadio.setBackgroundResource(R.drawable.tab_left_checked);
		}
	};
	/**
	 * Email tab: sets mode 2, shows and focuses the email field, and clears every input.
	 */
	View.OnClickListener looglookingGmail = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PhoneIfGmail = 2;
			emailEditText.setText("");
			pwdEditText.setText("");
			pwdConfirmEt.setText("");
			codeEditText.setText("");
			emailEditText.setVisibility(View.VISIBLE);
			emailEditText.requestFocus();
			segLine.setVisibility(View.VISIBLE);
			codeBtn.setText("获取验证码");
			emailRadio.setTextColor(ColorWhite);
			emailRadio.setBackgroundResource(R.drawable.tab_right_checked);
			phoneRadio.setTextColor(ColorBule);
			phoneRadio.setBackgroundResource(R.drawable.tab_left_unchecked);
		}
	};

	public void looglooking() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_btn: {
			// In phone mode the SDK page sends the SMS itself. This code only keeps the zone and
			// number it returns, for the register URL.
			if (PhoneIfGmail == 1) {
				PhoneRegisterPage registerPage = new PhoneRegisterPage();
				registerPage.show(this, new PhoneRegisterPage.OnRequestCode() {
					@Override
					public void onComplete(String zone, String phone) {
						phoneZone = zone;
						phoneNumber = phone;
					}
				});
			} else if (PhoneIfGmail == 2) {
				// This text check blocks resends: during the countdown the button reads "N秒后重发",
				// which matches neither string.
				if (codeBtn.getText().toString().equals("获取验证码")
						|| codeBtn.getText().toString().equals("重新验证")) {
					if (emailEditText.getText().toString().length() > 5) {
						// The countdown starts before the request is sent and keeps running even
						// if the request fails.
						time.start();
						String username = emailEditText.getText().toString();
						String path = MyConfig.HOST
								+ "user.php?act=captcha" + "&method="
								+ "email" + "&user_name=" + encodeParam(username);
						getVerifyCode(path);
					} else {
						Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				Toast.makeText(VisitorRegByPhone.this, "请耐心等待",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.register_btn:

			if (PhoneIfGmail == 1) {// 手机
				// 验证码
				if (codeEditText.getText().toString().trim().isEmpty()) {
					Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The confirm field is the password that gets sent; the first field must match it
				// after trimming.
				String pwd = pwdConfirmEt.getText().toString().trim();
				if (pwd.isEmpty()) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (pwdEditText.getText().toString().trim().equals(pwd)) {
					dialog.show();
					dialog.setContent("注册中...");
					String captcha = codeEditText.getText().toString().trim();
					// The zone, number and captcha go into the URL as they are; only the password
					// is URL-encoded.
					String path = MyConfig.HOST + "user.php?act=register"
							+ "&method=mobile&zone=" + phoneZone + "&user_name="
							+ phoneNumber + "&password=" + encodeParam(pwd)
							+ "&type=user&captcha=" + captcha;
					register(path);
				} else {
					Toast.makeText(this, "输入密码不一致", Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (PhoneIfGmail == 2) {
				String email = emailEditText.getText().toString().trim();
				// The register check allows 5 characters, one fewer than sending a code does.
				if (email.isEmpty() || email.length() < 5) {
					Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				String pwd = pwdConfirmEt.getText().toString().trim();
				if (pwd.isEmpty()) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (pwdEditText.getText().toString().trim().equals(pwd)) {
					String path = MyConfig.HOST
							+ "user.php?act=register"
							+ "&method=email&user_name="
							+ encodeParam(email)
							+ "&password="
							+ encodeParam(pwd)
							+ "&type=user&captcha="
							+ codeEditText.getText().toString().trim();

					dialog.show();
					dialog.setContent("注册中...");
					register(path);
				} else {
					Toast.makeText(this, "输入密码不一致", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			break;
		default:
			break;
		}
	}

	// Encodes a value for use as a URL query parameter
	static String encodeParam(String value) {
		// URL-encodes with UTF-8, e.g. "a b&c" becomes "a+b%26c"; if the encoding fails, the raw
		// value is returned.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Opens VisitorInfoUpdate with the extra "skot" set to "ok".
	 */
	public void gmali_btn_ok() {

		Intent intent = new Intent();
		intent.putExtra("skot", "ok");
		intent.setClass(VisitorRegByPhone.this, VisitorInfoUpdate.class);
		startActivity(intent);
	}

	/**
	 * Stores the response's "data" field in verify_code. Errors are silent, and the countdown
	 * keeps running.
	 */
	private void getVerifyCode(String path) {
		NetComTools.getInstance(this).getNetJson(path,
				new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {

							verify_code = jsonObject.getString("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String error) {

					}
				});
	}

	private void register(String path) {
		NetComTools.getInstance(this).getNetJson(path,
				new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// Success means result is the string "true"; any other value shows the
							// server's data text as the error.
							statue = jsonObject.getString("result");
							data = jsonObject.getString("data");

							if (statue.equals("true")) {
								PreferenceUtil pre = PreferenceUtil
										.getInstance(VisitorRegByPhone.this);
								// The keys are read one by one. If a later one such as "role" is
								// missing, the tokens already saved stay saved, and the catch
								// closes the dialog without logging in.
								pre.saveString("suc_token",
										jsonObject.getString("suc_token"));
								pre.saveString("sec_token",
										jsonObject.getString("sec_token"));
								String role = jsonObject.getString("role");
								pre.saveString("role", role);

								// Only the role "guide" sets the global guide flag; other roles
								// leave it unchanged.
								if (role != null && role.equals("guide")) {
									IDaoYou.guide = true;
								}

								pre.saveBoolean("login", true);

								dialog.setContent("注册成功");
								// Message 1 after 1 s goes on to VisitorInfoUpdate; failures send
								// message 0 after 2 s so the error text can be read.
								handler.sendEmptyMessageDelayed(1, 1000);

							} else {
								String data = jsonObject.getString("data");
								dialog.setContent(data);
								handler.sendEmptyMessageDelayed(0, 2000);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessageDelayed(0, 2000);
						}
					}

					@Override
					public void OnError(String error) {
						dialog.setContent("网络连接失败");
						handler.sendEmptyMessageDelayed(0, 2000);
					}
				});
	}

	/**
	 * Built on the UI thread, so handleMessage runs there and can touch the dialog. Every message
	 * closes the dialog, and only what == 1 navigates away.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				intent.setClass(VisitorRegByPhone.this,
						VisitorInfoUpdate.class);
				// CLEAR_TOP with finish() leaves the registration screen off the back stack, and
				// the "register" extra tells the next screen where it came from.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("register", true);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Locks the code button while counting down and unlocks it at the end.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// "重新验证" is one of the two texts the send check accepts, so a new email code can be
			// requested.
			codeBtn.setText("重新验证");
			codeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeBtn.setClickable(false);
			// Shows whole seconds left, e.g. 42500 ms gives "42秒后重发".
			codeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * A callback that hands over one response string.
	 */
	public interface OnComplete {
		void onResponse(String response);
	}

}
