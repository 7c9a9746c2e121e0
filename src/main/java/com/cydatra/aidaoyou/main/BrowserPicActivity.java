/*
 * Shows the image URLs passed in the intent in a swipeable pager. The title shows the 1-based
 * position over the total, such as "3/5", and updates on every page change.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.BrowserPicAdapter;
import com.cydatra.aidaoyou.home.BaseActivity;

public class BrowserPicActivity extends BaseActivity {
	private ViewPager view_pager;
	private TextView title;

	private BrowserPicAdapter adapter;
	private int currentIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewpager_layout);

		// The "current" extra is 1-based and defaults to 1, the first image.
		currentIndex = getIntent().getIntExtra("current", 1);
		final String[] images = getIntent().getStringArrayExtra("images");

		title = (TextView) findViewById(R.id.title);
		view_pager = (ViewPager) findViewById(R.id.viewpager);

		// With a missing or empty array nothing is set up, and the title keeps its layout text.
		if (images != null && images.length > 0) {
			adapter = new BrowserPicAdapter(images, this);
			adapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view_pager.setAdapter(adapter);
			view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Converts the pager's 0-based position to the 1-based count; position 2 of
					// five images shows "3/5".
					currentIndex=position+1;
					title.setText(currentIndex + "/"
							+ images.length);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int status) {

				}
			});

			// The pager is 0-based. Selecting page 0 fires no change callback, so the title is set
			// explicitly below.
			view_pager.setCurrentItem(currentIndex - 1);

			title.setText(currentIndex + "/"
					+ images.length);
		}
	}

	/**
	 * Its signature fits a layout android:onClick handler.
	 */
	public void back(View v) {
		finish();
	}
}
