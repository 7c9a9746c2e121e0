/*
 * Lists the user's favourite products (is_attention=1 on the collect endpoint) and can clear them
 * on the server. Results go to the owner through resultHandler with these what codes: 0 for a
 * loaded list, 1 for empty or failed with text in obj, 2 for cleared, and 3 for a failed clear
 * with text in obj. Tapping a row opens ChanpingXiangqing with the goods id read from a text view
 * inside that row. The handler comes either from the constructor or, when absent, from the
 * VisitorFavorite host in onAttach.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.TravelingZhutiAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.main.ChanpingXiangqing;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment{

	private Context mContext;
	private ListView listview;
	private TravelingZhutiAdapter adapter;
	private ImageView default_bg;
	/**
	 * Supplied by the creator, or after a restore by the host VisitorFavorite. Every JSON reply in
	 * loadData and clear produces exactly one message on it.
	 */
	private Handler resultHandler;

	/**
	 * resultHandler 用于回传加载收藏和清空收藏的结果
	 */
	public ProductFragment(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}

	/**
	 * Leaves resultHandler null, so onAttach has to take it from the host activity.
	 */
	public ProductFragment() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// When no handler was given, the host must be a VisitorFavorite; any other activity fails
		// this cast.
		if (resultHandler == null) {
			resultHandler = ((VisitorFavorite) activity).handler;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.guide_product_list, null);
		listview = (ListView) view.findViewById(R.id.listview);
		default_bg = (ImageView) view.findViewById(R.id.default_bg);
		adapter = new TravelingZhutiAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext,ChanpingXiangqing.class);
				TextView go_main_neirong_id = (TextView)view.findViewById(R.id.go_main_neirong_id);
				// The id comes from the row view's text, not from the adapter position.
				String goods_id = go_main_neirong_id.getText().toString();
				intent.putExtra("goods_id", goods_id);
				mContext.startActivity(intent);
			}
		});
		
		// The list is loaded once for each view creation; in this class nothing else calls
		// loadData.
		String url = MyConfig.HOST+"user.php?act=collect"+Utils.getTokenString(mContext)+"&is_attention="+1;
		loadData(url);
		
		return view;
	}
	
	/**
	 * 加载收藏列表
	 */
	private void loadData(String url) {
		NetComTools.getInstance(mContext).getNetJson(url,new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				// what starts at 1 (failure) and only becomes 0 when a non-empty array was shown.
				// An empty array keeps 1, puts a text in obj, and leaves the current visibilities
				// unchanged.
				Message msg = new Message();
				msg.what = 1;
				try {
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						JSONArray array = jsonObject.getJSONArray("data");
						if (array.length()==0) {
							msg.obj="暂无任何数据";
						} else {
							msg.what = 0;
							adapter.setArrayList(array);
							adapter.notifyDataSetChanged();
							listview.setVisibility(View.VISIBLE);
							default_bg.setVisibility(View.GONE);
						}
					} else {
						msg.obj=jsonObject.getString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj="json解析错误";
				}finally{
					resultHandler.sendMessage(msg);
				}
			}
			
			// A network error arrives here and sends nothing, so the owner receives no message in
			// that case.
			@Override
			public void OnError(String error) {}
		});
	}
	
	/**
	 * 清空收藏
	 */
	public void clear() {
		// Requires onCreateView to have run, because adapter is created there. With nothing to
		// clear, only a toast is shown and resultHandler receives no message.
		if (adapter.getCount() == 0) {
			Toast.makeText(mContext, "清空完成", Toast.LENGTH_LONG).show();
		} else {
			String url = MyConfig.HOST+"user.php?act=clearcollection"+Utils.getTokenString(mContext)+"&is_attention="+1;
			NetComTools.getInstance(mContext).getNetJson(url,new JsonDataListener() {
				@Override
				public void OnReceive(JSONObject jsonObject) {
					Message msg = new Message();
					// The code stays 3 (failure) unless the server confirms with 2. The local rows
					// are emptied only after that confirmation.
					msg.what = 3;
					try {
						boolean result = jsonObject.getBoolean("result");
						if (result) {
							msg.what = 2;
							adapter.clear();
							adapter.notifyDataSetChanged();
						} else {
							msg.obj=jsonObject.getString("data");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.obj="json解析错误";
					}finally{
						resultHandler.sendMessage(msg);
					}
				}
				
				@Override
				public void OnError(String error) {}
			});
		}
	}

}
