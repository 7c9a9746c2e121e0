/*
 * Shows the signed-in user's orders with the status held in order_status (1) in a list, using the
 * guide or visitor adapter picked from IDaoYou.guide. onAttach supplies the context before
 * onCreateView builds the adapter and starts the first fetch. A successful reply replaces the rows
 * and shows either the list or the placeholder image. updateOrders fetches again.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class OrdersUnfinishFragment extends Fragment {

	private Context mContext;
	private ListView listview;
	private OrdersListAdapter adapter;
	private static final String TAG = "OrdersUnfinishFragment";
	private RefreshBroadcastReceiver receiver;
	/**
	 * The status filter sent with every fetch. Nothing in this class reassigns it, so it stays 1.
	 */
	private int order_status = 1;
	private ImageView default_bg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		// Only order_status differs from the cancelled and done tabs, which send 2 and 3.
		String path = MyConfig.HOST+"order.php?act=list"+ Utils.getTokenString(mContext)+"&order_status="+order_status;
		
		NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					boolean result = jsonObject.getBoolean("result");
					JSONArray array = jsonObject.getJSONArray("data");
					
					// The rows are replaced on every successful reply, including an empty one. A
					// length above zero shows the list; zero shows default_bg, so old rows never
					// stay visible after an empty reload.
					if (result) {
						adapter.setArrayList(array);
						adapter.notifyDataSetChanged();
						if (array.length()>0) {
							listview.setVisibility(View.VISIBLE);
							default_bg.setVisibility(View.GONE);
						} else {
							listview.setVisibility(View.GONE);
							default_bg.setVisibility(View.VISIBLE);
						}
					}
					

				} catch (JSONException e) {
					// A missing key or a wrong type in the reply is only logged; the screen keeps
					// its previous state.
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


	/**
	 * Valid only after onCreateView, because the callback writes to adapter, listview and
	 * default_bg.
	 */
	public void updateOrders() {
		loadData();
	}
}
