/*
 * Shows the user's order list. onCreateView picks a guide or visitor adapter from IDaoYou.guide
 * and starts loadData. loadData requests orders with order_status=0, fills the adapter and
 * switches between the list and a default background image when there are no rows. updateOrders
 * lets other code trigger the same reload.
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

public class AllOrdersFragment extends Fragment {
	@SuppressWarnings("unused")
	private static final String TAG = AllOrdersFragment.class.getSimpleName();
	private RefreshBroadcastReceiver receiver;
	/**
	 * Set in onAttach, which Android calls before onCreateView, so the adapter and the request
	 * below always receive a context.
	 */
	private Context mContext;
	private OrdersListAdapter adapter;
	private ListView listview;
	private ImageView default_bg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dingdan_quanbudingdan, null);

		listview = (ListView) v.findViewById(R.id.listview);
		default_bg = (ImageView) v.findViewById(R.id.default_bg);
		// The guide flag is read only when the view is created. Changing it later does not swap
		// the adapter.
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

	/**
	 * 获取网络数据
	 */
	private void loadData() {
		String path = MyConfig.HOST + "order.php?act=list" + Utils.getTokenString(mContext) + "&order_status=0";
		NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jobj) {
				try {
					boolean success = jobj.getBoolean("result");
					// "data" is read before success is checked, so a reply without it throws, is
					// caught, and leaves the list unchanged.
					JSONArray jarray = jobj.getJSONArray("data");
					if (success) {
						adapter.setArrayList(jarray);
						adapter.notifyDataSetChanged();
						// An empty array hides the list and shows default_bg. One or more rows do
						// the opposite.
						if (jarray.length() >= 1) {
							listview.setVisibility(View.VISIBLE);
							default_bg.setVisibility(View.GONE);
						}
						else {
							listview.setVisibility(View.GONE);
							default_bg.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String str) {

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
	 * 更新订单
	 */
	public void updateOrders(){
		loadData();
	}
}
