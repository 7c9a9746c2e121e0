/*
 * Login screen. Plain buttons lead to password recovery (LoogLooking), and a register overlay
 * offers visitor or guide sign-up (VisitorRegByPhone, GuideRegByPhone). The login button rejects
 * blank fields, then POSTs user_name and password through AsyncHttpClient. A successful reply
 * stores both tokens, the role and a login flag in PreferenceUtil. Either way, ResultHandler
 * receives a message one second later; it closes the dialog and, only on SUCCESS, finishes the
 * activity.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.utils.PreferenceUtil;
import com.cydatra.aidaoyou.widget.SmallDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements OnClickListener{

	private static final String TAG = "MianLoog";
	/**
	 * Created in onCreate on the main thread, so its delayed messages run there and may touch the
	 * dialog and finish the activity.
	 */
	public class ResultHandler extends Handler {
		public static final int SUCCESS = 0;
		public static final int ERROR   = 1;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS: 
					dialog.dismiss();
					finish(); 
					break;
				case ERROR:
					dialog.dismiss(); 
					break;
			}
		}
	}
	private RelativeLayout loog_quanji_beijing_yingchang;
	private Button loog_quanji_beijing_quxiao;
	private Button  forgetBtn, visitorBtn, guideBtn;
	private Button  zhucheTankuang;
	private EditText loog_name, loog_password;
	private Button  login_btn;
	private ResultHandler resultHandler;
	/**
	 * Being static, this field is shared by all LoginActivity instances; each findViewById call
	 * replaces it with a dialog tied to the newest activity.
	 */
	private static SmallDialog dialog;
	String loogName = "", loogPwd = "";
	/**
	 * The cancel button and a tap on the overlay background (next listener) both hide the
	 * register-choice overlay in the same way.
	 */
	View.OnClickListener loog_quanji_beijing_quxiao_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			loog_quanji_beijing_yingchang.setVisibility(View.GONE);

		}
	};
	View.OnClickListener loog_quanji_beijing_yingchang_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			loog_quanji_beijing_yingchang.setVisibility(View.GONE);

		}
	};
	/**
	 * The register button only reveals the overlay; the visitor and guide buttons inside it start
	 * the actual sign-up screens.
	 */
	View.OnClickListener zhucheTankuang_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			loog_quanji_beijing_yingchang.setVisibility(View.VISIBLE);

		}
	};
	View.OnClickListener loog_ok_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			loogGo();
		}
	};
	View.OnClickListener looglookingClickWangji = new OnClickListener() {

		@Override
		public void onClick(View v) {
			looglookingWangji();
		}
	};
	View.OnClickListener looglookingClickZhuce = new OnClickListener() {

		@Override
		public void onClick(View v) {
			visitorRegister();
		}
	};
	View.OnClickListener looglookingDaoyou = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Looglookingdaoyou();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_loog);
		findViewById();
		resultHandler = new ResultHandler();
	}

	public void findViewById() {
		forgetBtn = (Button) findViewById(R.id.loog_btn_wangji);
		visitorBtn = (Button) findViewById(R.id.loog_quanji_beijing_youke);
		guideBtn = (Button) findViewById(R.id.loog_quanji_beijing_daoyou);
		
		forgetBtn.setOnClickListener(looglookingClickWangji);
		visitorBtn.setOnClickListener(looglookingClickZhuce);
		guideBtn.setOnClickListener(looglookingDaoyou);
		zhucheTankuang = (Button) findViewById(R.id.loog_btn_zhuce);
		zhucheTankuang.setOnClickListener(zhucheTankuang_click);
		loog_quanji_beijing_yingchang = (RelativeLayout) findViewById(R.id.loog_quanji_beijing_yingchang);
		loog_quanji_beijing_yingchang
				.setOnClickListener(loog_quanji_beijing_yingchang_click);
		loog_quanji_beijing_quxiao = (Button) findViewById(R.id.loog_quanji_beijing_quxiao);
		loog_quanji_beijing_quxiao
				.setOnClickListener(loog_quanji_beijing_quxiao_click);
		login_btn = (Button)findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);

		// Wired by id: loog_name reads the loog_edit_pwd view and is sent as user_name, while
		// loog_password reads loog_edit_name and is sent as password.
		loog_name = (EditText) findViewById(R.id.loog_edit_pwd);
		loog_password = (EditText) findViewById(R.id.loog_edit_name);

		dialog = new SmallDialog(this, "");
		dialog.setCanceledOnTouchOutside(false);
	}


	public void looglookingWangji() {
		Intent intent = new Intent();
		intent.setClass(this, LoogLooking.class);
		startActivity(intent);
	}

	public void visitorRegister() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, VisitorRegByPhone.class);
		startActivity(intent);
	}
	public void Looglookingdaoyou() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, GuideRegByPhone.class);
		startActivity(intent);

	}

	public void back(View v) {
		finish();
	}
	/**
	 * Opens MainActivity and closes login; loog_ok_click calls it.
	 */
	public void loogGo() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void loogGozhi() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.login_btn:
				String userName = loog_name.getText().toString().trim();
				String userPwd = loog_password.getText().toString().trim();
				// Values are trimmed first, so input made only of spaces counts as empty.
				if("".equals(userName) || "".equals(userPwd)){
					Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					login(userName, userPwd);
				}
				break;
		}
	}

	private void login(String userName , String userPwd) {
		dialog.setContent("正在登录...");
		dialog.show();
		String path = MyConfig.HOST + "user.php?act=login";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_name", userName);
		params.put("password", userPwd);
		client.post(path,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// Decodes with the platform default charset before parsing the JSON.
				String json = new String(bytes);
				try {
					JSONObject jObj = new JSONObject(json);
					boolean statue = jObj.getBoolean("result");
					// Success needs result true and both tokens present; a true result without
					// tokens falls to the else branch, which reads "data".
					if(statue && jObj.has("suc_token") && jObj.has("sec_token")){
						PreferenceUtil p = PreferenceUtil.getInstance(LoginActivity.this);
						p.saveString("suc_token", jObj.getString("suc_token"));
						p.saveString("sec_token", jObj.getString("sec_token"));
						// A missing role throws here after the tokens are saved, and the catch
						// then reports an error instead of SUCCESS.
						String role = jObj.getString("role");
						p.saveString("role", role);
						if (role != null && role.equals("guide")) {
							IDaoYou.guide = true;
						}
						p.saveBoolean("login", true);
						// The one-second delay lets the dialog stay up briefly before
						// ResultHandler dismisses it and finishes the activity.
						resultHandler.sendEmptyMessageDelayed(ResultHandler.SUCCESS, 1000);
					}else{
						String data = jObj.getString("data");
						dialog.setContent(data);
						resultHandler.sendEmptyMessageDelayed(ResultHandler.ERROR, 1000);
					}
				} catch (JSONException e) {
					dialog.setContent("JSON Exception");
					resultHandler.sendEmptyMessageDelayed(ResultHandler.ERROR, 1000);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dialog.setContent("网络连接失败");
				resultHandler.sendEmptyMessageDelayed(ResultHandler.ERROR, 1000);
			}
		});
	}

	@Override
	public void finish() {
		// The SUCCESS path and back both reach here, so the log line marks every exit that goes
		// through finish.
		Log.d(TAG, "LoginActivity finish");
		super.finish();
	}
}
