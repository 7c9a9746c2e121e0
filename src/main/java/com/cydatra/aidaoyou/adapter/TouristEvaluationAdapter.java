/*
 * Binds a JSON array of tourist reviews to tourist_evaluation rows, one element per row, showing
 * the reviewer name, time, review text and a head image loaded through NetComTools. setArrayList
 * and clear swap the array without refreshing, so the caller follows them with
 * notifyDataSetChanged.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouristEvaluationAdapter extends BaseAdapter {
	private Context mContext;
	private Map<String, Object> map = new HashMap<String, Object>();
	private JSONArray array;

	/**
	 * array stays null until setArrayList, which getCount turns into 0 rows.
	 */
	public TouristEvaluationAdapter(Context context) {
		this.mContext = context;

	}

	public TouristEvaluationAdapter(Context context, JSONArray array) {
		this.mContext = context;
		this.array = array;
	}

	public void setArrayList(JSONArray array) {

		this.array = array;

	}

	/**
	 * Leaves an empty array rather than null, so getCount returns 0 and getView is not called.
	 */
	public void clear() {
		this.array = null;
		try {
			this.array = new JSONArray("[]");
		} catch (JSONException e) {

			e.printStackTrace();
		}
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
		// Views are inflated once and reused through the ViewHolder tag, so the findViewById
		// lookups run only for new views.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tourist_evaluation, null);
			holder = new ViewHolder();
			holder.changping_xiangqing_a_name = (TextView) convertView
					.findViewById(R.id.changping_xiangqing_a_name);
			holder.changping_xiangqing_a_time = (TextView) convertView
					.findViewById(R.id.changping_xiangqing_a_time);
			holder.changping_xiangqing_a_pinglun = (TextView) convertView
					.findViewById(R.id.changping_xiangqing_a_pinglun);
			holder.chanping_xiangqing_a_touxiang = (ImageView) convertView
					.findViewById(R.id.chanping_xiangqing_a_touxiang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// getString throws JSONException when content, add_time, user_name or head_thumb is
			// missing. Binding then stops at that field, and the exception is only printed.
			JSONObject data = array.getJSONObject(position);

			String content = data.getString("content");
			String add_time = data.getString("add_time");
			String user_name = data.getString("user_name");
			String head_thumb = data.getString("head_thumb");

			holder.changping_xiangqing_a_name.setText(user_name);
			holder.changping_xiangqing_a_time.setText(add_time);
			holder.changping_xiangqing_a_pinglun.setText(content);
			// The head image loads with chanpingtuijian_beijingtu passed as its fallback drawable.
			NetComTools.getInstance(mContext).loadNetImage(
					holder.chanping_xiangqing_a_touxiang, head_thumb,
					R.drawable.chanpingtuijian_beijingtu, 0, 0);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		TextView changping_xiangqing_a_name;
		TextView changping_xiangqing_a_time;
		TextView changping_xiangqing_a_pinglun;
		ImageView chanping_xiangqing_a_touxiang;

	}
}
