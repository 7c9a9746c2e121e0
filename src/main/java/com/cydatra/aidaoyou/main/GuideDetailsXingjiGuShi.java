/*
 * Shows a guide's story. onCreate reads the name, sex, area, avatar URL and story URL from the
 * launching intent, then setData fills the header views and loads the story page into a WebView.
 * Only http and https addresses are loaded, both for the first page and for links followed inside
 * it.
 */
package com.cydatra.aidaoyou.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.widget.CircleImageView;

public class GuideDetailsXingjiGuShi extends Activity {
	private Button backBtn;
	private WebView webView;
	private TextView name, sex, address;
	private CircleImageView headImg;
	private String guideName, guideSex, guideArea, head_thumb, stroyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.guidegushi);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// These keys match the extras GuideDetailsActivity puts into its story intent.
		guideName = intent.getExtras().getString("name");
		guideSex = intent.getExtras().getString("sex");
		guideArea = intent.getExtras().getString("area");
		head_thumb = intent.getExtras().getString("head_thumb");
		stroyUrl = intent.getExtras().getString("storyUrl");
		initView();
		setData();

	}

	private void initView() {
		name = (TextView) findViewById(R.id.ta_de_gushi_name);
		headImg = (CircleImageView) findViewById(R.id.ta_de_gushi_head);
		sex = (TextView) findViewById(R.id.ta_de_gushi_sex);
		address = (TextView) findViewById(R.id.ta_de_gushi_address);
		webView = (WebView) findViewById(R.id.ta_de_gushi_webview);
		backBtn = (Button) findViewById(R.id.ta_de_gushi_btn_left);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void setData() {
		name.setText(guideName);
		sex.setText(guideSex);
		address.setText(guideArea);
		// 加载图片
		Glide.with(getApplication()).load(head_thumb).centerCrop()
				.crossFade().into(headImg);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webView.setWebViewClient(new webViewClient());
		// A story URL without an http or https scheme leaves the WebView blank.
		if (isWebUrl(stroyUrl)) {
			webView.loadUrl(stroyUrl);
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isWebUrl(url)) {
				view.loadUrl(url);
			}
			return true;
		}
	}
}
