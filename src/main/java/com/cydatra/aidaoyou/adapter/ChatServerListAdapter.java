/*
 * Lists service chat messages from a JSONArray held by reference. Each row shows the message, its
 * send time, and, in the third text view, the raw readed value. Row widgets are looked up once per
 * inflated view and cached in a ViewHolder on the view tag. A null array yields no rows.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServerListAdapter extends BaseAdapter {
	private JSONArray array;
	private Context mContext;
	private ListView lv;
	private Map<String, Object> map = new HashMap<String, Object>();
	public ChatServerListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public ChatServerListAdapter(Context context, JSONArray classList) {
		this.mContext = context;
		array = classList;
	}

	/**
	 * 设置数据的方法
	 * 
	 * @param mArrayList
	 */
	public void setArrayList(JSONArray mArrayList) {
		array = mArrayList;
	}

	// 决定ListView 的条目数
	@Override
	public int getCount() {
		// A null array counts as empty, so getView, which dereferences the array directly, is
		// never reached for it.
		return array == null ? 0 : array.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (contentView == null) {
			// 从xml获得条目的布局
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.chat_server_adapter, null);
			// 创建缓存工具类对象
			mViewHolder = new ViewHolder();
			// 缓存条目布局中的控件对象
			mViewHolder.chat_service_text_right = (TextView) contentView
					.findViewById(R.id.chat_service_text_right);
			mViewHolder.chat_service_time = (TextView) contentView
					.findViewById(R.id.chat_service_time);
			mViewHolder.chat_lianjiedai = (TextView) contentView
					.findViewById(R.id.chat_server_lianjiedai);
			// 缓存工具类对象 绑定 条目布局
			contentView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) contentView.getTag();
		}
		// The three keys are read before any setText. A missing message, sent_time or readed key
		// throws, is only logged, and leaves the row showing whatever the reused view last held.
		try {
			JSONObject mJsonObject = array.getJSONObject(position);
			String message = mJsonObject.getString("message");
			String sent_time = mJsonObject.getString("sent_time");
			 String chat_server_lianjiedai=mJsonObject.getString("readed");
			
			// 赋值
			mViewHolder.chat_service_text_right.setText(message);
			mViewHolder.chat_service_time.setText(sent_time);
			// Shows the readed field as text, such as "0" or "1", with no mapping to words.
			mViewHolder.chat_lianjiedai.setText(chat_server_lianjiedai);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentView;
	}

	// 缓存工具类
	public class ViewHolder {
		TextView chat_service_text_right;
		TextView chat_service_time;
		TextView chat_lianjiedai;
	}
}
