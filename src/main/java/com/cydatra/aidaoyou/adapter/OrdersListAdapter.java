/*
 * Base for order list adapters: holds the context, an inflater made from it and the orders as a
 * JSONArray, and answers count and item lookups from that array while subclasses build rows and
 * replace the data.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 订单列表
 * 
 */
public abstract class OrdersListAdapter extends BaseAdapter {
    private static final String TAG = OrdersListAdapter.class.getSimpleName();

    protected Context mContext;
    protected JSONArray mArray;
    protected LayoutInflater mInflater;

    public OrdersListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        try {
            // Starts as an empty array so getCount is 0 before any data is set.
            mArray = new JSONArray("[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mArray==null?0:mArray.length();
    }
    
    @Override
    public Object getItem(int position) {
        Object obj = null;
        try {
            // A position out of range throws JSONException, which is printed and null returned.
            obj = mArray.get(position);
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
    public abstract View getView(int position, View convertView,
            ViewGroup parent);

    public abstract void setArrayList(JSONArray arrayList);

}
