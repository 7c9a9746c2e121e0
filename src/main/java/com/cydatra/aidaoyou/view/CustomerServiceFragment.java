/*
 * Shows the after-sales and help screen: a list of customer service entries loaded from user.php,
 * a row that dials the service phone, and a button that opens the activity's side panel. onAttach
 * must run before onCreateView, because it keeps the activity, builds the adapter and casts the
 * activity to OnClickListenerFragment. The list is requested when the view is created and again in
 * each onResume. A reply posts SUCCESS to handler, which invalidates the adapter so the list
 * redraws. Clicking a row fills the static MainActivity.intent and calls starCustomer1.
 */
package com.cydatra.aidaoyou.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.CustomerAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人售后/售后与帮助: 头部控件
 */
public class CustomerServiceFragment extends Fragment {
	private Activity mactivity;
	private ListView listview;
	private OnClickListenerFragment mListener;
	private CustomerAdapter adapter;
	private Button customer_btn_left;
	private RelativeLayout customer_ralat1;
	/**
	 * Dialled by the call row after the "tel:" scheme.
	 */
	private static final String servicePhone="0086-00000000000";
	Utils utils=new Utils();
	String path="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated against the container without attaching, so the root keeps the container's
		// layout params and the fragment manager adds the view.
		View v = inflater.inflate(R.layout.main_customer_service, container,false);
		listview = (ListView) v.findViewById(R.id.customer_list);
		
		
		listview.setAdapter(adapter);
		
		customer_btn_left = (Button) v
				.findViewById(R.id.customer_btn_left);
		customer_btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    mListener.starTanchukuang();
			}
		});
		
		
		customer_ralat1 = (RelativeLayout) v
				.findViewById(R.id.customer_relative2);
		customer_ralat1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent();
			    // ACTION_CALL dials at once without showing the dialer; Android allows this only
			    // with the CALL_PHONE permission, and otherwise startActivity throws a
			    // SecurityException.
			    intent.setAction("android.intent.action.CALL");
			    intent.addCategory("android.intent.category.DEFAULT");
			    intent.setData(Uri.parse("tel:"+servicePhone));
			    startActivity(intent);
			}
		});
		
		// Each new view replaces the shared intent; the "1" flag set below tells the next screen
		// the entry came from here, while ChatFragment's own list sets "2".
		MainActivity.intent = new Intent();
		
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    TextView url = (TextView)view.findViewById(R.id.ccustomer_lianjiedai);
			    String tUrl = url.getText().toString();
			    MainActivity.intent.putExtra("chat", tUrl);
			    
			    //传入的是"1"
			    MainActivity.intent.putExtra("ifChatOrCustomer", "1");
			    
			    TextView name = (TextView)view.findViewById(R.id.customer_text_name);
			    String tName = name.getText().toString();
			    MainActivity.intent.putExtra("tName", tName);
				mListener.starCustomer1();
			}
			
		});
		
		//客服
		path = MyConfig.HOST + "user.php?act="
				+ "customlist" + Utils.getTokenString(mactivity);
		// onResume follows onCreateView, so the first showing sends both this request and the one
		// in onResume.
		getCustomList(path);
		
		return v;
	}
	
	//客服
	private void getCustomList(String path) {

		NetComTools.getInstance(mactivity).getNetJson(path,
				new JsonDataListener() {

					@Override
					public void OnReceive(JSONObject jsonObject) {
						Log.d("DEBUG", jsonObject.toString());

						JSONArray js = null;
						try {

							// Only a result other than "false" is used; "false", missing keys and
							// network errors all leave the current list unchanged.
							if (!jsonObject.getString("result").equals("false")) {
								js = (JSONArray) jsonObject.get("data");
								// 为主界面中添加的adapter添加解析的数据
								adapter.setArrayList(js);
								Message msg = handler.obtainMessage(SUCCESS);
								handler.sendMessage(msg);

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
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity=activity;
		adapter = new CustomerAdapter(activity);
		mListener = (OnClickListenerFragment) activity;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CustomServicePage");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CustomServicePage");
		String path = MyConfig.HOST + "user.php?act="
				+ "customlist" + Utils.getTokenString(mactivity);
		getCustomList(path);
	}

	private final static int RESULT_OK = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RESULT_OK here is this class's own 0. The reload uses path, which holds the token from
		// when the view was created.
		if (resultCode == RESULT_OK) {
			getCustomList(path);
		} 

	}

	public static final int ERROR = 0;
	public static final int SUCCESS = 1;

	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// Invalidation makes the list rebuild its rows from the adapter's new array.
				adapter.notifyDataSetInvalidated();
				break;
			}
		}
	};
	
}
