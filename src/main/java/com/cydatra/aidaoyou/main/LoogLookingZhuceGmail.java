/*
 * Registers an account by email in two requests. The verification button sends act=captcha with
 * the typed address once it is longer than five characters, and the server's reply is kept in
 * verify_code. The OK button checks the length again and checks that the two password fields
 * match. It then sends act=register with address, password and the typed captcha as GET
 * parameters. A true result stores the returned tokens and role in entivity and opens
 * VisitorInfoUpdate.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.entivity.YoukeYanzhengEntivity;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.user.VisitorInfoUpdate;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoogLookingZhuceGmail extends BaseActivity implements View.OnClickListener {
	private RadioButton radio_phone;
	private EditText loog_gmali_edit_name;
	private EditText loog_gmali_edit_name_new;
	private EditText loog_gmali_edit_password;
	private EditText loog_gmali_edit_password1;
	private Button loog_gmali_btn_ok;

	private Button loog_gmali_btn_verification;
	/**
	 * statue and data hold the result and message of the latest register response; they keep
	 * earlier values when a response lacks those keys.
	 */
	private String verify_code = "";
	private String statue = "";
	private String data = "";
	YoukeYanzhengEntivity entivity = new YoukeYanzhengEntivity();
	/* 邮箱注册 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loogking_gmali);
		findView();
	}

	public void findView() {
		radio_phone = (RadioButton) findViewById(R.id.loog_gmali_my_tab);
		loog_gmali_btn_ok = (Button) findViewById(R.id.loog_gmali_btn_ok);
		radio_phone.setOnClickListener(looglooking_my_tab);
		loog_gmali_btn_ok.setOnClickListener(this);

		loog_gmali_edit_name = (EditText) findViewById(R.id.loog_gmali_edit_name);
		loog_gmali_edit_password = (EditText) findViewById(R.id.loog_gmali_edit_password2);
		loog_gmali_edit_name_new = (EditText) findViewById(R.id.loog_gmali_edit_name_new);
		loog_gmali_edit_password1 = (EditText) findViewById(R.id.loog_gmali_edit_password1);

		loog_gmali_btn_verification = (Button) findViewById(R.id.loog_gmali_btn_verification);
		loog_gmali_btn_verification.setOnClickListener(this);
	}

	View.OnClickListener looglooking_my_tab = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public void gmali_btn_ok() {
		Intent gmal_ok = new Intent();
		gmal_ok.putExtra("skot", "ok");
		gmal_ok.setClass(this, VisitorInfoUpdate.class);
		startActivity(gmal_ok);
	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
			case R.id.loog_gmali_btn_verification:

				if (loog_gmali_edit_name.getText().toString().length() > 5) {
					String username = loog_gmali_edit_name.getText().toString();
					String path = MyConfig.HOST + "user.php?act=captcha" + "&method=" + "email" + "&user_name="
							+ URLEncoder.encode(username);
					loog_gmali_btn_verification.setText("获取中");
					getVerifyCode(path);
				} else {
					Toast.makeText(LoogLookingZhuceGmail.this, "获取验证码失败，请重新获取！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.loog_gmali_btn_ok:

				// loog_gmali_edit_name_new holds the password and loog_gmali_edit_password1 its
				// repeat; the captcha is read from loog_gmali_edit_password, which is bound to the
				// password2 id.
				if (loog_gmali_edit_name.getText().toString().length() > 5
						&& loog_gmali_edit_name_new.getText().toString().equals(loog_gmali_edit_password1.getText().toString())) {

					String username = loog_gmali_edit_name.getText().toString();
					String password = loog_gmali_edit_name_new.getText().toString();

					String path = MyConfig.HOST + "user.php?act=register" + "&method=email&user_name="
							+ URLEncoder.encode(username) + "&password=" + URLEncoder.encode(password)
							+ "&type=user&captcha=" + URLEncoder.encode(loog_gmali_edit_password.getText().toString());
					Toast.makeText(LoogLookingZhuceGmail.this, data, Toast.LENGTH_SHORT).show();

					register(path);
				} else {
					Toast.makeText(LoogLookingZhuceGmail.this, "不能为空！", Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
		}
	}

	private void getVerifyCode(String path) {
		NetComTools.getInstance(LoogLookingZhuceGmail.this).getNetJson(path, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {

					// verify_code holds the server's data text; the register request sends what
					// the user typed, not this value.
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
		NetComTools.getInstance(LoogLookingZhuceGmail.this).getNetJson(path, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {

				try {
					// On Android, getString turns a boolean result into the text "true" or
					// "false", which the check below compares.
					statue = jsonObject.getString("result");
					data = jsonObject.getString("data");

					// If a token key is missing, the catch skips the remaining setters, but statue
					// and data are already set, so a true result still opens the next screen.
					entivity.setSec_token(jsonObject.getString("sec_token"));
					entivity.setSuc_token(jsonObject.getString("suc_token"));
					entivity.setRole(jsonObject.getString("role"));

				} catch (JSONException e) {

					e.printStackTrace();
				}
				if (statue.equals("true")) {
					Toast.makeText(LoogLookingZhuceGmail.this, data, Toast.LENGTH_SHORT).show();
					// gmali_btn_ok passes "skot"="ok" to VisitorInfoUpdate; the tokens stay in
					// entivity and are not added to that intent.
					gmali_btn_ok();
				} else {
					Toast.makeText(LoogLookingZhuceGmail.this, data, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void OnError(String error) {

			}
		});
	}
}
