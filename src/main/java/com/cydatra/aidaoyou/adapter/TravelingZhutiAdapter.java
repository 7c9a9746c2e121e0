/*
 * Shows goods cards from a JSON array: name, brief, price, id and a thumbnail. The list can be
 * capped to the first specifyCount elements. Thumbnails load through Glide with center crop, a
 * default_bg placeholder and a cross-fade. setArrayList, clear and setSpecifyCount change state
 * without refreshing, so callers call notifyDataSetChanged afterwards.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydatra.aidaoyou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelingZhutiAdapter extends BaseAdapter {
	private Context mContext;
	private Map<String, Object> map = new HashMap<String, Object>();
	private JSONArray array;

	private int specifyCount = 0;// 指定显示的数目, 0 表示全部

	/**
	 * array stays null until setArrayList, so getCount returns 0 until then.
	 */
	public TravelingZhutiAdapter(Context context) {
		this.mContext = context;
	}

	public TravelingZhutiAdapter(Context context, JSONArray array) {
		this.mContext = context;
		this.array = array;

	}

	public void setArrayList(JSONArray array) {
		this.array = array;
	}

	/**
	 * Leaves an empty array, so getCount returns 0. specifyCount is kept, so any cap still applies
	 * to the next array.
	 */
	public void clear() {
		this.array = null;
		try {
			this.array = new JSONArray("[]");
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * With 10 elements, a specifyCount of 4 gives 4 rows and 0 gives 10. A nonzero value never
	 * gives more rows than the array has. A null array gives 0 either way.
	 */
	@Override
	public int getCount() {
		int num = 0;
		if (specifyCount != 0) {
			num = (array != null) ? Math.min(specifyCount, array.length()) : 0;
		} else {
			num = (array != null) ? array.length() : 0;
		}
		return num;
	}

	/**
	 * Takes effect on the next getCount, which the list calls after notifyDataSetChanged.
	 */
	public void setSpecifyCount(int specifyCount) {
		this.specifyCount = specifyCount;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once and reused through the ViewHolder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.go_travaling_zhuti_adapter, null);
			holder = new ViewHolder();
			holder.go_main_neirong_text_name = (TextView) convertView
					.findViewById(R.id.go_main_neirong_text_name);
			holder.go_main_neirong_neirong_text = (TextView) convertView
					.findViewById(R.id.go_main_neirong_neirong_text);
			holder.go_main_neirong_text_left_qian = (TextView) convertView
					.findViewById(R.id.go_main_neirong_text_left_qian);
			holder.go_main_neirong_img_left = (ImageView) convertView
					.findViewById(R.id.go_main_neirong_img_left);
			holder.go_main_neirong_id = (TextView) convertView
					.findViewById(R.id.go_main_neirong_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// Positions stay below getCount, so under a cap of 4 only elements 0 to 3 are ever
			// bound.
			JSONObject data = array.getJSONObject(position);

			String goods_name = data.getString("goods_name");
			String goods_brief = data.getString("goods_brief");
			String price = data.getString("price");
			String goods_thumb = data.getString("goods_thumb");
			String goods_id = data.getString("goods_id");

			holder.go_main_neirong_text_name.setText(goods_name);
			holder.go_main_neirong_neirong_text.setText(goods_brief);
			holder.go_main_neirong_text_left_qian.setText(price);
			holder.go_main_neirong_id.setText(goods_id);
			// Glide loads goods_thumb into the image view, showing default_bg until the image
			// arrives and cross-fading it in.
			Glide.with(mContext).load(goods_thumb).centerCrop()
					.placeholder(R.drawable.default_bg).crossFade()
					.into(holder.go_main_neirong_img_left);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {

		TextView go_main_neirong_text_name;
		TextView go_main_neirong_text_diqu;
		TextView go_main_neirong_neirong_text;
		TextView go_main_neirong_text_left_qian;
		ImageView go_main_neirong_img_left;
		TextView go_main_neirong_id;
	}

}
