/*
 * Acts as a guide's profile menu: it inflates guide_home_layout, attaches click listeners to
 * several rows and images, and most of those listeners call a helper that starts one other
 * activity through an explicit Intent. The photo and the zhiliao row both lead to GuideInfoUpdate,
 * anquan to UserSecurityUpdate, zhaopian to MyDaoyouShengqingRenzheng and guanyu to AboutActivity.
 * The img view closes the screen instead.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.user.AboutActivity;
import com.cydatra.aidaoyou.user.UserSecurityUpdate;

public class MyDaoyouGerenZhongxing extends BaseActivity {

	private RelativeLayout my_daoyou_zhiliao, my_daoyou_anquan,
			my_daoyou_zhaopian, my_daoyou_guanyu, my_daoyou_shouchang;
	private ImageView my_daoyou_img,my_daoyou_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_home_layout);
		finView();
	}

	/**
	 * The listener fields used here are instance initializers, so they are already set when
	 * onCreate calls this method.
	 */
	public void finView() {

		my_daoyou_zhiliao = (RelativeLayout) findViewById(R.id.my_daoyou_zhiliao);
		my_daoyou_zhiliao.setOnClickListener(my_daoyou_zhiliao_click);
		my_daoyou_anquan = (RelativeLayout) findViewById(R.id.my_daoyou_anquan);
		my_daoyou_anquan.setOnClickListener(my_daoyou_anquan_click);
		my_daoyou_zhaopian = (RelativeLayout) findViewById(R.id.my_daoyou_zhaopian);
		my_daoyou_zhaopian.setOnClickListener(my_daoyou_zhaopian_click);
		my_daoyou_guanyu = (RelativeLayout) findViewById(R.id.my_daoyou_guanyu);
		my_daoyou_guanyu.setOnClickListener(my_daoyou_guanyu_click);
		my_daoyou_shouchang = (RelativeLayout) findViewById(R.id.my_daoyou_shouchang);

		my_daoyou_photo = (ImageView) findViewById(R.id.my_daoyou_photo);
		my_daoyou_photo.setOnClickListener(my_daoyou_photo_click);
		my_daoyou_img = (ImageView) findViewById(R.id.my_daoyou_img);
		my_daoyou_img.setOnClickListener(my_daoyou_img_click);

	}

	/**
	 * Closes this screen and returns to the activity below it on the back stack.
	 */
	View.OnClickListener my_daoyou_img_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * The photo and the zhiliao row reach the same target through MyZhiliao.
	 */
	View.OnClickListener my_daoyou_photo_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyZhiliao();
		}
	};

	View.OnClickListener my_daoyou_zhiliao_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyZhiliao();
		}
	};

	View.OnClickListener my_daoyou_anquan_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyAnquan();
		}
	};
	/**
	 * Whatever its name suggests, this row opens MyDaoyouShengqingRenzheng through MyShengqing.
	 */
	View.OnClickListener my_daoyou_zhaopian_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyShengqing();
		}
	};
	/**
	 * The guanyu row goes through MyGuanyu to AboutActivity.
	 */
	View.OnClickListener my_daoyou_guanyu_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyGuanyu();
		}
	};
	View.OnClickListener my_daoyou_shouchang_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyJiaoyi();
		}
	};

	/**
	 * Each helper builds an explicit Intent with no extras, so the target screen receives no
	 * arguments from here.
	 */
	public void MyZhiliao() {
		Intent intent = new Intent();
		intent.setClass(this, GuideInfoUpdate.class);
		startActivity(intent);
	}

	public void MyAnquan() {
		Intent intent = new Intent();
		intent.setClass(this, UserSecurityUpdate.class);
		startActivity(intent);
	}

	public void MyShengqing() {
		Intent intent = new Intent();
		intent.setClass(this, MyDaoyouShengqingRenzheng.class);
		startActivity(intent);
	}

	public void MyGuanyu() {
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}

	public void MyJiaoyi() {
	}

}
