/*
 * Lists the goods of one category. The category id in the fragment arguments goes into a
 * goods.php?act=goodslist URL together with a token string and cat_id. The "data" array of the
 * response fills a TravelingZhutiAdapter, and a SUCCESS message on handler refreshes the list.
 * onAttach creates the adapter before onCreateView binds it. A parse error only prints a stack
 * trace and a network error does nothing, so the list keeps its earlier contents.
 */
package com.cydatra.aidaoyou.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.TravelingZhutiAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZucheFragment extends Fragment {
	private static ZucheFragment instance;
	private TravelingZhutiAdapter adapter;
	private ListView listview;
	public static final int SUCCESS = 1;
	public static final int ERROR = 0;
	private TextView go_text_name;
	private TextView go_text_mark;
	private static TextView hint;
	/**
	 * This instance's category id, taken from the arguments, which keep it for a fragment the
	 * system re-creates.
	 */
	private int id = 0;
	private Activity mactivity;
	/**
	 * Keeps the last full response received.
	 */
	private JSONObject mjsonObject;
	ImageView mImageView;
	String path;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zuche_list, null);
		listview = (ListView) v.findViewById(R.id.go_zhuche_list);
		listview.setAdapter(adapter);

		// The fragment must have arguments, normally set by the int constructor. Without them
		// getArguments() returns null and this line throws; a bundle that lacks "id" gives 0.
		id = getArguments().getInt("id");
		// For id 5 the URL ends in "goods.php?act=goodslist", then the token string, then
		// "&cat_id=5".
		path = MyConfig.HOST + "goods.php?act=goodslist"+Utils.getTokenString(mactivity)+"&cat_id="+id;
		getGoodsList(path);
		return v;
	}

	/**
	 * The system uses this no-argument constructor to create the fragment again, and the saved
	 * arguments restore id.
	 */
	public ZucheFragment() {
	}

	/**
	 * Create new instances with this constructor so the id is stored in the arguments that
	 * onCreateView reads.
	 */
	public ZucheFragment(int id) {
		Bundle args = new Bundle();
		args.putInt("id", id);
		setArguments(args);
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
	 * Requests the given path and, when "data" is present, gives it to the adapter and posts
	 * SUCCESS so handler refreshes the list.
	 */
	private void getGoodsList(String path) {

		NetComTools.getInstance(mactivity).getNetJson(path,
				new JsonDataListener() {

					@Override
					public void OnReceive(final JSONObject jsonObject) {
						mjsonObject = jsonObject;
						Log.d("DEBUG", jsonObject.toString());
						try {
							JSONArray js = (JSONArray) jsonObject.get("data");
							adapter.setArrayList(js);
							Message msg = handler.obtainMessage(SUCCESS);
							handler.sendMessage(msg);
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
		mactivity = activity;
		adapter = new TravelingZhutiAdapter(mactivity);
	}
}
