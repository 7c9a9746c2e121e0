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
 * Filtering does not remove data. It flags holders to hide their rows and caps getCount with
 * specifyCount.
 */
public class GuideListAdapter extends BaseAdapter {
	private JSONArray array;
	private Context mContext;
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * -1 means no cap. Any value >= 0 replaces the array length in getCount.
	 */
	private int specifyCount = -1;
	/**
	 * Holds every holder bound so far, so filters only see rows that have already been created.
	 */
	private List<ViewHolder> holders=new ArrayList<ViewHolder>();
	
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
	}
	
	public void isAllLove(boolean flag){
		this.allLove = flag;
	}

	/**
	 * Uses an empty array rather than null. specifyCount is not reset here, so an earlier filter
	 * cap still applies.
	 */
	public void clear(){
		array = null;
		try {
			array = new JSONArray("[]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	/**
	 * Matches against the location text shown in each holder, not the JSON data. For example, with
	 * three bound rows and one containing currentCity, that row stays visible and getCount returns
	 * 1.
	 */
	public void changeStatus(String  currentCity) {
		int num=0;
		for (int i = 0; i < holders.size(); i++) {
			// Clears the flag first so a previous filter does not linger on rows that now match.
			holders.get(i).flag=false;
			if (!(holders.get(i).looking_guide_location.getText()
					.toString().contains(currentCity))) {
				holders.get(i).flag = true;
				
			}else{
				num ++;
			}
		}
		setSpecifyCount(num);
		notifyDataSetChanged();
	}

	/**
	 * Filters on the shown name text. An empty name matches every row, because contains("") is
	 * always true.
	 */
	public void searchName(String name) {
		int num = 0;
		for (int i = 0; i < holders.size(); i++) {
			holders.get(i).flag = false;
			if( !holders.get(i).looking_guide_name.getText().toString().contains(name)){
				holders.get(i).flag = true;
			}else{
				num++;
			}
		}
		setSpecifyCount(num);
		notifyDataSetChanged();
	}

	// 决定ListView 的条目数
	@Override
	public int getCount() {
		// Once set, the count stays capped until setSpecifyCount(-1) is called.
		if(specifyCount >= 0){
			return array == null ? 0 : specifyCount;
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
		try {
			JSONObject mJsonObject = array.getJSONObject(position);
			String true_name = mJsonObject.getString("true_name");
			String sex = mJsonObject.getString("sex");
			String country_name = mJsonObject.getString("country_name");
			String city_name = mJsonObject.getString("city_name");
			String rank = mJsonObject.getString("rank");
			String head_thumb = mJsonObject.getString("head_thumb");
			String thumb_url = mJsonObject.getString("thumb_url");
			String guide_id = mJsonObject.getString("guide_id");
			// is_collect is optional. When it is absent, num keeps the holder's previous value,
			// which for a recycled row belongs to another guide.
			if(mJsonObject.has("is_collect")){
				mViewHolder.num = mJsonObject.getString("is_collect");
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
			// allLove forces the filled icon whatever is_collect says. Otherwise only "0" or "1"
			// change the background, and any other value keeps what the recycled view had.
			if(allLove){
				mViewHolder.looking_gudie_love.setBackgroundResource(R.drawable.guide_love);
			}else{
				if(mViewHolder.num.equals("0")){
					mViewHolder.looking_gudie_love.setBackgroundResource(R.drawable.guide_if_love);
				}else if (mViewHolder.num.equals("1")) {
					mViewHolder.looking_gudie_love.setBackgroundResource(R.drawable.guide_love);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new listener is set on each bind, so a click acts on the guide now shown in this
		// holder.
		mViewHolder.looking_gudie_love.setOnClickListener(new myOnClickListener(mContext, position,mViewHolder));
		// Visibility follows the holder's flag, which travels with the view when it is recycled.
		if(mViewHolder.flag)
			contentView.setVisibility(View.GONE);
		else
			contentView.setVisibility(View.VISIBLE);
		
		// ViewHolder does not override equals, so contains compares identity and each holder is
		// added once.
		if(!holders.contains(mViewHolder))
			holders.add(mViewHolder);
		return contentView;
	}
	public class ViewHolder {
		/**
		 * 判断标志
		 */
		boolean flag=false;
		TextView looking_guide_name;
		TextView looking_guide_sex;
		TextView looking_guide_location;
		TextView looking_guide_grade_num;
		ImageView looking_guide_photo;
		ImageView looking_guide_info_photo;
		TextView looking_guide_id;
		ImageView looking_gudie_love;
		String gurid_Id;
		String num = "";
	}
	/**
	 * Toggles whether the guide is collected. num "1" removes it and "0" adds it; any other value
	 * does nothing.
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
				// The icon and num change before the request returns. OnError does nothing, so
				// they stay changed if the request fails.
				if(mview.num.equals("1")){
					mview.looking_gudie_love.setImageResource(R.drawable.guide_if_love);
					String guide_num = MyConfig.HOST+"user.php?act=dropcollection"+"&is_attention=2&goods_id="+mview.gurid_Id;
					getNumVerifyCode(context, guide_num);
					mview.num = "0";
				}else if(mview.num.equals("0")){
					mview.looking_gudie_love.setImageResource(R.drawable.guide_love);
					String guide_num = MyConfig.HOST+"user.php?act=addcollection"+"&is_attention=2&goods_id="+mview.gurid_Id;
					getNumVerifyCode(context, guide_num);
					mview.num = "1";
				}
				
			}
		}
		
	}
	
	/**
	 * Shows the response's "data" string as a toast, then refreshes the list. If "data" is
	 * missing, the error is only logged.
	 */
	private void getNumVerifyCode(Context context,String url){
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
