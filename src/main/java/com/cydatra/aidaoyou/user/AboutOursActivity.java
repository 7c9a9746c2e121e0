/*
 * Shows an "about us" page whose address comes from the server. onCreate wires the back button to
 * close the screen, then getAboutUs requests a URL and loads it into the WebView when the reply
 * reports success.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutOursActivity extends Activity {

	private Button guanyu_guanyu_my_btn_left;
	View.OnClickListener guanyu_guanyu_my_btn_left_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, so this call has
		// to stay ahead of the layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu_guanyu_my);

		guanyu_guanyu_my_btn_left = (Button) findViewById(R.id.guanyu_guanyu_my_btn_left);
		guanyu_guanyu_my_btn_left.setOnClickListener(guanyu_guanyu_my_btn_left_click);
		web_view = (WebView) findViewById(R.id.content);
		getAboutUs();
	}

	/**
	 * 获取关于我们
	 */
	private void getAboutUs() {
		// The request is the host, the about_us action and the string from Utils.getTokenString,
		// joined in that order.
		String url = MyConfig.HOST + new StringBuilder("user.php?act=about_us").append(Utils.getTokenString(this)).toString();
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jobj) {
				try {
					boolean result = jobj.getBoolean("result");
					// The "data" string is loaded as a page address only when "result" is true. A
					// false result leaves the WebView empty, and so does a missing key, which is
					// caught below.
					if(result){
						web_view.loadUrl(jobj.getString("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String str) {
			}
		});
	}

	protected void loadWebView() {
	}

}
