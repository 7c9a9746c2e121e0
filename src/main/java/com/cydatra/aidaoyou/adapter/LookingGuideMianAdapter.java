/*
 * Lists destination areas from a JSONArray, one row per object, showing how many guides each area
 * has, its Chinese and English names, its city and a cropped thumbnail. The array comes from the
 * first constructor or setArrayList; with the context-only constructor the list is empty until
 * setArrayList is called. getView inflates a row once, caches its views in a ViewHolder tag, and
 * fills them from the object at that position.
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

public class LookingGuideMianAdapter extends BaseAdapter {
    
    
    private JSONArray array;
    private Context mContext;
    
    private ListView lv;
    private Map<String,Object> map = new HashMap<String, Object>();

    public LookingGuideMianAdapter(Context mContext,JSONArray array) {
        this.mContext = mContext;
        this.array = array;
    }
    
    
    public LookingGuideMianAdapter(Context mContext) {
        this.mContext = mContext;
        
    }
    
    /**
     * Replaces the array reference; the list shows it after notifyDataSetChanged is called, which
     * this method does not do.
     */
    public void setArrayList(JSONArray array) {
        this.array = array;
    }
    
    @Override
    public int getCount() {
        // A null array counts as empty, so the adapter can be attached before data arrives.
        return array==null?0:array.length();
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
        if (convertView==null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.loogking_guide_adapter, null);
            holder = new ViewHolder();
            holder.looking_text_mark = (TextView) convertView.findViewById(R.id.looking_text_mark);
            holder.loogking_text_name = (TextView) convertView.findViewById(R.id.loogking_text_name);
            holder.loogking_text_name_en = (TextView) convertView.findViewById(R.id.looking_text_name_en);
            holder.looking_imgview  = (ImageView) convertView.findViewById(R.id.looking_imgview);
            holder.looking_text_id = (TextView) convertView.findViewById(R.id.looking_text_id);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();    
        }
        
        // All five keys are read before any view is set, so a missing key skips the whole row's
        // update and a recycled row keeps its previous area's text and image.
        try {
            JSONObject data = array.getJSONObject(position);
            String guides_total = data.getString("guides_total");
            String area_name = data.getString("area_name");
            String en_area_name = data.getString("en_area_name");
            String area_thumb = data.getString("area_thumb");
            String goods_city = data.getString("goods_city");
            
            // The count is shown with a suffix, e.g. guides_total "12" becomes "12个导游".
            holder.looking_text_mark.setText(guides_total+"个导游");
            holder.loogking_text_name.setText(area_name);
            holder.loogking_text_name_en.setText(en_area_name);
            holder.looking_text_id.setText(goods_city);
            // Set on every bind since row views are reused.
            holder.looking_imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
           
            NetComTools.getInstance(mContext).loadNetImage(holder.looking_imgview, area_thumb, R.drawable.default_bg, 0, 0);
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return convertView;
    }

    
    
    
    public class ViewHolder {
        TextView looking_text_mark;
        TextView loogking_text_name;
        TextView loogking_text_name_en;
        ImageView looking_imgview;
        TextView looking_text_id;
    }
}
