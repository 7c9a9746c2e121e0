/*
 * Shows two favourites lists, guides and products, in a ViewPager driven by a two-button
 * RadioGroup, and keeps both in sync in each direction. setTabIndex restyles the tabs and records
 * the current page in type. clear() reads type to decide which fragment's clear() to call after
 * the user confirms. Both fragments receive the shared handler, which toasts the outcome of a
 * clear.
 */
package com.cydatra.aidaoyou.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.main.GuideDetailsActivity;
import com.cydatra.aidaoyou.main.TouistMuShouchangChanping;
import com.cydatra.aidaoyou.widget.CustomAlertDialog;

import java.util.ArrayList;

public class VisitorFavorite extends FragmentActivity implements OnClickListener {

	public static final String TAG = VisitorFavorite.class.getSimpleName();
	
	private RadioGroup nav_tab;
	private RadioButton guide_radio;
	private RadioButton product_radio;
	
	private ViewPager contentPager;
	private ListFragmentAdapter fragmentAdapter;
	
	/**
	 * The checked tab gets white text and the unchecked tab blue, as loaded at the end of
	 * onCreate.
	 */
	int unchecked_color,checked_color;
	
	private ImageView shangchang_daoyou_back;
//======================收藏导游start============================//
	private RelativeLayout shouchang_daoyou_info;
	
	View.OnClickListener shouchang_daoyou_info_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShouchangDaoyouInfo();
		}
	};
	
	public void ShouchangDaoyouInfo(){
		Intent intent = new Intent();
		intent.setClass(VisitorFavorite.this, GuideDetailsActivity.class);
		startActivity(intent);
	}
//======================收藏导游end============================//
	
//======================收藏产品start============================//
	private RadioButton shangchang_daoyou_tab;
	private RadioButton shangchang_chanping_tab;
	
	View.OnClickListener shangchang_chanping_tab_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShangchangChanpingTab();
		}
	};
	
	public void ShangchangChanpingTab(){
		Intent intent = new Intent();
		intent.setClass(VisitorFavorite.this, TouistMuShouchangChanping.class);
		startActivity(intent);
	}
	
//======================收藏产品end============================//
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_favorite_layout);
		
		nav_tab = (RadioGroup)findViewById(R.id.nav_tab);
		// Tabs are taken by child position 0 and 1, which must match the page order built in
		// loadFragment.
		guide_radio = (RadioButton)nav_tab.getChildAt(0);
		product_radio = (RadioButton)nav_tab.getChildAt(1);
		
		contentPager = (ViewPager)findViewById(R.id.viewpager);
		fragmentAdapter = new ListFragmentAdapter(getSupportFragmentManager(), loadFragment());
		contentPager.setAdapter(fragmentAdapter);
		
		// A swipe restyles and checks the matching radio. Checking it fires onCheckedChanged,
		// which then sets the pager to the page it is already on.
		contentPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				setTabIndex(index);
				((RadioButton) nav_tab.getChildAt(index)).setChecked(true);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		nav_tab.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than guide is treated as page 1.
				if(checkedId == R.id.guide){
					setTabIndex(0);
					contentPager.setCurrentItem(0);
				}else{
					setTabIndex(1);
					contentPager.setCurrentItem(1);
				}
			}

		});
		
		unchecked_color = getResources().getColor(R.color.blue);
		checked_color = getResources().getColor(R.color.white);
	}
	
	private void setTabIndex(int index){
		if(index == 0){
			guide_radio.setTextColor(checked_color);
			guide_radio.setBackgroundResource(R.drawable.tab_left_checked_1);
			product_radio.setTextColor(unchecked_color);
			product_radio.setBackgroundResource(R.drawable.tab_right_unchecked_1);
		}else{
			guide_radio.setTextColor(unchecked_color);
			guide_radio.setBackgroundResource(R.drawable.tab_left_unchecked_1);
			product_radio.setTextColor(checked_color);
			product_radio.setBackgroundResource(R.drawable.tab_right_checked_1);
		}
		type = index;
	}

	private ArrayList<Fragment> loadFragment() {
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		// List order fixes the page indexes, 0 guides and 1 products, which setTabIndex, type and
		// clear() all rely on.
		list.add(new GuideFragment(handler));
		list.add(new ProductFragment(handler));
		return list;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}
	
	/**
	 * 页码：0-收藏导游 1-收藏产品
	 */
	private int type = 0;
	/**
	 * Only the two clear codes produce a toast; the request codes reach the default branch.
	 * CLEAR_ERROR expects a String in msg.obj.
	 */
	public final Handler handler = new Handler() {
		public static final int REQUEST_SUCCESS = 0;
		public static final int REQUEST_ERROR = 1;
		public static final int CLEAR_SUCCESS = 2;
		public static final int CLEAR_ERROR = 3;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLEAR_SUCCESS :
				Toast.makeText(VisitorFavorite.this, "清空完成", Toast.LENGTH_SHORT).show();
				break;
			case CLEAR_ERROR :
				Toast.makeText(VisitorFavorite.this,(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	public void returnBack(View v){
		finish();
	}
	
	/**
	 * Asks for confirmation, then casts the adapter item at 0 or 1 according to type. The casts
	 * only hold while loadFragment keeps GuideFragment first and ProductFragment second.
	 */
	public void clear(View v){
		CustomAlertDialog.Builder builder  = new CustomAlertDialog.Builder(this);
		builder.setMessage("确认清空吗？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(type == 0 ){
					((GuideFragment)fragmentAdapter.getItem(0)).clear();
				}else{
					((ProductFragment)fragmentAdapter.getItem(1)).clear();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
