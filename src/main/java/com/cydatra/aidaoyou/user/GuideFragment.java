/*
 * Lists the guides returned by the user's "collect" endpoint with is_attention=2, opens
 * GuideDetailsActivity for a tapped row, and clear() asks the server to empty that collection.
 * onAttach stores the context that onCreateView then uses to build the adapter and start the load,
 * so attach must come first. A non-empty reply fills the adapter and swaps the placeholder image
 * for the list, and clear() depends on that adapter from onCreateView.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.GuideListAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.main.GuideDetailsActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.view.OnClickListenerHead;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideFragment extends Fragment {
	private static final String TAG = GuideFragment.class.getSimpleName();
	private ListView listview;
	private GuideListAdapter adapter;
	private ImageView default_bg;
	private Context mContext;
	private OnClickListenerHead mHead;
	private Handler resultHandler;

	/**
	 * Fragments must have a no-argument constructor so the framework can re-create them; a
	 * fragment made this way has no resultHandler.
	 */
	public GuideFragment() {
	}

	public GuideFragment(Handler handler) {
		resultHandler = handler;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params are not taken from the container.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.guide_product_list, null);
		listview = (ListView) view.findViewById(R.id.listview);
		default_bg = (ImageView) view.findViewById(R.id.default_bg);

		adapter = new GuideListAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 向导详情
				Intent intent = new Intent(mContext, GuideDetailsActivity.class);
				// The guide id is read from the row view's text, not from the adapter at that
				// position.
				TextView guide_tv = (TextView) view
						.findViewById(R.id.looking_guide_id); // 向导id
				String guide_id = guide_tv.getText().toString();
				intent.putExtra("guide_id", guide_id);
				mContext.startActivity(intent);
			}
		});

		String url = MyConfig.HOST + "user.php?act=collect"
				+ Utils.getTokenString(mContext)
				+ "&is_attention=" + 2;
		loadData(url);

		return view;
	}

	private void loadData(String url) {
		NetComTools.getInstance(mContext).getNetJson(url,
				new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jo) {
						try {
							boolean result = jo.getBoolean("result");
							if (result) {
								JSONArray arr = jo.getJSONArray("data");
								// An empty array leaves the placeholder showing and the list
								// untouched.
								if (arr.length() != 0) {
									adapter.setAllLove(true);
									adapter.setArrayList(arr);
									adapter.notifyDataSetChanged();
									listview.setVisibility(View.VISIBLE);
									default_bg.setVisibility(View.GONE);
								}
							} else {
								String data = jo.getString("data");
								Log.v(TAG, data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String res) {

					}
				});
	}

	public void clear() {
		// With nothing listed no request is sent and the toast reports completion at once.
		if (adapter.getCount() == 0) {
			Toast.makeText(mContext, "清空完成", Toast.LENGTH_LONG).show();
		} else {
			String url = MyConfig.HOST + "user.php?act=clearcollection"
					+ Utils.getTokenString(mContext)
					+ "&is_attention=" + 2;
			NetComTools.getInstance(mContext).getNetJson(url,
					new JsonDataListener() {
						@Override
						public void OnReceive(JSONObject jo) {
							try {
								boolean result = jo.getBoolean("result");
								// Rows are dropped only after the server confirms; the list stays
								// visible, now empty, and the placeholder is not restored.
								if (result) {
									adapter.clear();
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void OnError(String res) {

						}
					});

		}
	}

}
