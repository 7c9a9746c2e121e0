/*
 * Lists account money changes from a JSON array. Each row is not clickable and shows the change
 * description, change time and an amount colored and signed by whether it is negative. The
 * constructor starts with an empty array so that getCount works before setArrayList supplies data.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	JSONArray mArray;

	/**
	 * Text color for negative amounts; POSITIVE_COLOR is used for zero and positive ones.
	 */
	public final static int NEGATIVE_COLOR = -102600;
	public final static int POSITIVE_COLOR = -12540606;


	public TransactionListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		try {
			mArray = new JSONArray("[]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Must not be given null, since getCount calls length() on mArray directly. Callers refresh
	 * the list themselves afterwards.
	 */
	public void setArrayList(JSONArray array) {
		mArray = null;
		mArray = array;
	}

	@Override
	public int getCount() {
		return mArray.length();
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
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.transaction_list, null);
        	holder = new ViewHolder();
        	holder.type = (TextView) convertView.findViewById(R.id.crash_type);
        	holder.date = (TextView) convertView.findViewById(R.id.crash_date);
        	holder.balance = (TextView) convertView.findViewById(R.id.crash_balance);
        	holder.price = (TextView) convertView.findViewById(R.id.crash_price);
        	convertView.setTag(holder);
        }else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        try {
        	// Reads change_time, user_money and change_desc; a missing key throws JSONException,
        	// and the row keeps whatever it showed before.
        	JSONObject data = mArray.getJSONObject(position);
        	String date = data.getString("change_time");
        	String price = data.getString("user_money");
        	String type = data.getString("change_desc");
        	// user_money must be numeric text; for example, "-20.5" parses to -20.5 and takes the
        	// negative branch.
        	Double crash_price = Double.parseDouble(price);
        	// "-20.5" shows unchanged in NEGATIVE_COLOR, while "15" and "0" show as "+15" and "+0"
        	// in POSITIVE_COLOR.
        	if(crash_price<0){
        		holder.price.setTextColor(NEGATIVE_COLOR);
        		holder.price.setText(price);
        	}else{
        		holder.price.setTextColor(POSITIVE_COLOR);
        		holder.price.setText("+" + price);
        	}
        	holder.type.setText(type);
        	holder.date.setText(date);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		TextView type;
		TextView date;
		TextView balance;
		TextView price;
	}
}
