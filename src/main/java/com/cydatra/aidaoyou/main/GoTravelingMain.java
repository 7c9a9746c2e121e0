/*
 * Shows one city's travel screen: a header with the place name, a background image and a list of
 * goods fetched for the city passed in as the "goods_city" extra, plus eight category tiles and a
 * search icon that open other screens. onCreate wires the views and starts the fetch.
 * getGoodsList's callback fills the adapter, asks handler to refresh the list, then loads the area
 * image and the header name through ScountryCity. The city read in onCreate is also used by Go
 * through Go7, which forward it to the category screen.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.TravelingZhutiAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoTravelingMain extends BaseActivity {
	private ImageView go_main_head_img_left, go_main_head_img_right;
	private RelativeLayout go_1_1, go_1_2, go_1_3, go_1_4, go_2_1, go_2_2, go_2_3, go_2_4;
	private ListView mListView;
	private TravelingZhutiAdapter adapter;
	public final static int ERROR = 0;
	public final static int SUCCESS = 1;
	private ImageView go_main_img_back;
	/**
	 * Set from the "goods_city" extra in onCreate and forwarded by Go through Go7; it becomes null
	 * when that extra is absent.
	 */
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, since the platform refuses
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_traveling_main);

		go_1_1 = (RelativeLayout) findViewById(R.id.go_1_1);
		go_1_2 = (RelativeLayout) findViewById(R.id.go_1_2);
		go_1_3 = (RelativeLayout) findViewById(R.id.go_1_3);
		go_1_4 = (RelativeLayout) findViewById(R.id.go_1_4);
		go_2_1 = (RelativeLayout) findViewById(R.id.go_2_1);
		go_2_2 = (RelativeLayout) findViewById(R.id.go_2_2);
		go_2_3 = (RelativeLayout) findViewById(R.id.go_2_3);
		go_2_4 = (RelativeLayout) findViewById(R.id.go_2_4);

		go_1_1.setOnClickListener(go_1_1_click);
		go_1_2.setOnClickListener(go_1_2_click);
		go_1_3.setOnClickListener(go_1_3_click);
		go_1_4.setOnClickListener(go_1_4_click);
		go_2_1.setOnClickListener(go_2_1_click);
		go_2_2.setOnClickListener(go_2_2_click);
		go_2_3.setOnClickListener(go_2_3_click);
		go_2_4.setOnClickListener(go_2_4_click);

		go_main_head_img_left = (ImageView) findViewById(R.id.go_main_head_img_left);
		go_main_head_img_left.setOnClickListener(go_main_head_img_left_click);

		go_main_head_img_right = (ImageView) findViewById(R.id.go_main_head_img_right);
		go_main_head_img_right.setOnClickListener(go_main_head_img_right_click);

		go_main_img_back = (ImageView) findViewById(R.id.go_main_img_back);

		adapter = new TravelingZhutiAdapter(GoTravelingMain.this);

		mListView = (ListView) findViewById(R.id.go_main_zhuti_list);

		mListView.setAdapter(adapter);
		// If the extra is absent, city is null and the concatenation below writes the text "null"
		// into the query.
		city = getIntent().getStringExtra("goods_city");
		 String path = MyConfig.HOST + "goods.php?act=goodslist" + "&city="
		 + city;
		getGoodsList(path);
		// 设置ListView监听
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The goods id is read from the clicked row's own go_main_neirong_id TextView
				// rather than from the adapter by position, so every row layout must contain that
				// view with the id as its text.
				Intent intent = new Intent();
				TextView goods_id_view = (TextView) view
						.findViewById(R.id.go_main_neirong_id);
				String goods_id = goods_id_view.getText().toString();
				intent.putExtra("goods_id", goods_id);
				intent.setClass(GoTravelingMain.this, ChanpingXiangqing.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * On a reply, the "data" array goes to the adapter first, then "area" supplies the background
	 * image and header name. A JSONException stops the remaining steps, so a reply with "data" but
	 * no "area" still refreshes the list, while a reply without "data" changes nothing. OnError is
	 * empty, so a failed request leaves the screen at its layout defaults.
	 */
	private void getGoodsList(String path) {
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {

				try {
					JSONArray js = (JSONArray) jsonObject.get("data");
					// 在这里将Json数据转智集合
					adapter.setArrayList(js);
					// The refresh goes through handler rather than straight to the adapter;
					// handler is created with the activity on the main thread, so the list is
					// invalidated there.
					Message msg = handler.obtainMessage(SUCCESS);

					handler.sendMessage(msg);
					JSONObject jso = jsonObject.getJSONObject("area");
					String area_thumb = jso.getString("area_thumb");
					// Loads area_thumb into the background view, passing chanpingtuijian_beijingtu
					// as the default image.
					NetComTools.getInstance(GoTravelingMain.this).loadNetImage(
							go_main_img_back, area_thumb,
							R.drawable.chanpingtuijian_beijingtu, 0, 0);

					// 把城市名字放进头部地名上
					Scity = jso.getString("area_name");
					// Must come after Scity is assigned, because ScountryCity reads the field when
					// it runs.
					ScountryCity();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void OnError(String error) {
			}
		});
	}

	String Scity = "";// 把城市名字放进头部地名上
	/**
	 * Never assigned in this class, so it stays "" unless other code sets it.
	 */
	String Scountry = ""; // 把国家名字放进头部地名上

	// 把城市名字放进头部地名上

	public void ScountryCity() {
		// The header views are looked up on every call. The text is Scountry and Scity joined by a
		// space; with Scountry still "", an area_name of "A" is shown as " A". The second header
		// line is cleared.
		go_main_head_text_name = (TextView) findViewById(R.id.go_main_head_text_name);
		go_main_head_text_name.setText(Scountry + " " + Scity);// 把国家和城市名字同时放进头部地名上
		go_main_head_text_jiesao = (TextView) findViewById(R.id.go_main_head_text_jiesao);
		go_main_head_text_jiesao.setText("");
	}

	/**
	 * Only SUCCESS does anything: notifyDataSetInvalidated makes the ListView rebuild its rows
	 * from the array set in getGoodsList. Every other code falls into the empty default.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SUCCESS:
				adapter.notifyDataSetInvalidated();
				break;
			default:
				break;
			}
		}
	};

	private TextView go_main_head_text_jiesao;// 图片介绍

	OnClickListener go_main_head_img_right_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			GoMainHeadSousuo();
		}

	};

	OnClickListener go_main_head_img_left_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
		}

	};
	OnClickListener GoNeirong_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			GoNeirong();
		}
	};
	/**
	 * The tiles map in reading order: go_1_1 to go_1_4 call Go to Go3, and go_2_1 to go_2_4 call
	 * Go4 to Go7.
	 */
	OnClickListener go_1_1_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Go();
		}
	};
	OnClickListener go_1_2_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Go1();
		}
	};
	OnClickListener go_1_3_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Go2();
		}
	};
	OnClickListener go_1_4_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Go3();
		}
	};
	OnClickListener go_2_1_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Go4();
		}
	};
	OnClickListener go_2_2_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Go5();
		}
	};
	OnClickListener go_2_3_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Go6();
		}
	};
	OnClickListener go_2_4_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Go7();
		}
	};

	private TextView go_main_head_text_name;// 城市名称

	public void GoMainHeadSousuo() {
		Intent intent = new Intent();
		intent.setClass(this, MainSousuoKuang.class);
		startActivity(intent);
	}

	/**
	 * Opens ChanpingXiangqing without a goods_id extra, unlike the list-row click.
	 */
	public void GoNeirong() {
		Intent intent = new Intent();
		intent.setClass(this, ChanpingXiangqing.class);
		startActivity(intent);
	}

	/**
	 * Each Go method starts GoTraveLingFenneiLeibiao with the current city under "city" and its
	 * own fixed category label under "go". The methods differ only in that label, so the label is
	 * the only thing that tells the target screen which tile was pressed.
	 */
	public void Go() {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("go", "深度体验");
		intent.setClass(this, GoTraveLingFenneiLeibiao.class);
		startActivity(intent);
	}

	public void Go1() {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("go", "主题旅行");
		intent.setClass(this, GoTraveLingFenneiLeibiao.class);
		startActivity(intent);
	}

	public void Go2() {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("go", "一日游");
		intent.setClass(this, GoTraveLingFenneiLeibiao.class);
		startActivity(intent);
	}

	public void Go3() {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("go", "经典美食");
		intent.setClass(this, GoTraveLingFenneiLeibiao.class);
		startActivity(intent);
	}

	public void Go4() {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("go", "景点门票");
		intent.setClass(this, GoTraveLingFenneiLeibiao.class);
		startActivity(intent);
	}

	public void Go5() {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("go", "特色酒店");
		intent.setClass(this, GoTraveLingFenneiLeibiao.class);
		startActivity(intent);
	}

	public void Go6() {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("go", "租车服务");
		intent.setClass(this, GoTraveLingFenneiLeibiao.class);
		startActivity(intent);
	}

	public void Go7() {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("go", "官方推荐");
		intent.setClass(this, GoTraveLingFenneiLeibiao.class);
		startActivity(intent);
	}
}
