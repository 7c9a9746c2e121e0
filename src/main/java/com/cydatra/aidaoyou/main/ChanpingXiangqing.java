/*
 * Product detail screen for the goods_id passed in the intent. It fetches the goodinfo JSON
 * through NetComTools and fills the title, brief, price, two WebViews, a header image and the
 * comment list. A Handler then refreshes the comment adapter. Three tab labels each show one of
 * three panels and recolour the labels. The bottom buy bar is hidden for guides, and buying
 * requires a non-empty token and a connection before opening YoukeChanpingDingdan with the goods
 * id and name.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.TouristEvaluationAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChanpingXiangqing extends BaseActivity {
	public static final int SUCCESS = 1;
	public static final int ERROR = 0;

	private LinearLayout daohang_left_a = null;
	private LinearLayout daohang_right_c = null;
	private TextView daohang_left;
	private TextView daohang_ipt;
	private TextView daohang_right;
	// 底部购买按钮, 返回按钮
	private Button chanping_xiangqing_my_btn_left_button;
	private Button chanping_xiangqing_my_btn_left;
	// 标题, 简介
	private TextView chanping_xiangqing_shouye_text_biaoti;
	private TextView chanping_xiangqing_shouye_text_neirong;

	// 价格
	private TextView chanping_xiangqing_my_top_haed_button;
	private ImageView slideshowView;
	private WebView chanping_xiangqing_wenxin;
	private WebView chanping_xiangqing_xiangqing;
	/**
	 * Text colour of the selected tab; the other tabs are set to black.
	 */
	int chanping_color = Color.rgb(0, 160, 224);
	Utils utils = new Utils();
	/**
	 * Read once when the activity object is constructed, before onCreate. A login made while this
	 * screen exists is therefore not seen by the buy check.
	 */
	String token = Utils.getTokenString(this);
	String kindly_reminder;
	/**
	 * Only printed in onCreate. Visibility of the buy bar depends on IDaoYou.guide instead.
	 */
	String role = Utils.getRole(this);
	// 传来的id
	String goods_id;
	String goods_name="";
	private RelativeLayout chanping_xiangqing_my_button;

	private ListView mListView;
	private TouristEvaluationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chanping_xiangqing);
		slideshowView = (ImageView) findViewById(R.id.slideshowView);
		slideshowView.requestFocus();
		slideshowView.requestFocusFromTouch();
		daohang_left_a = (LinearLayout) findViewById(R.id.chanping_xiangqing_a);
		daohang_right_c = (LinearLayout) findViewById(R.id.chanping_xiangqing_c);
		daohang_left = (TextView) findViewById(R.id.chanping_xianqing_daohang_left);
		daohang_left.setOnClickListener(daohang_left_click);
		daohang_ipt = (TextView) findViewById(R.id.chanping_xiangqing_douhang_ipt);
		daohang_ipt.setOnClickListener(daohang_ipt_click);
		daohang_right = (TextView) findViewById(R.id.chanping_xiangqing_douhang_right);
		daohang_right.setOnClickListener(daohang_right_click);

		chanping_xiangqing_my_btn_left = (Button) findViewById(R.id.chanping_xiangqing_my_btn_left);
		chanping_xiangqing_my_btn_left
				.setOnClickListener(chanping_xiangqing_my_btn_left_click);
		chanping_xiangqing_my_btn_left_button = (Button) findViewById(R.id.chanping_xiangqing_my_btn_left_button);
		chanping_xiangqing_my_btn_left_button
				.setOnClickListener(chanping_xiangqing_my_btn_left_button_click);
		chanping_xiangqing_shouye_text_biaoti = (TextView) findViewById(R.id.chanping_xiangqing_shouye_text_biaoti);
		chanping_xiangqing_shouye_text_neirong = (TextView) findViewById(R.id.chanping_xiangqing_shouye_text_neirong);
		chanping_xiangqing_my_top_haed_button = (TextView) findViewById(R.id.chanping_xiangqing_my_top_haed_button);
		chanping_xiangqing_my_button = (RelativeLayout) findViewById(R.id.chanping_xiangqing_my_button);
		chanping_xiangqing_wenxin = (WebView) findViewById(R.id.chanping_xiangqing_wenxin);
		chanping_xiangqing_xiangqing = (WebView) findViewById(R.id.chanping_xiangqing_xiangqing);
		// 传值过来的goods_id
		goods_id = getIntent().getStringExtra("goods_id");

		String path = MyConfig.HOST + "goods.php?act=goodinfo" + "&goods_id="
				+ goods_id;
		getGoodsInfo(path);

		// The response callback fills this adapter, so it must exist before that callback runs.
		adapter = new TouristEvaluationAdapter(ChanpingXiangqing.this);
		mListView = (ListView) findViewById(R.id.chanping_xiangqing_b);
		mListView.setAdapter(adapter);
		System.out.println(role + "===-=-=-=-=-=-=");
		ifguide();
	}

	/**
	 * The buy bar is visible for non-guides and removed from layout for guides.
	 */
	public void ifguide() {
		if (!IDaoYou.guide) {
			chanping_xiangqing_my_button.setVisibility(View.VISIBLE);
		} else {
			chanping_xiangqing_my_button.setVisibility(View.GONE);
		}

	}

	private void getGoodsInfo(String path) {
		// All five fields are read before any view is set. If any key is missing, JSONException
		// skips every update and is only printed.
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					JSONObject js = jsonObject.getJSONObject("data");
					goods_name = js.getString("goods_name");
					String goods_brief = js.getString("goods_brief");
					kindly_reminder = js.getString("kindly_reminder");
					String price = js.getString("price");
					String goods_desc = js.getString("goods_desc");
					// 设置text
					chanping_xiangqing_shouye_text_biaoti.setText(goods_name);
					chanping_xiangqing_shouye_text_neirong
							.setText(goods_brief);
					// Both kindly_reminder and goods_desc are treated as URLs and loaded into the
					// WebViews.
					chanping_xiangqing_wenxin.loadUrl(kindly_reminder);
					chanping_xiangqing_my_top_haed_button.setText(price);
					chanping_xiangqing_xiangqing.loadUrl(goods_desc);
					JSONArray jsImg = jsonObject.getJSONArray("img_list");
					System.out.println(jsImg + "arry++");
					int length = jsImg.length();
					String thumb_url = "";
					// Only the last entry's thumb_url is kept. With an empty img_list the URL
					// stays empty and the placeholder drawable is passed along.
					for (int o = 0; o < length; o++) {
						JSONObject oj = jsImg.getJSONObject(o);
						thumb_url = oj.getString("thumb_url");
					}
					// 设置图片
					NetComTools.getInstance(ChanpingXiangqing.this).loadNetImage(
							slideshowView, thumb_url, R.drawable.main_head_img, 0, 0);
					// The comment value must be a JSON array; it is handed to the adapter as is.
					JSONArray JsEnvluetion = (JSONArray) jsonObject
							.get("comment");
					adapter.setArrayList(JsEnvluetion);
					// The refresh goes through the handler so that it runs on the looper the
					// handler was created on.
					Message msg = handler.obtainMessage(SUCCESS);
					handler.sendMessage(msg);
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
	 * Created during activity construction, so it is bound to the main thread's looper. Only
	 * SUCCESS triggers work.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// 刷新评价列表
				adapter.notifyDataSetInvalidated();
				break;
			}
		}
	};
	// 底部购买
	View.OnClickListener chanping_xiangqing_my_btn_left_button_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ChanpingXiangqingGoumai();
		}
	};
	// 返回功能
	View.OnClickListener chanping_xiangqing_my_btn_left_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	// 单行按钮
	View.OnClickListener daohang_left_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the left panel and highlights this label.
			chanping_xianqing_daohang_left();
			daohang_left.setTextColor(chanping_color);
			daohang_ipt.setTextColor(Color.BLACK);
			daohang_right.setTextColor(Color.BLACK);

		}
	};
	// 单行按钮
	View.OnClickListener daohang_ipt_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the comment list and re-requests goods info, so every click refreshes the
			// comments and also every other field.
			chanping_xiangqing_douhang_ipt();
			daohang_left.setTextColor(Color.BLACK);
			daohang_ipt.setTextColor(chanping_color);
			daohang_right.setTextColor(Color.BLACK);

			String path = MyConfig.HOST + "goods.php?act=goodinfo"
					+ "&goods_id=" + goods_id;
			getGoodsInfo(path);
		}
	};
	// 单行按钮
	View.OnClickListener daohang_right_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the right panel and highlights this label.
			chanping_xiangqing_douhang_right();
			daohang_left.setTextColor(Color.BLACK);
			daohang_ipt.setTextColor(Color.BLACK);
			daohang_right.setTextColor(chanping_color);

		}
	};

	// 购买按钮
	public void ChanpingXiangqingGoumai() {
		// A token whose two values are empty, exactly "&suc_token=&sec_token=", counts as not
		// logged in.
		if (token.equals("&suc_token=&sec_token=")) {
			Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
		} else {
			if (!isConnection()) {
				showMsg("网络已断开...");
			} else {
				Intent intent = new Intent();
				intent.putExtra("goods_id", goods_id);
				intent.putExtra("goods_name", goods_name);
				intent.setClass(ChanpingXiangqing.this,
						YoukeChanpingDingdan.class);
				startActivity(intent);
				chanping_xiangqing_my_button.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Each of the three tab methods makes exactly one of the left panel, the comment list and the
	 * right panel visible and hides the other two.
	 */
	public void chanping_xianqing_daohang_left() {
		daohang_left_a.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		daohang_right_c.setVisibility(View.GONE);
	}

	public void chanping_xiangqing_douhang_ipt() {
		daohang_left_a.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		daohang_right_c.setVisibility(View.GONE);
	}

	public void chanping_xiangqing_douhang_right() {
		daohang_left_a.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		daohang_right_c.setVisibility(View.VISIBLE);
	}
}
