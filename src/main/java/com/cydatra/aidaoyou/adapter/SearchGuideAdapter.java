/*
 * Feeds a ListView from a JSON array in one of two layouts: guide cards when type is 0 and goods
 * cards otherwise. setArrayList and clear replace the array and drop any filter. filterByCity and
 * searchName then store the matching array indexes in rows and the match count in specifyCount,
 * and getCount and getView read both to show only those guides. In the guide layout, each heart
 * icon gets a myOnClickListener. A tap flips the guide's collected state, writes it back into the
 * array and sends an add or drop request through sendCollectRequest, whose reply is toasted before
 * the list refreshes.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGuideAdapter extends BaseAdapter {
	private Context mContext;
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Shared by both layouts. Guide rows hold true_name, sex, country_name, city_name, rank,
	 * head_thumb, thumb_url, guide_id and optionally is_collect. Goods rows hold goods_name,
	 * goods_brief, price, goods_thumb and goods_id. onClick writes into it in place.
	 */
	private JSONArray array;
	/**
	 * -1 means no filter, so getCount uses the array length. A value of 0 or more is the row count
	 * that filterByCity or searchName last set; setArrayList puts it back to -1.
	 */
	private int specifyCount = -1;
	/**
	 * Array positions of the guides filterByCity or searchName last kept, in order; empty when no
	 * filter applies.
	 */
	private List<Integer> rows = new ArrayList<Integer>();
	private int type = 0;// 0: 导游布局, 其它: 商品布局

	/**
	 * array stays null until setArrayList, so getCount returns 0 until then.
	 */
	public SearchGuideAdapter(Context context) {
		this.mContext = context;
	}

	public SearchGuideAdapter(Context context, JSONArray array) {
		this.mContext = context;
		this.array = array;
		// Only this constructor refreshes; setArrayList does not, so later replacements need their
		// own notifyDataSetChanged.
		notifyDataSetChanged();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setArrayList(JSONArray array) {
		this.array = array;
		// Clearing rows matters here: stale indexes from the old array would otherwise map
		// positions into the new one.
		rows.clear();
		specifyCount = -1;
	}

	/**
	 * Leaves an empty array rather than null, so getCount returns 0, and drops an earlier filter.
	 * Callers must call notifyDataSetChanged themselves.
	 */
	public void clear() {
		setArrayList(null);
		try {
			this.array = new JSONArray("[]");
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Keeps every guide whose location text ("country_name city_name") has currentCity. It counts
	 * them and makes that count the row count before refreshing.
	 */
	public void filterByCity(String currentCity) {
		int num = 0;
		rows.clear();
		// A null array skips the loop, leaving rows empty and the count 0.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject guide = array.optJSONObject(i);
			// With country_name "China" and city_name "Beijing" the text is "China Beijing", so
			// either "Beijing" or "China" keeps the guide.
			if ((guide.optString("country_name") + " " + guide.optString("city_name"))
					.contains(currentCity)) {
				rows.add(i);
				num++;
			}

		}
		// When nothing matches, rows stays empty and the count is 0, so getView never has to read
		// an empty rows as the unfiltered case.
		setSpecifyCount(num);

		this.notifyDataSetChanged();

	}

	/**
	 * Works like filterByCity but matches against the guide name (true_name). An empty name
	 * matches every guide.
	 */
	public void searchName(String name) {
		int num = 0;
		rows.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			// String.contains is case-sensitive, so "li" does not match a true_name of "Li".
			if (array.optJSONObject(i).optString("true_name").contains(name)) {
				rows.add(i);
				num++;
			}
		}

		setSpecifyCount(num);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int num = 0;
		// Example: 20 guides and a city filter that kept 3 give 3 rows; after setArrayList the -1
		// gives all 20. A null array gives 0 in both cases.
		if (specifyCount >= 0) {
			num = (array != null) ? specifyCount : 0;
		} else {
			num = (array != null) ? array.length() : 0;
		}
		return num;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view may still be a row of the other type; such a view is not reused.
		if (type == 0) {
			ViewHolder holder;
			// A view is reused only when its tag is a ViewHolder, which is set below when the view
			// is created.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.looking_daoyou_list_adapter, null);
				holder = new ViewHolder();
				holder.looking_guide_name = (TextView) convertView
						.findViewById(R.id.looking_guide_name);
				holder.looking_guide_sex = (TextView) convertView
						.findViewById(R.id.looking_guide_sex);
				holder.looking_guide_location = (TextView) convertView
						.findViewById(R.id.looking_guide_location);
				holder.looking_guide_grade_num = (TextView) convertView
						.findViewById(R.id.looking_guide_grade_num);
				holder.looking_guide_photo = (ImageView) convertView
						.findViewById(R.id.looking_guide_photo);
				holder.looking_guide_info_photo = (ImageView) convertView
						.findViewById(R.id.looking_guide_info_photo);
				holder.looking_guide_id = (TextView) convertView
						.findViewById(R.id.looking_guide_id);

				holder.looking_gudie_love = (ImageView) convertView
						.findViewById(R.id.looking_gudie_love);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Under a filter, position counts the kept guides only.
			int row = rows.isEmpty() ? position : rows.get(position);
			// getString throws JSONException when a key is missing, which stops binding at that
			// field. The exception is only printed, and the love listener after the catch is
			// attached anyway.
			try {
				JSONObject data = array.getJSONObject(row);
				String true_name = data.getString("true_name");
				String sex = data.getString("sex");
				String country_name = data.getString("country_name");
				String city_name = data.getString("city_name");
				String rank = data.getString("rank");
				String head_thumb = data.getString("head_thumb");
				String thumb_url = data.getString("thumb_url");
				String guide_id = data.getString("guide_id");
				// is_collect takes the row's value on each bind; a click writes it back there.
				// Values other than "0" and "1" leave the love icon background unchanged.
				if (data.has("is_collect")) {
					holder.is_collect = data.getString("is_collect");
				}
				holder.looking_guide_name.setText(true_name);
				String mSex = "";
				// sex "1" shows 男, "2" shows 女, and anything else, such as "0", shows 保密.
				if (sex.equals("1")) {
					mSex = "男";
				} else if (sex.equals("2")) {
					mSex = "女";
				} else {
					mSex = "保密";
				}
				holder.looking_guide_sex.setText(mSex);

				// Kept on the holder so that onClick can put the guide id into the collection URL.
				holder.gurid_Id = guide_id;

				// Country and city are joined by one space; this text is what filterByCity matches
				// against.
				holder.looking_guide_location.setText(country_name + " "
						+ city_name);
				holder.looking_guide_grade_num.setText(rank);
				holder.looking_guide_id.setText(guide_id);
				NetComTools.getInstance(mContext)
						.loadNetImage(holder.looking_guide_photo, head_thumb,
								R.drawable.user_back_info, 0, 0);

				NetComTools.getInstance(mContext).loadNetImage(
						holder.looking_guide_info_photo, thumb_url,
						R.drawable.default_bg, 0, 0);

				holder.looking_guide_info_photo
						.setScaleType(ImageView.ScaleType.CENTER_CROP);

				/**
				 * 设置显示喜欢与不喜欢
				 */
				// A tap sets the image over the background; each bind clears it, so a recycled view
				// shows only this guide's state.
				holder.looking_gudie_love.setImageDrawable(null);
				if (holder.is_collect.equals("0")) {
					holder.looking_gudie_love
							.setBackgroundResource(R.drawable.guide_if_love);
				} else if (holder.is_collect.equals("1")) {
					holder.looking_gudie_love
							.setBackgroundResource(R.drawable.guide_love);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The listener gets row, the array index, not position, so under a filter onClick
			// writes is_collect back into the guide this row shows. Each bind replaces the
			// previous listener.
			holder.looking_gudie_love
					.setOnClickListener(new myOnClickListener(mContext,
							row, holder));

		} else {
			// The goods layout binds goods_name, goods_brief, price, goods_id and goods_thumb,
			// read from the array at position.
			ViewHolder1 holder;
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder1)) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.go_travaling_zhuti_adapter, null);
				holder = new ViewHolder1();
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
				holder = (ViewHolder1) convertView.getTag();
			}

			try {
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
				NetComTools.getInstance(mContext).loadNetImage(
						holder.go_main_neirong_img_left, goods_thumb,
						R.drawable.default_bg, 0, 0);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return convertView;
	}

	public class ViewHolder {
		TextView looking_guide_name;
		TextView looking_guide_sex;
		TextView looking_guide_location;
		TextView looking_guide_grade_num;
		ImageView looking_guide_photo;
		ImageView looking_guide_info_photo;
		TextView looking_guide_id;
		ImageView looking_gudie_love;
		/**
		 * Guide id of the bound row, read by onClick when it builds the request URL.
		 */
		String gurid_Id;

		/**
		 * Starts as "00", which matches neither "0" nor "1". Until a bound row supplies
		 * is_collect, neither the icon branches in getView nor the toggle branches in onClick run.
		 */
		String is_collect = "00";

	}

	/**
	 * Holds the goods layout views; its tag type is how getView tells goods rows from guide rows.
	 */
	public class ViewHolder1 {

		TextView go_main_neirong_text_name;
		TextView go_main_neirong_text_diqu;
		TextView go_main_neirong_neirong_text;
		TextView go_main_neirong_text_left_qian;
		ImageView go_main_neirong_img_left;
		TextView go_main_neirong_id;
	}

	/**
	 * Toggles the collected state of the guide held in mview; id is its position in the array.
	 */
	class myOnClickListener implements View.OnClickListener {
		int id;
		ViewHolder mview;

		Context context;

		public myOnClickListener(Context context, int id, ViewHolder view) {
			super();
			this.id = id;
			this.mview = view;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// When getTokenString returns the token query with both values blank, the tap only
			// shows a toast and refreshes, sending no request.
			if (Utils.getTokenString(context).equals(
					"&suc_token=&sec_token=")) {
				Toast.makeText(mContext, "您未登陆", Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			} else if (!IDaoYou.guide) {
				if (mview.is_collect.equals("1")) {
					// Icon and both is_collect values flip before the request answers. OnError
					// does nothing, so a failed request leaves them flipped.
					mview.looking_gudie_love
							.setImageResource(R.drawable.guide_if_love);
					// Example: guide id 15 gives HOST +
					// "user.php?act=dropcollection&is_attention=2&goods_id=15". The add branch
					// differs only in act=addcollection.
					String url = MyConfig.HOST + "user.php?act=dropcollection"
							+ "&is_attention=2&goods_id=" + mview.gurid_Id;

					sendCollectRequest(context, url);
					mview.is_collect = "0";
				} else if (mview.is_collect.equals("0")) {
					mview.looking_gudie_love
							.setImageResource(R.drawable.guide_love);
					String url = MyConfig.HOST + "user.php?act=addcollection"
							+ "&is_attention=2&goods_id=" + mview.gurid_Id;

					sendCollectRequest(context, url);
					mview.is_collect = "1";
				}
				try {
					// Writing into the array at id makes later binds, such as the refresh after
					// the server answers, show the new state rather than the stale one.
					array.getJSONObject(id).put("is_collect", mview.is_collect);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Requests url through NetComTools. On a reply it toasts the text under "data" and refreshes,
	 * so rows rebind from the array that onClick already updated. A reply without "data" is only
	 * printed, and the list is not refreshed.
	 */
	private void sendCollectRequest(Context context, String url) {
		NetComTools.getInstance(context).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					String js = jsonObject.getString("data");
					Toast.makeText(mContext, js, Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {

			}
		});
	}
}
