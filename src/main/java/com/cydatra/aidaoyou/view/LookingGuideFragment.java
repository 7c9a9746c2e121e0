/*
 * Shows the list of guide areas loaded from guides.php?act=guidesarea. onAttach must run first: it
 * creates the adapter and casts the host activity to OnClickListenerlookingGuide. onCreateView
 * binds the list and starts the request, and a good response puts the "data" array into the
 * adapter and posts SUCCESS so handler refreshes the list. Row taps put the city and name into the
 * static MainActivity.intent before calling lookingLiner1 on the host, and getData repeats the
 * request.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.LookingGuideMianAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseFragment;
import com.cydatra.aidaoyou.home.MainActivity;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookingGuideFragment extends BaseFragment {
	private LookingGuideMianAdapter adapter;
	private ListView mListView;
	public static final int SUCCESS = 1;
	public static final int ERROR = 0;
	private Activity mactivity;
	/**
	 * The request URL; set in onCreateView, so getData works only after the view has been created.
	 */
	private String path;
	private Button looking_btn_left;
	private ImageView mImageView;
	private OnClickListenerlookingGuide looking;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_looking_guide, null);
		path = MyConfig.HOST + "guides.php?act=guidesarea";
		mListView = (ListView) v.findViewById(R.id.looking_listview);
		mListView.setAdapter(adapter);
		looking_btn_left = (Button) v.findViewById(R.id.looking_btn_left);
		looking_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the left button's tap to the host's lookingTanchu.
				looking.lookingTanchu();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view
						.findViewById(R.id.looking_text_id);
				TextView tv1 = (TextView) view
						.findViewById(R.id.loogking_text_name);
				String city = tv.getText().toString();
				String name = "";
				// Takes the second part when the name has exactly one dash and the first part
				// otherwise. For example, "A-B" gives "B", "A" gives "A", "A-B-C" splits into 3
				// parts and gives "A", and an empty name gives "".
				if(tv1.getText().toString().split("-").length == 2){
					name = tv1.getText().toString().split("-")[1];
				}else{
					name = tv1.getText().toString().split("-")[0];
				}

				// The static intent is filled before lookingLiner1 is called, so it already holds
				// "city" and "name" when the host handles the call.
				MainActivity.intent = new Intent();
				MainActivity.intent.putExtra("city", city);
				MainActivity.intent.putExtra("name", name);
				System.out.println("ac+++++++++++"+city);
				looking.lookingLiner1();

			}
		});
		getGuideAreas(path);
		return v;
	}

	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Requests the given path; on success the adapter gets the "data" array, SUCCESS is posted to
	 * handler, and setFailed(false) clears the failure state that network or parse errors set to
	 * true.
	 */
	private void getGuideAreas(String path) {

		NetComTools.getInstance(mactivity).getNetJson(path,
				new JsonDataListener() {

					@Override
					public void OnReceive(final JSONObject jsonObject) {
				    	System.out.println(jsonObject+"++++++++");
						Log.d("DEBUG", jsonObject.toString());
						try {
							// A response without "data" throws JSONException, which ends in
							// setFailed(true).
							JSONArray js = (JSONArray) jsonObject.get("data");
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
						setFailed(true);
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
		adapter = new LookingGuideMianAdapter(mactivity);
		// A host activity that does not implement OnClickListenerlookingGuide makes this cast
		// throw ClassCastException.
		looking = (OnClickListenerlookingGuide) mactivity;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the "LookingGuide" page start in onResume so analytics record each visible
		// period.
		MobclickAgent.onPageEnd("LookingGuide");
	}

	@Override
	public void onResume() {
	    super.onResume();

	    MobclickAgent.onPageStart("LookingGuide");
	}

	@Override
	public void getData() {
		getGuideAreas(path);
	}
}
