/*
 * Shows chat list rows straight from a JSONArray. Each row reads the object at its position, fills
 * in name, content, time, link text and avatar, and shows a red point for unread entries. The
 * array is held by reference, so setArrayList swaps it without copying and the caller refreshes
 * the list. A null array gives zero rows. Row widgets are cached in a ViewHolder kept as the view
 * tag.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListAdapter extends BaseAdapter {
	private JSONArray array;
	private Context mContext;
	private ListView lv;
	private Map<String, Object> map = new HashMap<String, Object>();
	public ChatListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public ChatListAdapter(Context context, JSONArray classList) {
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
		// The count is null-safe, and while it is zero the list never asks getView for a row,
		// which indexes the array without a null check.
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
		Log.d("TAG", "position:" + position);
		ViewHolder mViewHolder;
		if (contentView == null) {
			// 从xml获得条目的布局
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.chat_adapter_list, null);
			// 创建缓存工具类对象
			mViewHolder = new ViewHolder();
			// 缓存条目布局中的控件对象
			mViewHolder.chat_my_text_name = (TextView) contentView
					.findViewById(R.id.chat_my_text_name);
			mViewHolder.chat_my_text_right = (TextView) contentView
					.findViewById(R.id.chat_my_text_right);
			mViewHolder.chat_my_text_time = (TextView) contentView
					.findViewById(R.id.chat_my_text_time);
			mViewHolder.chat_my_image_haed = (ImageView) contentView
					.findViewById(R.id.chat_my_image_haed);
			mViewHolder.chat_lianjiedai = (TextView) contentView
					.findViewById(R.id.chat_lianjiedai);
			mViewHolder.chat_my_text_point = (TextView) contentView.findViewById(R.id.red_point);
			// 缓存工具类对象 绑定 条目布局
			contentView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) contentView.getTag();
		}
		// All six fields are read before any view is touched. One missing key therefore throws
		// before binding, and the row keeps its previous text and image, which for a recycled view
		// belong to another entry.
		try {
			JSONObject mJsonObject = array.getJSONObject(position);
			String true_name = mJsonObject.getString("true_name");
			String content = mJsonObject.getString("content");
			String add_time = mJsonObject.getString("add_time");
			String head_thumb = mJsonObject.getString("head_thumb");
			String url = mJsonObject.getString("url");
			final String status = mJsonObject.getString("readed");// 是否已读0:未读1:已读
			// 赋值
			mViewHolder.chat_my_text_name.setText(true_name);
			mViewHolder.chat_my_text_right.setText(content);
			mViewHolder.chat_my_text_time.setText(add_time);
			mViewHolder.chat_lianjiedai.setText(url);
			// 加载图片
			NetComTools.getInstance(mContext).loadNetImage(
					mViewHolder.chat_my_image_haed, head_thumb, R.drawable.user_back_info,0,0);
			// Only readed equal to "0" shows the point, while "1", "" or any other value hides it.
			// Visibility is set both ways because a recycled view carries the last row's state.
			if(status.equals("0")){
				mViewHolder.chat_my_text_point.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.chat_my_text_point.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentView;
	}

	// 缓存工具类
	public class ViewHolder {
		TextView chat_my_text_name;
		TextView chat_my_text_right;
		TextView chat_my_text_time;
		TextView chat_lianjiedai;
		TextView chat_my_text_point;
		ImageView chat_my_image_haed;
	}

}
