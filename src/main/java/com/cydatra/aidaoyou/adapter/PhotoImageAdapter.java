/*
 * Pages photos in a ViewPager from a JSONArray of objects, loading each object's thumb_url into a
 * FIT_CENTER ImageView wrapped in a LinearLayout. instantiateItem builds and adds a page and
 * returns that layout as its key; destroyItem takes the same layout out of imageViews and the
 * pager. Only the JSON constructor sets mArray, so adapters built with the view or bitmap
 * constructor report zero pages.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydatra.aidaoyou.R;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoImageAdapter extends PagerAdapter {

    private Context mContext;
    ArrayList<View> imageViews = new ArrayList<View>();// 滑动的图片集合

    ArrayList<Bitmap> bitmaps;
    
    JSONArray mArray;
    
    public PhotoImageAdapter(Context context,JSONArray array) {
        mContext = context;
        mArray = array;
    }
    
    public PhotoImageAdapter(ArrayList<View> imageViews) {
        this.imageViews = imageViews;
    }

    public PhotoImageAdapter(ArrayList<Bitmap> bitmaps, Context context) {
        this.bitmaps = bitmaps;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Counts only mArray; imageViews and bitmaps do not affect the page count.
        return mArray == null?0:mArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LinearLayout ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try {
            // A missing thumb_url skips the load, but the page is still added with an empty image
            // view.
            JSONObject object = mArray.getJSONObject(position);
            String url = object.getString("thumb_url");
            NetComTools.getInstance(mContext).loadNetImage(iv, url, R.drawable.default_bg, 0, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ll.addView(iv, param);
        // Pages are appended in creation order, not stored by position; destroyItem takes each out.
        imageViews.add(ll);

        ((ViewPager) container).addView(ll);
        return ll;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        imageViews.remove(object);
        ((ViewPager) container).removeView((View) object);
    }

}
