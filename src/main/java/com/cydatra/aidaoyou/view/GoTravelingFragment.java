/*
 * Shows the travel area list, loaded from goods.php. Tapping an area stores its text in a new
 * static MainActivity.intent and asks the activity through goRelative to move on. onAttach keeps
 * the activity, builds the adapter and casts the activity to OnClickListenerGo, so it must run
 * before onCreateView. The list is requested when the view is created and again by getData. Each
 * reply fills the adapter, posts SUCCESS to handler to invalidate it, and reports the outcome
 * through setFailed.
 */
package com.cydatra.aidaoyou.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.TravelingAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseFragment;
import com.cydatra.aidaoyou.home.MainActivity;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去旅游，搜索列表的主界面头部控件：
 */
public class GoTravelingFragment extends BaseFragment {	
	private ListView listview;
	ImageView mImageView;
	private TravelingAdapter adapter;
	String goods_city;
	private OnClickListenerGo mOnclick;
	private Activity mactivity;
	private Button go_btn_left;
	
	/**
	 * Fixed URL with no token, unlike the user.php requests of the chat and service screens.
	 */
	private String path = MyConfig.HOST + "goods.php?"
			+ "act=goodsarea";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A null root means layout_* attributes on the layout's root element are ignored.
		View v = inflater.inflate(R.layout.main_go_traveling, null);
		listview = (ListView) v.findViewById(R.id.listview);
		
		listview.setAdapter(adapter);
		
		// The activity's gogetVerifyCode callback runs on every view creation, before the list's
		// handlers are set.
		mOnclick.gogetVerifyCode();
		
		
		go_btn_left = (Button) v
				.findViewById(R.id.go_btn_left);
		go_btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    mOnclick.goTanChuKuang();
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				TextView cityText = (TextView)view.findViewById(R.id.go_text_id);
				goods_city = cityText.getText().toString();
				// A new Intent replaces the shared one on each tap, so goods_city is the only
				// extra carried forward.
				MainActivity.intent = new Intent();
		    	MainActivity.intent.putExtra("goods_city", goods_city);
				mOnclick.goRelative();
			}

		});
		getTravelAreas(path);

		return v;
	}
	
		private void getTravelAreas(String path) {
			NetComTools.getInstance(mactivity).getNetJson(path,
					new JsonDataListener() {

						@Override
						public void OnReceive(JSONObject jsonObject) {
							Log.d("DEBUG", jsonObject.toString());
							
							JSONArray js = null;
							try {
								// There is no "result" check here. A response without "data" lands
								// in the catch and gives setFailed(true).
								js = (JSONArray) jsonObject.get("data");
								// 为主界面中添加的adapter添加解析的数据
								adapter.setArrayList(js);
								Message msg = handler.obtainMessage(SUCCESS);
								handler.sendMessage(msg);
								setFailed(false);
							} catch (JSONException e) {
								e.printStackTrace();
								setFailed(true);
							}
						}

						@Override
						public void OnError(String error) {
							// A network failure marks the page failed and keeps the old list.
							setFailed(true);
						}
					});
		}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
		adapter = new TravelingAdapter(activity);
		mOnclick=(OnClickListenerGo) activity;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Traveling");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Traveling");
	}

	public static final int ERROR = 0;
	public static final int SUCCESS = 1;
	
	/**
	 * Posted from the JSON callback; SUCCESS invalidates the adapter so the rows are rebuilt, and
	 * other codes are ignored.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				adapter.notifyDataSetInvalidated();
				break;
			}
		}
	};

	/**
	 * Called through BaseFragment; it reloads the same fixed URL.
	 */
	@Override
	public void getData() {
		getTravelAreas(path);
	}
	
}
