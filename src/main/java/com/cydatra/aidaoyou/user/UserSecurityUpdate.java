/*
 * Shows the user's bound email and phone and lets them bind a new email with an emailed code, bind
 * a phone through the SMSSDK RegisterPage, or change the password. Email and phone come first from
 * the User object cached under "user"; if either is missing, both are fetched from the setsafe
 * endpoint and written back to the cache. The email and password popups are CustomPopupWindows
 * that send their button clicks back to this activity's onClick. So menuWindow must be opened by a
 * row click before any popup-button case runs. Each successful server update refreshes both the
 * on-screen label and the cached User.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;
import cn.smssdk.gui.RegisterPage.OnRequestCode;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.PreferenceUtil;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CustomPopupWindow;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSecurityUpdate extends Activity implements OnClickListener{
	private TextView email;
	private TextView phone;
	private RelativeLayout rl_pwd;
	private RelativeLayout rl_email;
	private RelativeLayout rl_phone;
	
	/**
	 * Created on each phone-row click; verifyBindState reports the server's answer back through
	 * requestSuccess or requestFailure on this instance.
	 */
	private RegisterPage registerPage;
	
	private SmallDialog dialog;
	private ACache mCache;
	private User mUser;
	
	private CustomPopupWindow menuWindow;
	//API
	private static final String APP_SECRET = "YOUR_SMSSDK_APP_SECRET";
	private static final String APP_KEY = "YOUR_SMSSDK_APP_KEY";
	/**
	 * Set only after a successful phone bind; onResume copies it into the phone label when the
	 * activity comes back to the foreground.
	 */
	private String phoneNumber = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_anquan);
		dialog = new SmallDialog(this, "",0);
		mCache = ACache.get(this,"idaoyoo");
		
		rl_email = (RelativeLayout)findViewById(R.id.rl_email);
		rl_phone = (RelativeLayout)findViewById(R.id.rl_phone);
		rl_pwd= (RelativeLayout)findViewById(R.id.rl_pwd);
		
		email = (TextView)findViewById(R.id.email);
		phone = (TextView)findViewById(R.id.phone);
		
		rl_email.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_pwd.setOnClickListener(this);
		
		// Null on a first run or an empty cache, so a blank User is made; the later setters and
		// cache writes need a non-null target.
		mUser = (User)mCache.getAsObject("user");
		if(mUser == null){
			mUser = new User();
		}
		// If either field is missing, both are fetched from the server; otherwise the cached
		// values are shown with no network call.
		if(mUser.getEmail() == null || mUser.getPhone() == null){
			getSecurityInfo();
		}else{
			setCacheInfo(mUser);
		}
	}
	
	private void setCacheInfo(User user) {
		email.setText(user.getEmail());
		phone.setText(user.getPhone());
	}
	
	/**
	 * Shows the progress dialog, then requests setsafe with the token query appended. Only a true
	 * "result" fills the labels and cache. A false result, a JSON error or OnError just dismisses
	 * the dialog.
	 */
	private void getSecurityInfo(){
		if(!dialog.isShowing()){
			dialog.show();
		}
		dialog.setContent("请稍后...");

		String url = MyConfig.HOST + "user.php?act=setsafe";
		url += Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if(jsonObject.getBoolean("result")){
						JSONObject jo = jsonObject.getJSONObject("data");
						String email_str = jo.getString("email");
						String phone_str = jo.getString("mobile_phone");
						email.setText(email_str);
						phone.setText(phone_str);
						mUser.setEmail(email_str);
						mUser.setPhone(phone_str);
						mCache.put("user", mUser);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void OnError(String error) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Handles the three rows of this layout and also the buttons inside the popups. Each
		// CustomPopupWindow is given this activity as listener together with the array of button
		// ids it should route here.
		switch (v.getId()) {
		case R.id.rl_email:
			menuWindow = new CustomPopupWindow(UserSecurityUpdate.this, R.layout.pop_email_binding,
					new int[]{R.id.email_confirm_btn,R.id.email_cancel_btn,R.id.email_send_code_btn},UserSecurityUpdate.this);
			menuWindow.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0);
			
			break;
		case R.id.rl_phone:
			// The SDK is initialised on every phone-row click before the page is shown. onComplete
			// hands the verified code, phone and zone to verifyBindState.
			SMSSDK.initSDK(this, APP_KEY, APP_SECRET);
			registerPage = new RegisterPage();
			registerPage.show(this, new OnRequestCode() {
				
				@Override
				public void onComplete(String code, String phone,String zone) {
					verifyBindState(code, phone,zone);
				}
			});
			break;
		case R.id.rl_pwd:
			menuWindow = new CustomPopupWindow(UserSecurityUpdate.this, R.layout.pop_pwd_update,
					new int[]{R.id.pwd_confirm_btn,R.id.pwd_cancel_btn},UserSecurityUpdate.this);
			menuWindow.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0);
			break;
		case R.id.email_send_code_btn:
			 getEmailCode();
			break;
		case R.id.email_confirm_btn:
			 verifyEmail();
			break;
		case R.id.email_cancel_btn:
		// Both cancel buttons fall through to close whichever popup is current.
		case R.id.pwd_cancel_btn:
			menuWindow.dismiss();
			break;
		case R.id.pwd_confirm_btn:
			updatePwd();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the address and code from the open popup; if either is empty, a toast is shown and no
	 * request is sent. On a true result the label, the cached User and the popup are updated and
	 * closed. On false, only a toast is shown and the popup stays open for a retry. Network errors
	 * are ignored.
	 */
	private void verifyEmail() {
		EditText email_addr = (EditText)menuWindow.findViewById(R.id.email_address);
		final String email_address = email_addr.getText().toString().trim();
		if(email_address.isEmpty()){
			Toast.makeText(UserSecurityUpdate.this, "请填写邮箱地址",Toast.LENGTH_LONG).show();
		}else{
			EditText code = (EditText)menuWindow.findViewById(R.id.email_code);
			String code_str = code.getText().toString().trim();
			if(code_str.isEmpty()){
				Toast.makeText(UserSecurityUpdate.this, "请填写邮箱地址",Toast.LENGTH_LONG).show();
			}else{
				String url = MyConfig.HOST + "user.php?act=setemail";
				url += Utils.getTokenString(this);
				url+= "&captcha=" + code_str;
				url+= "&email=" + email_address;
				NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
					
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							if(jsonObject.getBoolean("result")){
								Toast.makeText(UserSecurityUpdate.this, "绑定成功",Toast.LENGTH_LONG).show();
								email.setText(email_address);
								mUser.setEmail(email_address);
								mCache.put("user", mUser);
								
								menuWindow.dismiss();
							}else{
								Toast.makeText(UserSecurityUpdate.this, "绑定失败",Toast.LENGTH_LONG).show();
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
	
	/**
	 * Asks the server to email a captcha, passing the address as user_name with method=email and
	 * no token. The user must do this before verifyEmail so they have a code to enter. Only the
	 * outcome toast is shown; the popup stays open.
	 */
	private void getEmailCode() {
		EditText email = (EditText)menuWindow.findViewById(R.id.email_address);
		final String email_address = email.getText().toString().trim();
		if(email_address.isEmpty()){
			Toast.makeText(UserSecurityUpdate.this, "请填写邮箱地址",Toast.LENGTH_LONG).show();
		}else{
			String url = MyConfig.HOST + "user.php?act=captcha";
			url+= "&method=email";
			url+= "&user_name=" + email_address;
			Log.d("TAG", "UserSecurity:" + url);
			NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
				
				@Override
				public void OnReceive(JSONObject jsonObject) {
					try {
						if(jsonObject.getBoolean("result")){
							Toast.makeText(UserSecurityUpdate.this, "邮箱验证码已发送",Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(UserSecurityUpdate.this, "邮箱验证码发送失败",Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void OnError(String error) {}
			});
		}
	}

	/**
	 * Sends the RegisterPage's code, phone and zone to setmobile with the token. On success it
	 * stores the number in phoneNumber and the cached User, and the label is only updated later in
	 * onResume. On failure the server's "data" text is passed to requestFailure for the page to
	 * show.
	 */
	public void verifyBindState(String code,final String phoneNum,String zone) {
		
		String url = MyConfig.HOST + "user.php?act=setmobile";
		url += Utils.getTokenString(this);
		url += "&mobile=" + phoneNum;
		url += "&zone=" + zone;
		url += "&captcha=" + code;
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if(jsonObject.getBoolean("result")){
						phoneNumber  = phoneNum;
						mUser.setPhone(phoneNum);
						mCache.put("user", mUser);
						registerPage.requestSuccess();
					}else{
						registerPage.requestFailure(jsonObject.getString("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void OnError(String error) {}
		});
		
	}

	private boolean checkPhoneNum(){
		String phone_str = phone.getText().toString().trim();
		
		if(TextUtils.isEmpty(phone_str)){
			Toast.makeText(UserSecurityUpdate.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
		}else{
			if(isMobile(phone_str)){
				return true;
			}else{
				Toast.makeText(UserSecurityUpdate.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
			}
		}
		return false;
	}
	
	/**
	 * 验证手机号码地址
	 */
	public  boolean isMobile(String mobiles) {
		// matches requires the whole string to fit, so "13812345678" passes, while "12812345678"
		// (second digit 2) and "1381234567" (10 digits) fail.
		String telRegex = "[1][358]\\d{9}";// 验证11位手机号码,第二位可为3,5,8
		return mobiles.matches(telRegex);
	}
	
	public void back(View v){
		finish();
	}
	
	/**
	 * Validates in order: old password non-empty, new non-empty, new equal to confirm after
	 * trimming. The first failing field gets focus and no request is sent. Both passwords are
	 * Uri.encode'd so that characters such as & or = cannot break the query.
	 */
	public void updatePwd(){
		EditText old_pwd = (EditText)menuWindow.findViewById(R.id.old_pwd);
		EditText new_pwd = (EditText)menuWindow.findViewById(R.id.new_pwd);
		EditText confirm_pwd = (EditText)menuWindow.findViewById(R.id.confirm_pwd);
		
		String old_pwd_str = old_pwd.getText().toString().trim();
		if(old_pwd_str.equals("")){
			Toast.makeText(UserSecurityUpdate.this,"请输入旧密码", Toast.LENGTH_SHORT).show();
			old_pwd.requestFocus();
		}else if(new_pwd.getText().toString().trim().equals("")){
			Toast.makeText(UserSecurityUpdate.this,"请输入新密码", Toast.LENGTH_SHORT).show();
			new_pwd.requestFocus();
		}else if(!new_pwd.getText().toString().trim().equals(confirm_pwd.getText().toString().trim())){
			Toast.makeText(UserSecurityUpdate.this,"新密码填写不一致", Toast.LENGTH_SHORT).show();
			confirm_pwd.requestFocus();
		}else{
			final String new_pwd_str = new_pwd.getText().toString().trim();
			String url = MyConfig.HOST + "user.php?act=setpwd";
			url += Utils.getTokenString(this);
			url+= "&oldpwd=" + Uri.encode(old_pwd_str);
			url+= "&newpwd=" + Uri.encode(new_pwd_str);
			NetComTools.getInstance(UserSecurityUpdate.this).getNetJson(url, new JsonDataListener() {
				@Override
				public void OnReceive(JSONObject jsonObject) {
					try {
						// A successful change returns fresh suc_token and sec_token, which replace
						// the stored ones in preferences.
						if(jsonObject.getBoolean("result")){
							PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(UserSecurityUpdate.this);
							preferenceUtil.saveString("suc_token", jsonObject.getString("suc_token"));
							preferenceUtil.saveString("sec_token", jsonObject.getString("sec_token"));
						}
						// The server's "data" text is toasted on success and failure alike; a
						// missing key falls into the catch and shows the generic failure toast.
						String data = jsonObject .getString("data");
						Toast.makeText(UserSecurityUpdate.this,data, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						Toast.makeText(UserSecurityUpdate.this,"密码修改失败", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void OnError(String error) {
					Toast.makeText(UserSecurityUpdate.this,"网络连接失败", Toast.LENGTH_SHORT).show();
				}
			});
			// The popup closes as soon as the request is sent, so the result reaches the user only
			// as a toast.
			menuWindow.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(phoneNumber!=null){
			phone.setText(phoneNumber);
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 0 with RESULT_OK copies the "phone" extra into the label and the cache;
		// super is reached only for RESULT_OK.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 0:
				String phone_str = data.getStringExtra("phone");
				phone.setText(phone_str);
				mUser.setPhone(phone_str);
				mCache.put("user", mUser);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
