/*
 * Binds a JSON array of destination areas to travel_list_item rows. Each row shows the area's
 * product count, its name, its English name and a center-cropped thumbnail, and goods_city is
 * written into go_text_id. setArrayList swaps the array without refreshing the list.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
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

public class TravelingAdapter extends BaseAdapter {
	private Context mContext;
	private Map<String, Object> map = new HashMap<String, Object>();
	private JSONArray array;
	private ListView lv;

	/**
	 * array stays null until setArrayList, so getCount returns 0 until then.
	 */
	public TravelingAdapter(Context context) {
		this.mContext = context;
	}

	public TravelingAdapter(Context context, JSONArray array) {
		this.mContext = context;
		this.array = array;
	}

	public void setArrayList(JSONArray array) {
		this.array = array;
	}

	@Override
	public int getCount() {
		// A null array gives 0 rows; otherwise each element is one row.
		return (array == null) ? 0 : array.length();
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
					R.layout.travel_list_item, null);
			holder = new ViewHolder();
			holder.go_text_mark = (TextView) convertView
					.findViewById(R.id.go_text_mark);
			holder.go_text_name = (TextView) convertView
					.findViewById(R.id.go_text_name);
			holder.go_text_name_en = (TextView) convertView
					.findViewById(R.id.go_text_name_en);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.go_imgview);
			holder.go_text_id = (TextView) convertView
					.findViewById(R.id.go_text_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			JSONObject data = array.getJSONObject(position);

			// All five keys are read before any view is set, so one missing key throws
			// JSONException and leaves the recycled row's old texts in place.
			String goods_total = data.getString("goods_total");
			String area_name = data.getString("area_name");
			String en_area_name = data.getString("en_area_name");
			String area_thumb = data.getString("area_thumb");
			String city = data.getString("goods_city");

			// Example: goods_total "12" shows as "12个产品".
			holder.go_text_mark.setText(goods_total + "个产品");
			holder.go_text_name.setText(area_name);
			holder.go_text_name_en.setText(en_area_name);

			holder.go_text_id.setText(city);

			NetComTools.getInstance(mContext).loadNetImage(holder.mImageView,
					area_thumb, R.drawable.default_bg, 0, 0);
			// CENTER_CROP scales the image to fill the view and trims whatever overflows.
			holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		TextView go_text_mark;
		TextView go_text_name;
		TextView go_text_name_en;

		ImageView mImageView;

		TextView go_text_id;
	}

}
