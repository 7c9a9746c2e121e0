/*
 * Builds each pager page as a full-size LinearLayout wrapping an ImageView that loads
 * images[position] through NetComTools with the default_bg drawable. It applies the chosen scale
 * type to the ImageView and records the page in imageViews.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydatra.aidaoyou.R;
import com.zhiyicx.aidaoyou.http.NetComTools;

public class BrowserPicAdapter extends SliderImageAdapter{
	
	private ImageView.ScaleType type;
	/**
	 * constructor
	 */
	public BrowserPicAdapter(String[] img, Context context) {
		super(img, context);
	}

	/**
	 * Call this before pages are built, because instantiateItem applies type to each new ImageView
	 * and ImageView rejects a null scale type.
	 */
	public void setScaleType(ImageView.ScaleType type){
		this.type = type;
	}
	@Override
	public Object instantiateItem(View container, int position) {
		LinearLayout layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		
		ImageView iv = new ImageView(mContext);
		NetComTools.getInstance(mContext).loadNetImage(iv, images[position],R.drawable.default_bg,0,0);
		iv.setScaleType(type);
		layout.addView(iv, params);
		imageViews.add(layout);
		((ViewPager) container).addView(layout);
		return layout;
	}

}
