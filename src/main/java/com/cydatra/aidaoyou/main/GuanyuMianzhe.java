/*
 * Shows a disclaimer page. onCreate binds the back button and the WebView, then getMianze asks the
 * server for an address and loads it into the WebView.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanyuMianzhe extends BaseActivity {
	private Button guanyu_mianzhe_btn_left;
	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu_mianzhe);

		guanyu_mianzhe_btn_left = (Button) findViewById(R.id.guanyu_mianzhe_btn_left);
		guanyu_mianzhe_btn_left
				.setOnClickListener(guanyu_mianzhe_btn_left_click);

		web_view = (WebView) findViewById(R.id.content);

		getMianze();
	}

	/**
	 * Only a reply whose "result" is true has its "data" string loaded into the WebView as a URL.
	 * A false result, a JSONException or an OnError call leave the WebView as it was.
	 */
	private void getMianze() {
		String path = MyConfig.HOST + "user.php?act=mianzeshenming"
				+ Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if (jsonObject.getBoolean("result")) {
						web_view.loadUrl(jsonObject.getString("data"));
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

	/**
	 * The back button only finishes the activity.
	 */
	OnClickListener guanyu_mianzhe_btn_left_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
		}

	};
}
