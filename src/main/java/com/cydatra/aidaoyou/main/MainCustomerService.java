/*
 * Chat or customer-service screen that loads the "chat" URL from the intent into a WebView and
 * shows "tName" as its title. The back button closes it.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

/**
 * 聊天/客服页面：在WebView中打开传入的聊天地址("chat")，标题为对方名字("tName")
 */
public class MainCustomerService extends BaseActivity {
	private Button chat_customer_left; // 返回键
	private TextView chat_customer_text_top_haed; // 标题
	private WebView chat_customer_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_customer_layout);

		chat_customer_left = (Button) findViewById(R.id.chat_customer_left);
		chat_customer_left.setOnClickListener(chat_customer_left_click);
		chat_customer_text_top_haed = (TextView) findViewById(R.id.chat_customer_text_top_haed);
		chat_customer_webview = (WebView) findViewById(R.id.chat_customer_webview);

		String chat = getIntent().getStringExtra("chat");
		String tName = getIntent().getStringExtra("tName");
		// With no name in the intent, the title from the layout stays in place.
		if (tName != null) {
			chat_customer_text_top_haed.setText(tName);
		}

		WebSettings settings = chat_customer_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// 页面内的链接和表单提交留在本页面打开
		chat_customer_webview.setWebViewClient(new WebViewClient());
		// A null or empty URL leaves the WebView blank.
		if (chat != null && !chat.equals("")) {
			chat_customer_webview.loadUrl(chat);
		}
	}

	View.OnClickListener chat_customer_left_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
