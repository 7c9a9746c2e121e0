/*
 * Shows a goods list for one of eight category tabs and lets the user re-sort it; one tab also
 * gets a horizontal strip of entries from the same server. onCreate binds the list and strip
 * adapters, finView binds every view and listener, and ifGo then picks the starting tab from the
 * go extra. Each go_click_N recolors the tabs, records its category in cha_id and calls
 * getGoodsList. getGoodsList fetches the data array, hands it to TravelingZhutiAdapter and posts
 * SUCCESS so the handler refreshes the list. The sort panel's buttons rebuild the same request
 * from cha_id with sort parameters, and tapping a row opens ChanpingXiangqing with that row's
 * goods_id.
 */
package com.cydatra.aidaoyou.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.TravelingZhutiAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.HorizontalListView;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the five sort buttons in the panel; tabs, search, back and
 * the panel itself use separate listener fields.
 */
public class GoTraveLingFenneiLeibiao extends BaseActivity implements
		OnClickListener {

	/**
	 * Main list adapter; getGoodsList replaces its data and the handler then refreshes the
	 * ListView.
	 */
	private TravelingZhutiAdapter adapter;
	private ListView mListView;

	/**
	 * The strip is filled only by getCarMsg, and getGoodsList hides it at the start of every load.
	 */
	private HorizontalListView horizontalListView;
	private myHorAdapter horAdapter;

	/**
	 * ARGB colors with full alpha: lanse marks the selected tab label and strip item, huise marks
	 * every other one.
	 */
	int lanse = 0xff00a1e0;
	int huise = 0xff666666;
	/**
	 * Message codes for handler; getGoodsList only ever sends SUCCESS.
	 */
	public static final int SUCCESS = 1;
	public static final int ERROR = 0;

	/**
	 * cat_id of the tab last chosen by a go_click_N method; onClick appends it to every sort
	 * request so sorting stays within that tab.
	 */
	private String cha_id = "";
	private ImageView go_neirong_img_head;
	private ImageView go_neirong_img_head_fangfajing;
	private Button go_neirong_left;

	/**
	 * Sort panel: the filter icon shows it, and tapping the panel or any sort button hides it.
	 */
	private RelativeLayout go_neirong_tankuang_saixuan;

	/**
	 * Eight tab containers; finView wires each one to the go_click_N with the same index.
	 */
	private RelativeLayout go_lei_1_1;
	private RelativeLayout go_lei_1_2;
	private RelativeLayout go_lei_1_3;
	private RelativeLayout go_lei_1_4;
	private RelativeLayout go_lei_1_5;
	private RelativeLayout go_lei_1_6;
	private RelativeLayout go_lei_1_7;
	private RelativeLayout go_lei_1_8;
	/**
	 * Tab labels; go_click_N colors label N lanse and the other seven huise.
	 */
	private TextView go_lei_2_1;
	private TextView go_lei_2_2;
	private TextView go_lei_2_3;
	private TextView go_lei_2_4;
	private TextView go_lei_2_5;
	private TextView go_lei_2_6;
	private TextView go_lei_2_7;
	private TextView go_lei_2_8;
	/**
	 * Per-tab markers; go_click_N makes marker N VISIBLE and the rest INVISIBLE, so the hidden
	 * ones keep their layout space.
	 */
	private TextView go_lei_3_1;
	private TextView go_lei_3_2;
	private TextView go_lei_3_3;
	private TextView go_lei_3_4;
	private TextView go_lei_3_5;
	private TextView go_lei_3_6;
	private TextView go_lei_3_7;
	private TextView go_lei_3_8;

	/**
	 * Sort buttons; all five use this activity as their listener and are told apart by id in
	 * onClick.
	 */
	private Button go_neirong_tankuang_moren;
	private Button go_neirong_tankuang_goumaicishu_max;
	private Button go_neirong_tankuang_jiagegaodi_di;
	private Button go_neirong_tankuang_jianggegaodi_gao;
	private Button go_neirong_tankuang_zhuixingfabu;

	/**
	 * Both are read from the launching Intent in ifGo; go chooses the starting tab.
	 */
	String city = "";
	String go = "";

	/**
	 * Created while the activity is being built, so handleMessage runs on that thread and the list
	 * refresh happens there whichever thread delivers the network reply.
	 */
	public final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// Runs after getGoodsList has stored the new array in the adapter, so the rebuilt
				// rows show the new data.
				adapter.notifyDataSetInvalidated();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requestWindowFeature throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_trave_ling_fennei_leibiao);

		adapter = new TravelingZhutiAdapter(this);

		mListView = (ListView) findViewById(R.id.go_neirong_fenglei_list_view);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 页面跳转

				Intent intent = new Intent();

				// goods_id is read from the tapped row's go_main_neirong_id text, so the row
				// layout used by TravelingZhutiAdapter must contain that TextView.
				TextView goods_id_view = (TextView) view
						.findViewById(R.id.go_main_neirong_id);
				String goods_id = goods_id_view.getText().toString();
				intent.putExtra("goods_id", goods_id);

				// The detail screen gets the id as a String extra named goods_id.
				intent.setClass(GoTraveLingFenneiLeibiao.this,
						ChanpingXiangqing.class);
				startActivity(intent);
			}
		});

		horizontalListView = (HorizontalListView) findViewById(R.id.car_fenglei_hor_list_view);
		// Strip items are inflated with the application context passed here.
		horAdapter = new myHorAdapter(getApplicationContext());
		horizontalListView.setAdapter(horAdapter);

		// finView must run before ifGo: the go_click_N method that ifGo calls uses the tab views
		// that finView assigns.
		finView();

		ifGo();

	}

	/**
	 * Maps the go extra to a tab. The order does not follow tab index: 深度体验 goes to go_click_2,
	 * 经典美食 to go_click_1 and 租车服务 to go_click_6. A go value that matches none of the eight leaves
	 * the tabs as laid out and starts no load.
	 */
	public void ifGo() {
		Intent intent = getIntent();
		go = intent.getStringExtra("go");
		city = intent.getStringExtra("city");
		if (go.equals("深度体验")) {
			go_click_2();
		} else if (go.equals("主题旅行")) {
			go_click_3();
		} else if (go.equals("一日游")) {
			go_click_4();
		} else if (go.equals("经典美食")) {
			go_click_1();
		} else if (go.equals("景点门票")) {
			go_click_5();
		} else if (go.equals("特色酒店")) {
			go_click_8();
		} else if (go.equals("租车服务")) {
			go_click_6();
		} else if (go.equals("官方推荐")) {
			go_click_7();
		}
	}

	/**
	 * Looks up every view field and attaches listeners. Only the views that take clicks get one:
	 * tab containers, search icon, filter icon, panel, back button and sort buttons.
	 */
	public void finView() {

		go_lei_1_1 = (RelativeLayout) findViewById(R.id.go_lei_1_1);
		go_lei_1_1.setOnClickListener(go_lei_1_1_click);

		go_lei_1_2 = (RelativeLayout) findViewById(R.id.go_lei_1_2);
		go_lei_1_2.setOnClickListener(go_lei_1_2_click);

		go_lei_1_3 = (RelativeLayout) findViewById(R.id.go_lei_1_3);
		go_lei_1_3.setOnClickListener(go_lei_1_3_click);

		go_lei_1_4 = (RelativeLayout) findViewById(R.id.go_lei_1_4);
		go_lei_1_4.setOnClickListener(go_lei_1_4_click);

		go_lei_1_5 = (RelativeLayout) findViewById(R.id.go_lei_1_5);
		go_lei_1_5.setOnClickListener(go_lei_1_5_click);

		go_lei_1_6 = (RelativeLayout) findViewById(R.id.go_lei_1_6);
		go_lei_1_6.setOnClickListener(go_lei_1_6_click);

		go_lei_1_7 = (RelativeLayout) findViewById(R.id.go_lei_1_7);
		go_lei_1_7.setOnClickListener(go_lei_1_7_click);

		go_lei_1_8 = (RelativeLayout) findViewById(R.id.go_lei_1_8);
		go_lei_1_8.setOnClickListener(go_lei_1_8_click);

		go_lei_2_1 = (TextView) findViewById(R.id.go_lei_2_1);
		go_lei_2_2 = (TextView) findViewById(R.id.go_lei_2_2);
		go_lei_2_3 = (TextView) findViewById(R.id.go_lei_2_3);
		go_lei_2_4 = (TextView) findViewById(R.id.go_lei_2_4);
		go_lei_2_5 = (TextView) findViewById(R.id.go_lei_2_5);
		go_lei_2_6 = (TextView) findViewById(R.id.go_lei_2_6);
		go_lei_2_7 = (TextView) findViewById(R.id.go_lei_2_7);
		go_lei_2_8 = (TextView) findViewById(R.id.go_lei_2_8);

		go_lei_3_1 = (TextView) findViewById(R.id.go_lei_3_1);
		go_lei_3_2 = (TextView) findViewById(R.id.go_lei_3_2);
		go_lei_3_3 = (TextView) findViewById(R.id.go_lei_3_3);
		go_lei_3_4 = (TextView) findViewById(R.id.go_lei_3_4);
		go_lei_3_5 = (TextView) findViewById(R.id.go_lei_3_5);
		go_lei_3_6 = (TextView) findViewById(R.id.go_lei_3_6);
		go_lei_3_7 = (TextView) findViewById(R.id.go_lei_3_7);
		go_lei_3_8 = (TextView) findViewById(R.id.go_lei_3_8);

		// 搜索
		go_neirong_img_head_fangfajing = (ImageView) findViewById(R.id.go_neirong_img_head_fangfajing);
		go_neirong_img_head_fangfajing
				.setOnClickListener(go_neirong_img_head_fangfajing_click);

		// 筛选
		go_neirong_img_head = (ImageView) findViewById(R.id.go_neirong_img_head);
		go_neirong_img_head.setOnClickListener(go_neirong_img_head_click);

		// Tapping the panel background closes it; the sort buttons inside take their own clicks
		// first.
		go_neirong_tankuang_saixuan = (RelativeLayout) findViewById(R.id.go_neirong_tankuang_saixuan);
		go_neirong_tankuang_saixuan
				.setOnClickListener(go_neirong_tankuang_saixuan_click);

		// 返回
		go_neirong_left = (Button) findViewById(R.id.go_neirong_left);
		go_neirong_left.setOnClickListener(go_neirong_left_click);

		go_neirong_tankuang_moren = (Button) findViewById(R.id.go_neirong_tankuang_moren);
		go_neirong_tankuang_moren.setOnClickListener(this);
		go_neirong_tankuang_goumaicishu_max = (Button) findViewById(R.id.go_neirong_tankuang_goumaicishu_max);
		go_neirong_tankuang_goumaicishu_max.setOnClickListener(this);
		go_neirong_tankuang_jiagegaodi_di = (Button) findViewById(R.id.go_neirong_tankuang_jiagegaodi_di);
		go_neirong_tankuang_jiagegaodi_di.setOnClickListener(this);
		go_neirong_tankuang_jianggegaodi_gao = (Button) findViewById(R.id.go_neirong_tankuang_jianggegaodi_gao);
		go_neirong_tankuang_jianggegaodi_gao.setOnClickListener(this);
		go_neirong_tankuang_zhuixingfabu = (Button) findViewById(R.id.go_neirong_tankuang_zhuixingfabu);
		go_neirong_tankuang_zhuixingfabu.setOnClickListener(this);

	}

	// 数据
	private void getGoodsList(final String path) {
		// path is the full request URL, built by the caller. If the reply is valid, its data array
		// replaces the list contents.
		horizontalListView.setVisibility(View.GONE);
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {

					// A missing data key throws JSONException, which is caught below, so the list
					// keeps its previous rows.
					JSONArray js = (JSONArray) jsonObject.get("data");
					System.out.println("json" + jsonObject);
					System.out.println("js" + js);

					// The data is stored before SUCCESS is posted, so the refresh in handler sees
					// the new array.
					adapter.setArrayList(js);

					Message msg = handler.obtainMessage(SUCCESS);
					handler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Errors are ignored, so the list keeps showing whatever it held before this request.
			@Override
			public void OnError(String error) {

			}
		});
	}

	// 跳转返回
	OnClickListener go_neirong_left_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			finish();
		}
	};

	// 筛选
	OnClickListener go_neirong_img_head_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			go_neirong_tankuang_saixuan.setVisibility(View.VISIBLE);

		}
	};

	OnClickListener go_neirong_tankuang_saixuan_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			go_neirong_tankuang_saixuan.setVisibility(View.GONE);
		}
	};

	// 搜索
	OnClickListener go_neirong_img_head_fangfajing_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			SouSuo();
		}
	};

	/**
	 * Each tab listener only forwards to the go_click_N with the same index.
	 */
	OnClickListener go_lei_1_1_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			go_click_1();
		}
	};

	OnClickListener go_lei_1_2_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			go_click_2();
		}
	};

	OnClickListener go_lei_1_3_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			go_click_3();
		}
	};

	OnClickListener go_lei_1_4_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			go_click_4();
		}
	};

	OnClickListener go_lei_1_5_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			go_click_5();
		}
	};

	OnClickListener go_lei_1_6_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			go_click_6();
		}
	};

	OnClickListener go_lei_1_7_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			go_click_7();
		}
	};

	OnClickListener go_lei_1_8_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			go_click_8();
		}
	};

	// 搜索框
	public void SouSuo() {

		// Opens MainSousuoKuang with no extras; this screen stays on the back stack.
		Intent intent = new Intent();
		intent.setClass(GoTraveLingFenneiLeibiao.this, MainSousuoKuang.class);
		startActivity(intent);

	}

	// 金典美食
	public void go_click_1() {

		// Every go_click_N follows one pattern: label N lanse and marker N visible, the other
		// seven reset, then the tab's fixed cat_id is stored in cha_id and loaded.
		go_lei_2_1.setTextColor(lanse);
		go_lei_2_2.setTextColor(huise);
		go_lei_2_3.setTextColor(huise);
		go_lei_2_4.setTextColor(huise);
		go_lei_2_5.setTextColor(huise);
		go_lei_2_6.setTextColor(huise);
		go_lei_2_7.setTextColor(huise);
		go_lei_2_8.setTextColor(huise);
		go_lei_3_1.setVisibility(View.VISIBLE);
		go_lei_3_2.setVisibility(View.INVISIBLE);
		go_lei_3_3.setVisibility(View.INVISIBLE);
		go_lei_3_4.setVisibility(View.INVISIBLE);
		go_lei_3_5.setVisibility(View.INVISIBLE);
		go_lei_3_6.setVisibility(View.INVISIBLE);
		go_lei_3_7.setVisibility(View.INVISIBLE);
		go_lei_3_8.setVisibility(View.INVISIBLE);

		// For example, this yields cha_id "10" and the request MyConfig.HOST +
		// "goods.php?act=goodslist&cat_id=10".
		String cat_id = "10";
		cha_id = cat_id;
		String path = MyConfig.HOST + "goods.php?act=goodslist" + "&cat_id="
				+ cat_id;
		getGoodsList(path);
	}

	// 深度体验
	public void go_click_2() {

		go_lei_2_1.setTextColor(huise);
		go_lei_2_2.setTextColor(lanse);
		go_lei_2_3.setTextColor(huise);
		go_lei_2_4.setTextColor(huise);
		go_lei_2_5.setTextColor(huise);
		go_lei_2_6.setTextColor(huise);
		go_lei_2_7.setTextColor(huise);
		go_lei_2_8.setTextColor(huise);
		go_lei_3_1.setVisibility(View.INVISIBLE);
		go_lei_3_2.setVisibility(View.VISIBLE);
		go_lei_3_3.setVisibility(View.INVISIBLE);
		go_lei_3_4.setVisibility(View.INVISIBLE);
		go_lei_3_5.setVisibility(View.INVISIBLE);
		go_lei_3_6.setVisibility(View.INVISIBLE);
		go_lei_3_7.setVisibility(View.INVISIBLE);
		go_lei_3_8.setVisibility(View.INVISIBLE);

		// Same as go_click_1, but this tab uses cat_id "5".
		String cat_id = "5";
		cha_id = cat_id;
		String path = MyConfig.HOST + "goods.php?act=goodslist" + "&cat_id="
				+ cat_id;
		getGoodsList(path);
	}

	// 主题旅行
	public void go_click_3() {

		go_lei_2_1.setTextColor(huise);
		go_lei_2_2.setTextColor(huise);
		go_lei_2_3.setTextColor(lanse);
		go_lei_2_4.setTextColor(huise);
		go_lei_2_5.setTextColor(huise);
		go_lei_2_6.setTextColor(huise);
		go_lei_2_7.setTextColor(huise);
		go_lei_2_8.setTextColor(huise);
		go_lei_3_1.setVisibility(View.INVISIBLE);
		go_lei_3_2.setVisibility(View.INVISIBLE);
		go_lei_3_3.setVisibility(View.VISIBLE);
		go_lei_3_4.setVisibility(View.INVISIBLE);
		go_lei_3_5.setVisibility(View.INVISIBLE);
		go_lei_3_6.setVisibility(View.INVISIBLE);
		go_lei_3_7.setVisibility(View.INVISIBLE);
		go_lei_3_8.setVisibility(View.INVISIBLE);

		// This tab uses cat_id "8".
		String cat_id = "8";
		cha_id = cat_id;
		String path = MyConfig.HOST + "goods.php?act=goodslist" + "&cat_id="
				+ cat_id;
		getGoodsList(path);
	}

	// 一日游
	public void go_click_4() {
		go_lei_2_1.setTextColor(huise);
		go_lei_2_2.setTextColor(huise);
		go_lei_2_3.setTextColor(huise);
		go_lei_2_4.setTextColor(lanse);
		go_lei_2_5.setTextColor(huise);
		go_lei_2_6.setTextColor(huise);
		go_lei_2_7.setTextColor(huise);
		go_lei_2_8.setTextColor(huise);
		go_lei_3_1.setVisibility(View.INVISIBLE);
		go_lei_3_2.setVisibility(View.INVISIBLE);
		go_lei_3_3.setVisibility(View.INVISIBLE);
		go_lei_3_4.setVisibility(View.VISIBLE);
		go_lei_3_5.setVisibility(View.INVISIBLE);
		go_lei_3_6.setVisibility(View.INVISIBLE);
		go_lei_3_7.setVisibility(View.INVISIBLE);
		go_lei_3_8.setVisibility(View.INVISIBLE);

		// This tab uses cat_id "9"; a later sort button keeps requesting cat_id=9 until another
		// tab is chosen.
		String cat_id = "9";
		cha_id = cat_id;
		String path = MyConfig.HOST + "goods.php?act=goodslist" + "&cat_id="
				+ cat_id;
		getGoodsList(path);
	}

	// 景点门票
	public void go_click_5() {
		go_lei_2_1.setTextColor(huise);
		go_lei_2_2.setTextColor(huise);
		go_lei_2_3.setTextColor(huise);
		go_lei_2_4.setTextColor(huise);
		go_lei_2_5.setTextColor(lanse);
		go_lei_2_6.setTextColor(huise);
		go_lei_2_7.setTextColor(huise);
		go_lei_2_8.setTextColor(huise);
		go_lei_3_1.setVisibility(View.INVISIBLE);
		go_lei_3_2.setVisibility(View.INVISIBLE);
		go_lei_3_3.setVisibility(View.INVISIBLE);
		go_lei_3_4.setVisibility(View.INVISIBLE);
		go_lei_3_5.setVisibility(View.VISIBLE);
		go_lei_3_6.setVisibility(View.INVISIBLE);
		go_lei_3_7.setVisibility(View.INVISIBLE);
		go_lei_3_8.setVisibility(View.INVISIBLE);

		// This tab uses cat_id "11".
		String cat_id = "11";
		cha_id = cat_id;
		String path = MyConfig.HOST + "goods.php?act=goodslist" + "&cat_id="
				+ cat_id;
		getGoodsList(path);
	}

	// 租车服务
	public void go_click_6() {
		go_lei_2_1.setTextColor(huise);
		go_lei_2_2.setTextColor(huise);
		go_lei_2_3.setTextColor(huise);
		go_lei_2_4.setTextColor(huise);
		go_lei_2_5.setTextColor(huise);
		go_lei_2_6.setTextColor(lanse);
		go_lei_2_7.setTextColor(huise);
		go_lei_2_8.setTextColor(huise);
		go_lei_3_1.setVisibility(View.INVISIBLE);
		go_lei_3_2.setVisibility(View.INVISIBLE);
		go_lei_3_3.setVisibility(View.INVISIBLE);
		go_lei_3_4.setVisibility(View.INVISIBLE);
		go_lei_3_5.setVisibility(View.INVISIBLE);
		go_lei_3_6.setVisibility(View.VISIBLE);
		go_lei_3_7.setVisibility(View.INVISIBLE);
		go_lei_3_8.setVisibility(View.INVISIBLE);

		// The same cat_id 13 is hard-coded in getCarMsg, so the list and the strip come from the
		// same category.
		String cat_id = "13";
		cha_id = cat_id;
		String path = MyConfig.HOST + "goods.php?act=goodslist" + "&cat_id="
				+ cat_id;
		getGoodsList(path);
		// Must stay after getGoodsList(), which hides the horizontal strip on every load; this
		// call shows it again, so the strip appears only for the car-rental tab.
		getCarMsg();
	}

	// 官方推荐
	public void go_click_7() {
		go_lei_2_1.setTextColor(huise);
		go_lei_2_2.setTextColor(huise);
		go_lei_2_3.setTextColor(huise);
		go_lei_2_4.setTextColor(huise);
		go_lei_2_5.setTextColor(huise);
		go_lei_2_6.setTextColor(huise);
		go_lei_2_7.setTextColor(lanse);
		go_lei_2_8.setTextColor(huise);
		go_lei_3_1.setVisibility(View.INVISIBLE);
		go_lei_3_2.setVisibility(View.INVISIBLE);
		go_lei_3_3.setVisibility(View.INVISIBLE);
		go_lei_3_4.setVisibility(View.INVISIBLE);
		go_lei_3_5.setVisibility(View.INVISIBLE);
		go_lei_3_6.setVisibility(View.INVISIBLE);
		go_lei_3_7.setVisibility(View.VISIBLE);
		go_lei_3_8.setVisibility(View.INVISIBLE);

		// This tab uses cat_id "14".
		String cat_id = "14";
		cha_id = cat_id;
		String path = MyConfig.HOST + "goods.php?act=goodslist" + "&cat_id="
				+ cat_id;
		getGoodsList(path);
	}

	// 特色酒店
	public void go_click_8() {
		go_lei_2_1.setTextColor(huise);
		go_lei_2_2.setTextColor(huise);
		go_lei_2_3.setTextColor(huise);
		go_lei_2_4.setTextColor(huise);
		go_lei_2_5.setTextColor(huise);
		go_lei_2_6.setTextColor(huise);
		go_lei_2_7.setTextColor(huise);
		go_lei_2_8.setTextColor(lanse);
		go_lei_3_1.setVisibility(View.INVISIBLE);
		go_lei_3_2.setVisibility(View.INVISIBLE);
		go_lei_3_3.setVisibility(View.INVISIBLE);
		go_lei_3_4.setVisibility(View.INVISIBLE);
		go_lei_3_5.setVisibility(View.INVISIBLE);
		go_lei_3_6.setVisibility(View.INVISIBLE);
		go_lei_3_7.setVisibility(View.INVISIBLE);
		go_lei_3_8.setVisibility(View.VISIBLE);

		// This tab uses cat_id "12".
		String cat_id = "12";
		cha_id = cat_id;
		String path = MyConfig.HOST + "goods.php?act=goodslist" + "&cat_id="
				+ cat_id;
		getGoodsList(path);
	}

	/**
	 * Each sort button rebuilds the request from cha_id, with optional sort_by and sort_order, and
	 * then closes the panel. For example, after go_click_4 sets cha_id to "9", the price-low
	 * button requests HOST + "goods.php?act=goodslist&cat_id=9&sort_by=price&sort_order=asc".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The default button sends no sort parameters, so it repeats the tab's own request.
		case R.id.go_neirong_tankuang_moren:
			String path_red_pr = MyConfig.HOST + "goods.php?act=goodslist"
					+ "&cat_id=" + cha_id;
			getGoodsList(path_red_pr);
			go_neirong_tankuang_saixuan.setVisibility(View.GONE);
			break;
		// Orders by click_count, highest first.
		case R.id.go_neirong_tankuang_goumaicishu_max:
			String path_goumai = MyConfig.HOST + "goods.php?act=goodslist"
					+ "&cat_id=" + cha_id
					+ "&sort_by=click_count&sort_order=desc";
			getGoodsList(path_goumai);
			go_neirong_tankuang_saixuan.setVisibility(View.GONE);
			break;
		// Orders by price, lowest first.
		case R.id.go_neirong_tankuang_jiagegaodi_di:
			String path_jiage_di = MyConfig.HOST + "goods.php?act=goodslist"
					+ "&cat_id=" + cha_id + "&sort_by=price&sort_order=asc";
			getGoodsList(path_jiage_di);
			go_neirong_tankuang_saixuan.setVisibility(View.GONE);
			break;
		// Orders by price, highest first.
		case R.id.go_neirong_tankuang_jianggegaodi_gao:
			String path_jiangge_gao = MyConfig.HOST
					+ "goods.php?act=goodslist" + "&cat_id=" + cha_id
					+ "&sort_by=price&sort_order=desc";
			getGoodsList(path_jiangge_gao);
			go_neirong_tankuang_saixuan.setVisibility(View.GONE);
			break;
		// Orders by add_time, newest first.
		case R.id.go_neirong_tankuang_zhuixingfabu:
			String path_zhuixing = MyConfig.HOST + "goods.php?act=goodslist"
					+ "&cat_id=" + cha_id
					+ "&sort_by=add_time&sort_order=desc";
			getGoodsList(path_zhuixing);
			go_neirong_tankuang_saixuan.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the strip at once, before any reply arrives, then fills it from cat_list. Unlike
	 * getGoodsList, this request adds Utils.getTokenString and checks the result flag first, so a
	 * false result or an error leaves the strip's previous items in place.
	 */
	private void getCarMsg() {

		horizontalListView.setVisibility(View.VISIBLE);
		NetComTools
				.getInstance(getApplicationContext())
				.getNetJson(
						MyConfig.HOST
								+ "goods.php?act=goodslist"
								+ Utils.getTokenString(getApplicationContext())
								+ "&cat_id=13", new JsonDataListener() {

							@Override
							public void OnReceive(JSONObject jsonObject) {
								try {
									boolean code = jsonObject
											.getBoolean("result");
									if (code) {

										JSONArray fenleiArray = jsonObject
												.getJSONArray("cat_list");
										// Each entry is re-parsed from its string form into a
										// JSONObject before its fields are read.
										List<car> carList = new ArrayList<GoTraveLingFenneiLeibiao.car>();
										for (int i = 0; i < fenleiArray
												.length(); i++) {
											car c = new car();
											JSONObject obj = new JSONObject(
													fenleiArray.get(i)
															.toString());
											c.setTitle(obj
													.getString("cat_name"));
											// Only index 0 starts flagged, so the strip opens with
											// its first item highlighted.
											if (i == 0) {
												c.setFlag(true);
											} else {
												c.setFlag(false);
											}
											c.setId(obj.getString("cat_id"));
											c.setIcon(obj.getString("icon"));
											carList.add(c);
										}

										// addCars replaces the list rather than appending, so
										// visiting this tab again does not grow the strip.
										horAdapter.addCars(carList);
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
	 * Holds one strip entry. flag marks the selected item; myHorAdapter's click listener writes it
	 * directly, while getCarMsg sets it through setFlag.
	 */
	public class car {
		String title;
		String id;
		String icon;
		boolean flag;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

	}

	/**
	 * Adapter for the horizontal strip. Selection is stored in each car's flag rather than in the
	 * adapter, and getView draws from those flags.
	 */
	class myHorAdapter extends BaseAdapter {
		private Context context;
		private List<car> cars;

		public myHorAdapter(Context context) {
			this.context = context;
			cars = new ArrayList<GoTraveLingFenneiLeibiao.car>();
		}

		/**
		 * Clears first, then copies cs. contains uses car's inherited equals, which compares
		 * references, so only the same object listed twice is skipped; three distinct car objects
		 * give getCount() of 3.
		 */
		public void addCars(List<car> cs) {
			cars.clear();
			for (int i = 0; i < cs.size(); i++) {
				if (!cars.contains(cs.get(i)))
					cars.add(cs.get(i));
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return cars.size();
		}

		@Override
		public Object getItem(int position) {

			return cars.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the item id, since car ids are Strings.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled convertView is reused; every visual property below is set again so it
			// never keeps another item's title, line or color.
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.go_traveling_car_item, null);
			}

			TextView title = (TextView) convertView
					.findViewById(R.id.car_fenglei_title);
			View v = convertView.findViewById(R.id.car_fenglei_line);

			title.setText(cars.get(position).getTitle());

			// The selected item shows its car_fenglei_line view and a lanse title; the others hide
			// the line but keep its space and use huise.
			if (cars.get(position).isFlag() == true) {
				v.setVisibility(View.VISIBLE);
				title.setTextColor(lanse);
			} else {
				v.setVisibility(View.INVISIBLE);
				title.setTextColor(huise);
			}

			// 只选中被点击的一项
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Clears every flag, then sets the tapped one, so exactly one item is selected
					// afterwards; notifyDataSetChanged redraws the rows. The listener is bound
					// again on each getView, so position always matches the row's current item.
					// This only recolors the strip and starts no request.
					for (int i = 0; i < cars.size(); i++) {
						cars.get(i).flag = false;
					}
					cars.get(position).flag = true;

					notifyDataSetChanged();

				}
			});
			return convertView;
		}

	}
}
