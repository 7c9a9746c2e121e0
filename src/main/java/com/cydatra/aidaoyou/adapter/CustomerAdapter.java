/*
 * Fills a list with common-name rows from a JSONArray, and each row shows the entry's vccommonname
 * and url. setArrayList replaces the array reference without copying or refreshing, and a null
 * array gives zero rows. Row widgets are cached in a ViewHolder attached as the view tag, so
 * recycled views skip findViewById.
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

public class CustomerAdapter extends BaseAdapter {
	private JSONArray array;
	private Context mContext;
	private ListView lv;
	private Map<String, Object> map = new HashMap<String, Object>();
	public CustomerAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public CustomerAdapter(Context context, JSONArray classList) {
		this.mContext = context;
		array = classList;
	}

	/**
	 * 设置数据的方法
	 * 
	 * @param list
	 */
	public void setArrayList(JSONArray list) {
		array = list;
	}

	// 决定ListView 的条目数
	@Override
	public int getCount() {
		// Returns zero rows for a null array, so getView, which has no null check, is never called
		// for it.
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
					R.layout.chat_commonname_list_adapter, null);
			// 创建缓存工具类对象
			mViewHolder = new ViewHolder();
			// 缓存条目布局中的控件对象
			mViewHolder.customer_text_name = (TextView) contentView
					.findViewById(R.id.customer_text_name);
			mViewHolder.ccustomer_lianjiedai = (TextView) contentView
					.findViewById(R.id.ccustomer_lianjiedai);
			// 缓存工具类对象 绑定 条目布局
			contentView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) contentView.getTag();
		}
		// Both keys are read before either view is set. If vccommonname or url is missing, the
		// exception is only logged and a recycled row keeps the previous entry's text.
		try {
			JSONObject mJsonObject = array.getJSONObject(position);
			String vccommonname = mJsonObject.getString("vccommonname");
			String url = mJsonObject.getString("url");
			
			// 赋值
			mViewHolder.customer_text_name.setText(vccommonname);
			mViewHolder.ccustomer_lianjiedai.setText(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentView;
	}

	// 缓存工具类
	public class ViewHolder {
		TextView customer_text_name;
		TextView ccustomer_lianjiedai;
	}

}
