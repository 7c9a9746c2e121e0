package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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

/**
 * Filtering does not remove data. It keeps the array positions of the matching rows and caps
 * getCount with specifyCount.
 */
public class GuideListAdapter extends BaseAdapter {
	private JSONArray array;
	private Context mContext;
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * -1 means no cap. Any value >= 0 caps getCount, which never goes past the array length.
	 */
	private int specifyCount = -1;
	/**
	 * Array positions of the rows the last filter kept, in order; empty when no filter applies.
	 */
	private List<Integer> rows=new ArrayList<Integer>();
	
	private boolean allLove = false;

	public GuideListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public GuideListAdapter(Context context, JSONArray classList) {
		this.mContext = context;
		this.array = classList;
		notifyDataSetChanged();
	}

	/**
	 * 设置数据的方法
	 * 
	 * @param mArrayList
	 */
	public void setArrayList(JSONArray mArrayList) {
		array = mArrayList;
		rows.clear();
		specifyCount = -1;
	}
	
	public void setAllLove(boolean flag){
		this.allLove = flag;
	}

	/**
	 * Uses an empty array rather than null, and drops an earlier filter and cap.
	 */
	public void clear(){
		setArrayList(null);
		try {
			array = new JSONArray("[]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	/**
	 * Matches against the location text each row shows ("country_name city_name"), over all rows of
	 * the array. For example, with three rows and one containing currentCity, only that row is shown
	 * and getCount returns 1.
	 */
	public void filterByCity(String  currentCity) {
		int num=0;
		// Clears the kept rows first so a previous filter does not linger.
		rows.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject guide = array.optJSONObject(i);
			if ((guide.optString("country_name") + " " + guide.optString("city_name"))
					.contains(currentCity)) {
				rows.add(i);
				num ++;
			}
		}
		setSpecifyCount(num);
		notifyDataSetChanged();
	}

	/**
	 * Filters on the shown name (true_name). An empty name matches every row, because contains("")
	 * is always true.
	 */
	public void searchName(String name) {
		int num = 0;
		rows.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			if(array.optJSONObject(i).optString("true_name").contains(name)){
				rows.add(i);
				num++;
			}
		}
		setSpecifyCount(num);
		notifyDataSetChanged();
	}

	// 决定ListView 的条目数
	@Override
	public int getCount() {
		// Once set, the count stays capped, never past the array, until setArrayList or clear.
		if(specifyCount >= 0){
			return array == null ? 0 : Math.min(specifyCount, array.length());
		}else{
			return array == null ? 0 : array.length();
		}
	}
	
	public void setSpecifyCount(int num){
		specifyCount = num;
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (contentView == null) {
			// 从xml获得条目的布局
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.looking_daoyou_list_adapter, null);
			// 创建缓存工具类对象
			mViewHolder = new ViewHolder();
			// 缓存条目布局中的控件对象
			mViewHolder.looking_guide_name = (TextView) contentView
					.findViewById(R.id.looking_guide_name);
			mViewHolder.looking_guide_sex = (TextView) contentView
					.findViewById(R.id.looking_guide_sex);
			mViewHolder.looking_guide_location = (TextView) contentView
					.findViewById(R.id.looking_guide_location);
			mViewHolder.looking_guide_grade_num = (TextView) contentView
					.findViewById(R.id.looking_guide_grade_num);
			mViewHolder.looking_guide_photo = (ImageView) contentView
					.findViewById(R.id.looking_guide_photo);
			mViewHolder.looking_guide_info_photo = (ImageView) contentView
					.findViewById(R.id.looking_guide_info_photo);
			mViewHolder.looking_guide_id = (TextView)contentView
					.findViewById(R.id.looking_guide_id);
			mViewHolder.looking_gudie_love = (ImageView) contentView.findViewById(R.id.looking_gudie_love);
			contentView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) contentView.getTag();
		}
		// Under a filter, position counts the kept rows only.
		int row = rows.isEmpty() ? position : rows.get(position);
		try {
			JSONObject mJsonObject = array.getJSONObject(row);
			String true_name = mJsonObject.getString("true_name");
			String sex = mJsonObject.getString("sex");
			String country_name = mJsonObject.getString("country_name");
			String city_name = mJsonObject.getString("city_name");
			String rank = mJsonObject.getString("rank");
			String head_thumb = mJsonObject.getString("head_thumb");
			String thumb_url = mJsonObject.getString("thumb_url");
			String guide_id = mJsonObject.getString("guide_id");
			// is_collect is optional. When it is absent, the holder keeps its previous is_collect,
			// which for a recycled row belongs to another guide.
			if(mJsonObject.has("is_collect")){
				mViewHolder.is_collect = mJsonObject.getString("is_collect");
			}
			mViewHolder.looking_guide_name.setText(true_name);
			String mSex="";
			// Any sex value other than "1" or "2" is shown as 保密.
			if(sex.equals("1")){
				mSex="男";
			}else if (sex.equals("2")) {
				mSex="女";
			}else{
				mSex="保密";
			}
			mViewHolder.looking_guide_sex.setText(mSex);
			mViewHolder.gurid_Id = guide_id;
			mViewHolder.looking_guide_location.setText(country_name + " "+ city_name);
			mViewHolder.looking_guide_grade_num.setText(rank);
			mViewHolder.looking_guide_id.setText(guide_id);
			Glide.with(mContext).load(head_thumb).centerCrop().placeholder(R.drawable.user_back_info).crossFade().into(mViewHolder.looking_guide_photo);
			Glide.with(mContext).load(thumb_url).centerCrop().placeholder(R.drawable.default_bg).crossFade().into(mViewHolder.looking_guide_info_photo);
			mViewHolder.looking_guide_info_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A tap sets the icon's image over its background; each bind clears it, so a recycled
			// view shows only this guide's state.
			mViewHolder.looking_gudie_love.setImageDrawable(null);
			// allLove forces the filled icon unless the guide was un-collected here (is_collect "0").
			// Otherwise only "0" or "1" change the background, and any other value keeps what the
			// recycled view had.
			if(allLove && !mViewHolder.is_collect.equals("0")){
				mViewHolder.looking_gudie_love.setBackgroundResource(R.drawable.guide_love);
			}else{
				if(mViewHolder.is_collect.equals("0")){
					mViewHolder.looking_gudie_love.setBackgroundResource(R.drawable.guide_if_love);
				}else if (mViewHolder.is_collect.equals("1")) {
					mViewHolder.looking_gudie_love.setBackgroundResource(R.drawable.guide_love);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new listener is set on each bind, so a click acts on the guide now shown in this
		// holder.
		mViewHolder.looking_gudie_love.setOnClickListener(new myOnClickListener(mContext, row,mViewHolder));
		return contentView;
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
		String gurid_Id;
		String is_collect = "";
	}
	/**
	 * Toggles whether the guide is collected. is_collect "1" removes it and "0" adds it; any other
	 * value does nothing. id is the guide's position in the array.
	 */
	class myOnClickListener implements View.OnClickListener{
		int id;
		Context context;
		ViewHolder mview;
		public myOnClickListener(Context context,int id,ViewHolder view){
			this.id = id;
			mview = view;
			this.context = context;
		}
		
		@Override
		public void onClick(View v) {
			// Only this exact token string counts as logged out; any other value goes on to the
			// guide check.
			if(Utils.getTokenString(mContext).equals("&suc_token=&sec_token=")){
				Toast.makeText(mContext, "您未登陸", Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			}else if(IDaoYou.guide){
				Toast.makeText(mContext, "导游用户不可收藏", Toast.LENGTH_SHORT).show();
			}else{
				// The icon and both is_collect values change before the request returns. OnError
				// does nothing, so they stay changed if the request fails.
				if(mview.is_collect.equals("1")){
					mview.looking_gudie_love.setImageResource(R.drawable.guide_if_love);
					String url = MyConfig.HOST+"user.php?act=dropcollection"+"&is_attention=2&goods_id="+mview.gurid_Id;
					sendCollectRequest(context, url);
					mview.is_collect = "0";
				}else if(mview.is_collect.equals("0")){
					mview.looking_gudie_love.setImageResource(R.drawable.guide_love);
					String url = MyConfig.HOST+"user.php?act=addcollection"+"&is_attention=2&goods_id="+mview.gurid_Id;
					sendCollectRequest(context, url);
					mview.is_collect = "1";
				}
				try {
					array.getJSONObject(id).put("is_collect", mview.is_collect);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Shows the response's "data" string as a toast, then refreshes the list. If "data" is
	 * missing, the error is only logged.
	 */
	private void sendCollectRequest(Context context,String url){
		NetComTools.getInstance(context).getNetJson(url, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jo) {
				try {
					String js = jo.getString("data");
						Toast.makeText(mContext, js, Toast.LENGTH_SHORT).show();
						notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void OnError(String err) {
			}
		});
	}

}
