package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cydatra.aidaoyou.R;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages: page i shows the image at images[i]; once setUrls is called, a tap on page i
 * opens the link urls[i] (pages with an empty link do nothing).
 */
public class SliderImageAdapter extends PagerAdapter {

	protected Context mContext;
	protected String[] images;
	/** The pages built so far and not yet destroyed. */
	protected List<View> imageViews = new ArrayList<View>();
	private String[] urls;

	public SliderImageAdapter(String[] images, Context context) {
		this.images = images;
		mContext = context;
	}

	public void setUrls(String[] urls) {
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		NetComTools.getInstance(mContext).loadNetImage(iv, images[position], R.drawable.default_bg, 0, 0);
		if (urls != null && !TextUtils.isEmpty(urls[position])) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[position])));
				}
			});
		}
		imageViews.add(iv);
		((ViewPager) container).addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		imageViews.remove(object);
	}
}
