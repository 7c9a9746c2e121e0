/*
 * Shows four guide-certification buttons and, when the caller says an application exists, fetches
 * its state from the server and styles the buttons to match. The network callback wraps the
 * response in a Message and hands it to the handler, which builds an Auth, caches it under "auth"
 * and calls toggleButton. Each sign-up button opens GuideAuthCommit with that Auth, which is null
 * when no fetch was made or the response was not parsed.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.Auth;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导游认证界面
 * **/
public class GuideAuth extends Activity implements OnClickListener {

	private ACache mCache;
	private Button btn1, btn2, btn3, btn4;
	private Auth mAuth;

	/**
	 * Only what == 0 (a successful response) is handled; any other message is ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject data = (JSONObject) msg.obj;
				try {
					// A "to_act" of "insert" means there is no record to show, so the buttons keep
					// their layout defaults.
					if (!data.getString("to_act").equals("insert")) {
						int auth_id = data.getInt("auth_id");
						int auth_type = data.getInt("auth_type");
						int is_applyed = data.getInt("is_applyed");
						String auth_time = data.getString("apply_time");
						String reason = data.getString("reason");
						String thumb_url = data.getString("thumb_url");
						mAuth = new Auth(auth_id, auth_type, is_applyed,
								auth_time, reason);
						mAuth.setThumb_url(thumb_url);
						mCache.put("auth", mAuth);
						toggleButton(auth_type, is_applyed);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_auth_layout);
		mCache = ACache.get(this, "idaoyoo");
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);

		// Without this extra no request is made, and mAuth stays null.
		boolean is_applyed = getIntent()
				.getBooleanExtra("is_applyed", false);
		if (is_applyed) {
			getAuthInfo();
		}

	}

	private void getAuthInfo() {
		String url = MyConfig.HOST + "user.php?act=controlauth"
				+ Utils.getTokenString(this);

		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				// Starts as 1 and becomes 0 only on success; the finally block sends the message
				// even when parsing fails.
				Message msg = new Message();
				msg.what = 1;
				try {
					if (jsonObject.getBoolean("result")) {
						msg.what = 0;
						msg.obj = jsonObject.getJSONObject("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					handler.sendMessage(msg);
				}

			}

			@Override
			public void OnError(String error) {

			}
		});

	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Each of the three buttons below forwards here, so every type opens the same screen with the
	 * same Auth.
	 */
	public void signAuth(View v) {
		Intent intent = new Intent();
		intent.setClass(this, GuideAuthCommit.class);
		intent.putExtra("auth", (Parcelable) mAuth);
		startActivity(intent);
	}

	public void personAuth(View v) {
		signAuth(v);
	}

	public void travelAuth(View v) {
		signAuth(v);

	}

	public void organizationAuth(View v) {
		signAuth(v);
	}

	/**
	 * is_applyed 0 changes nothing. Any other value first disables all four buttons, then styles
	 * only the button whose number equals type: 3 means failed (clickable, so the user can retry),
	 * 2 means certified (orange but not clickable), and any other value means awaiting review. For
	 * example, type 2 with is_applyed 2 turns btn2 orange with "已认证" and leaves it unclickable.
	 */
	private void toggleButton(int type, int is_applyed) {
		if (0 != is_applyed) {

			btn1.setBackgroundResource(R.drawable.orange_disable_btn);
			btn1.setClickable(false);
			btn2.setBackgroundResource(R.drawable.orange_disable_btn);
			btn2.setClickable(false);
			btn3.setBackgroundResource(R.drawable.orange_disable_btn);
			btn3.setClickable(false);
			btn4.setBackgroundResource(R.drawable.orange_disable_btn);
			btn4.setClickable(false);

			switch (type) {
			case 1:
				if (is_applyed == 3) {
					btn1.setBackgroundResource(R.drawable.orange_enable_btn);
					btn1.setClickable(true);
					btn1.setText("认证失败");

				} else if (is_applyed == 2) {
					btn1.setBackgroundResource(R.drawable.orange_enable_btn);
					btn1.setText("已认证");
				} else {
					// Only type 1 turns clickable again while awaiting review; types 2 to 4 stay
					// unclickable in that state.
					btn1.setBackgroundResource(R.drawable.orange_enable_btn);
					btn1.setClickable(true);
					btn1.setText("等待审核");
				}

				break;
			case 2:
				if (is_applyed == 3) {
					btn2.setBackgroundResource(R.drawable.orange_enable_btn);
					btn2.setClickable(true);
					btn2.setText("认证失败");
				} else if (is_applyed == 2) {
					btn2.setBackgroundResource(R.drawable.orange_enable_btn);
					btn2.setText("已认证");
				} else {
					btn2.setBackgroundResource(R.drawable.orange_enable_btn);
					btn2.setText("等待审核");
				}
				 break;
			case 3:
				if (is_applyed == 3) {
					btn3.setBackgroundResource(R.drawable.orange_enable_btn);
					btn3.setClickable(true);
					btn3.setText("认证失败");
				} else if (is_applyed == 2) {
					btn3.setBackgroundResource(R.drawable.orange_enable_btn);
					btn3.setText("已认证");
				} else {
					btn3.setBackgroundResource(R.drawable.orange_enable_btn);
					btn3.setText("等待审核");
				}
				break;
			case 4:
				if (is_applyed == 3) {
					btn4.setBackgroundResource(R.drawable.orange_enable_btn);
					btn4.setClickable(true);
					btn4.setText("认证失败");
				} else if (is_applyed == 2) {
					btn4.setBackgroundResource(R.drawable.orange_enable_btn);
					btn4.setText("已认证");
				} else {
					btn4.setBackgroundResource(R.drawable.orange_enable_btn);
					btn4.setText("等待审核");
				}
				break;
			default:
				break;
			}
		}
	}

}
