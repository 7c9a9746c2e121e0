/*
 * Lists the price categories of a product for a visitor's order, one row per JSON object with its
 * name and price, plus buttons that raise or lower how many people take that category. Counts live
 * in nums, keyed by row position, so a recycled row view shows the count of the position it now
 * holds. Each click listener writes its result back into nums through the holder's current
 * position. The JSON array is held by reference and comes from a constructor or setArrayList.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.entivity.dingdanEntivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//游客订单 产品价格类别列表adapter
public class YoukeDingdanChanpingClaendarPriceAdapter extends BaseAdapter {
private Context mContext;
private JSONArray array;
private Map<String, Object> map=new HashMap<String, Object>();
/**
 * Overwritten on every getView, so it holds the price of the row bound most recently, not of any
 * chosen row.
 */
String price;
/**
 * Reassigned on every getView call; click listeners keep their own holder reference instead of
 * reading this field.
 */
ViewHolder holder = null;
dingdanEntivity dindanNum = new dingdanEntivity();
// 每行的人数（按位置）
SparseIntArray nums = new SparseIntArray();

public YoukeDingdanChanpingClaendarPriceAdapter(Context context) {
mContext = context;
}

public YoukeDingdanChanpingClaendarPriceAdapter(Context context, JSONArray array) {
mContext = context;
this.array = array;
}

public void setArrayList(JSONArray array) {
this.array = array;
}

@Override
public int getCount() {
// A null array gives an empty list.
return array == null ? 0 : array.length();
}

@Override
public Object getItem(int position) {
// Returns null when the position has no JSON object.
JSONObject obj = null;
try {
obj = array.getJSONObject(position);
} catch (JSONException e) {
e.printStackTrace();
}
return obj;
}

@Override
public long getItemId(int position) {
return 0;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
if (convertView == null) {
convertView = LayoutInflater.from(mContext)
.inflate(R.layout.youke_piaojiao_adaprte_list, null);
holder = new ViewHolder();
holder.youke_chanping_dingdan_xingxi_name_why_piao = (TextView) convertView
.findViewById(R.id.youke_chanping_dingdan_xingxi_name_why_piao); // 票类别名称
holder.youke_chanping_dingdan_xingxi_why_price = (TextView) convertView.findViewById(R.id.youke_chanping_dingdan_xingxi_why_price); // 价格
holder.add_num=(Button) convertView.findViewById(R.id.add_num);//人数增加
holder.minus_num=(Button) convertView.findViewById(R.id.minus_num);//人数减少
holder.users_num=(TextView) convertView.findViewById(R.id.users_num);//人数数量
holder.youke_chanping_dingdan_xingxi_str_price=(TextView) convertView.findViewById(R.id.youke_chanping_dingdan_xingxi_str_price);//货币符号
convertView.setTag(holder);
} else {
holder = (ViewHolder) convertView.getTag();
}
// A recycled row view shows the count of the position it now holds.
holder.position = position;
// nums.get returns 0 for a position never clicked, so new rows start at 0.
holder.users_num.setText(nums.get(position) + "");
holder.add_num.setOnClickListener(new MyOnClickListener(holder));
holder.minus_num.setOnClickListener(new MyOnClickListener(holder));
try {
JSONObject obj = array.getJSONObject(position);
String price_name=obj.getString("price_name"); //票类别
 String show_price=obj.getString("show_price");
 price=obj.getString("price");//真实价格
 // The first character of show_price is used as the currency symbol and put before the real price:
 // show_price ¥120 with price 99 shows ¥99.
 String str_price=show_price.substring(0,1);
 
holder.youke_chanping_dingdan_xingxi_name_why_piao.setText(price_name);
holder.youke_chanping_dingdan_xingxi_why_price.setText(str_price+price);
holder.youke_chanping_dingdan_xingxi_str_price.setText(str_price);

System.out.println(str_price+"/n------"+price+"/n------"+str_price);
} catch (JSONException e) {
e.printStackTrace();
}
return convertView;
}

//holder 控件
public class ViewHolder {
   int position;
   public TextView users_num;
   Button add_num;
   Button minus_num;
   TextView youke_chanping_dingdan_xingxi_name_why_piao;
   TextView youke_chanping_dingdan_xingxi_why_price;
   TextView youke_chanping_dingdan_xingxi_str_price;
}

//单击事件监听器的实现 
public class MyOnClickListener implements View.OnClickListener{
   /**
    * The count is read from users_num's text on each click and kept in nums for the holder's
    * position, from where getView sets it.
    */
   public int num = 0;
   private ViewHolder holder;
   public MyOnClickListener(ViewHolder holder) {
       this.holder=holder;
   }

	@Override
	public void onClick(View v) {
		// The count starts from the shown text, because each bind makes fresh listeners whose num
		// is 0.
		num=Integer.valueOf(holder.users_num.getText().toString());
		switch (v.getId()) {
		case R.id.add_num://人数增加按钮
			num++;
			Log.v("click", "------add------");
			break;
		case R.id.minus_num://人数减少按钮
			// Minus stops at 0, so counts never go negative.
			if(num!=0){
			num--;
		}
			break;
		default:
			break;
		}
		holder.users_num.setText(num+"");//添加到文本框中
		// holder.position is updated on every rebind, so the count is stored for the row the view
		// currently shows.
		nums.put(holder.position, num);
	}
	
}
}
