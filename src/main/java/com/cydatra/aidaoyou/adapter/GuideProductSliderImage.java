/*
 * Builds each page of a guide product image pager: a LinearLayout filling the page wraps an
 * ImageView that loads images[position] with default_bg as placeholder and uses the scale type
 * given to setScaleType. Tapping a page opens BrowserPicActivity with the whole image array.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.main.BrowserPicActivity;
import com.zhiyicx.aidaoyou.http.NetComTools;

/**
 * 
 * 导游商品详情图片轮播
 */
public class GuideProductSliderImage extends SliderImageAdapter {

    /**
     * Null until setScaleType runs; pages built before then pass that null to their ImageView.
     */
    private ImageView.ScaleType type;

    public GuideProductSliderImage(String[] img, Context context) {
        super(img, context);
    }

    public void setScaleType(ImageView.ScaleType type) {
        this.type = type;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LinearLayout ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        ImageView iv = new ImageView(mContext);
        NetComTools.getInstance(mContext).loadNetImage(iv, this.images[position], R.drawable.default_bg, 0, 0);
        iv.setScaleType(this.type);
        iv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent(mContext, BrowserPicActivity.class);
                // One-based index: tapping the page at position 2 sends current = 3.
                intent.putExtra("current", position + 1);
                intent.putExtra("images", images);
                mContext.startActivity(intent);
            }
        });
        ll.addView(iv, param);
        // Kept in the inherited list as well as added to the pager.
        imageViews.add(ll);

        ((ViewPager) container).addView(ll);
        return ll;
    }

}
