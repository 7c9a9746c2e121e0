/*
 * Shows the signed-in user's orders with status 2 in a list, using a guide or a visitor row
 * adapter depending on the global IDaoYou.guide flag. onAttach stores the activity as the context.
 * onCreateView then builds the list and its adapter with that context and starts the fetch. The
 * asynchronous reply fills the adapter and swaps the placeholder image for the list. updateOrders
 * runs the same fetch again for callers outside the fragment.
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

public class OrdersCancelFragment extends Fragment {

	private Context mContext;
	private ListView listview;
	private OrdersListAdapter adapter;
	private static final String TAG = "OrdersCancelFragment";
	private RefreshBroadcastReceiver receiver;
	private ImageView default_bg;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.dingdan_quanbudingdan, null);
		listview = (ListView) v.findViewById(R.id.listview);
		default_bg = (ImageView) v.findViewById(R.id.default_bg);
		// The flag is read once for each view creation, so a change of role only takes effect when
		// a new view is built.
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
		// The token string from Utils goes between act=list and the status filter. Status 2
		// selects this tab's orders; the unfinished and done tabs send 1 and 3.
		String path = MyConfig.HOST+"order.php?act=list"+ Utils.getTokenString(mContext)+"&order_status="+2;
		NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				Log.d("OrdersCancelFragment",jsonObject.toString());
				try {
					final boolean result = jsonObject.getBoolean("result");
					JSONArray array = jsonObject.getJSONArray("data");
					
					// Only a successful reply with at least one order changes the screen. A false
					// result or an empty array leaves the adapter and the visibilities as they
					// were, so a reload that returns nothing keeps the previous rows on screen.
					if (result) {
						if (array.length()>=1) {
							adapter.setArrayList(array);
							adapter.notifyDataSetChanged();
							listview.setVisibility(View.VISIBLE);
							default_bg.setVisibility(View.GONE);
						}
					}
					

				} catch (JSONException e) {
					// A reply without a result or data key ends here and leaves the view
					// unchanged.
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
	 * Needs onCreateView to have run first, because the reply callback writes to adapter, listview
	 * and default_bg.
	 */
	public void updateOrders() {
		loadData();
	}
}
