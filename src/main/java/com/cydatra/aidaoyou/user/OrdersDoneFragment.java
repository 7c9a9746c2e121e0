/*
 * Shows the signed-in user's orders with status 3 in a list, with a guide or visitor row adapter
 * chosen from IDaoYou.guide. onAttach keeps the activity as the context that onCreateView uses to
 * build the adapter before the first fetch. The asynchronous reply replaces the adapter's rows. It
 * then shows either the list or the placeholder image, depending on how many orders came back.
 * updateOrders repeats the fetch.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.GuideOrdersListAdapter;
import com.cydatra.aidaoyou.adapter.OrdersListAdapter;
import com.cydatra.aidaoyou.adapter.VisitorOrdersListAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.RefreshBroadcastReceiver;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersDoneFragment extends Fragment {

	private Context mContext;
	private ListView listview;
	private OrdersListAdapter adapter;
	private static final String TAG = "YoukeDingdanQaunbuFragment";
	private RefreshBroadcastReceiver receiver;
	private ImageView default_bg;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dingdan_quanbudingdan, null);
		listview = (ListView) v.findViewById(R.id.listview);
		default_bg = (ImageView) v.findViewById(R.id.default_bg);
		if (IDaoYou.guide) {
			adapter = new GuideOrdersListAdapter(mContext);
		} else {
			adapter = new VisitorOrdersListAdapter(mContext);
		}
		listview.setAdapter(adapter);
		loadData();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	private void loadData() {
		// Status 3 is this tab's filter; the cancelled and unfinished tabs send 2 and 1 with the
		// same token and act=list.
		String path = MyConfig.HOST+"order.php?act=list"+ Utils.getTokenString(mContext)+"&order_status="+3;
		
		NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				Log.d("YoukeDingdanQaunbuFragment",jsonObject.toString());
				try {
					boolean result = jsonObject.getBoolean("result");
					JSONArray array = jsonObject.getJSONArray("data");

					// On success the rows are replaced even when the array is empty, so a reload
					// also clears stale rows. The length then decides visibility: for example,
					// zero orders hides the list and shows default_bg, while one or more orders do
					// the reverse.
					if (result) {
						adapter.setArrayList(array);
						adapter.notifyDataSetChanged();
						if (array.length()<1) {
							listview.setVisibility(View.GONE);
							default_bg.setVisibility(View.VISIBLE);
						} else {
							listview.setVisibility(View.VISIBLE);
							default_bg.setVisibility(View.GONE);
						}
					}
					

				} catch (JSONException e) {
					// A false result or a malformed reply leaves the rows and visibilities as they
					// were.
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initReceiver() {
	}

	/**
	 * Can only be called after onCreateView, since the callback uses the adapter and views created
	 * there.
	 */
	public void updateOrders() {
		loadData();
	}
}
