/*
 * Screen for binding a phone number to the account. getCode checks the number's format, opens the
 * SMSSDK page that sends a verification code, and locks the code button during a countdown.
 * bindPhone sends the number and the typed code to the server's setmobile action. After a
 * successful bind, data_change makes finish return the number to the caller.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.PhoneRegisterPage;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends Activity {
	
	/**
	 * Passed to SMSSDK.initSDK on every getCode tap.
	 */
	private static final String APP_KEY="YOUR_SMSSDK_APP_KEY";
	private static final String APP_SECRET ="YOUR_SMSSDK_APP_SECRET";

	Button code_btn;
	Button confirm_btn;
	
	EditText phone;
	EditText code;
	
	private final int TIME_VALUE=30;
	/**
	 * Set only when the server reports a successful bind.
	 */
	private boolean data_change =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_phone_layout);
		code_btn = (Button) findViewById(R.id.code_btn);
       phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// If nothing was bound, no result is set, so the caller gets the default RESULT_CANCELED.
		if(data_change){
			Intent intent = new Intent();
			String phone_str = phone.getText().toString();
			intent.putExtra("phone",phone_str );
			setResult(Activity.RESULT_OK,intent);
		}
		super.finish();
	}
	/**
	 * 获取验证码
	 * @param v
	 */
	public void getCode(View v) {
		// Runs before the number is validated, so the SDK is set up on every tap, even one the
		// check rejects.
		SMSSDK.initSDK(this, APP_KEY, APP_SECRET);
		if(checkPhoneNum()){
			// The button stays locked until the timer's onFinish unlocks it.
			code_btn.setClickable(false);
			timer.start();
			// The SMS page sends the code and hands back the number it went to; the code is typed below.
			new PhoneRegisterPage().show(this, new PhoneRegisterPage.OnRequestCode() {
				@Override
				public void onComplete(String zone, String number) {
					// The number returned by the SMS page replaces the typed one, so bindPhone
					// sends the number the code went to.
					phone.setText(number);
				}
			});
		}
		
	}
	/**
	 * 验证手机号码格式
	 * @return
	 */
	private boolean checkPhoneNum() {
		boolean flag =false;
		String phone_str = phone.getText().toString().trim();
		if(TextUtils.isEmpty(phone_str)){
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
		}
		else if(!isMobile(phone_str)){
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
		}
		else{
			flag =true;
		}
		return flag;
	}
	public boolean isMobile(String mobiles){    
		// matches needs the whole string to fit: 11 digits, the first 1 and the second 3, 5 or 8.
		// For example, "13812345678" passes, while "17812345678" and "1381234567" fail.
		String telRegex = "[1][358]\\d{9}";  
		return mobiles.matches(telRegex);    
	}   
	/**
	 * 秒数倒计时
	 */
	CountDownTimer timer=new CountDownTimer(1000*10,1000){

		@Override
		public void onTick(long millisUntilFinished) {
			code_btn.setText("重新发送("+millisUntilFinished/1000+"s)");
			
		}
		@Override
		public void onFinish() {
			code_btn.setText("获取验证码");
			code_btn.setClickable(true);
			
		}
		
	};
	/**
	 * 绑定手机号
	 * @param v
	 */
	public void bindPhone(View v){
         // Only emptiness is checked here, not the format that getCode enforces.
         String phone_str = phone.getText().toString().trim();
		if(TextUtils.isEmpty(phone_str)){
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
		}
		else{
			String code_str = code.getText().toString().trim();
			if(TextUtils.isEmpty(code_str))
				Toast.makeText(this, "请填写验证码", Toast.LENGTH_LONG).show();
			else{
				String url = MyConfig.HOST+"user.php?act=setmobile"+Utils.getTokenString(this);
				url +="&mobile=" + phone_str;
				url +="&captcha=" + code_str;
				NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// When result is false, no message is shown and data_change stays
							// false.
							if (jsonObject.getBoolean("result")) {
								Toast.makeText(BindPhoneActivity.this, "手机绑定成功", Toast.LENGTH_LONG).show();
								data_change = true;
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
		}
	}
	
	
	public void returnBack(View v){
		finish();
	}
}
