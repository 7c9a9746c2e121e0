/*
 * Shows the guide certification page from guide_auth_layout with two actions: the button opens
 * GuideAuthCommit and the back image finishes this activity. Both listeners are instance fields
 * set during construction, so they are non-null when onCreate attaches them.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.user.GuideAuthCommit;

public class MyDaoyouShengqingRenzheng extends BaseActivity {

	private Button my_daoyou_shengqing_renzheng;
	private ImageView daoyou_renzheng_leibiao_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_auth_layout);

		my_daoyou_shengqing_renzheng = (Button) findViewById(R.id.my_daoyou_shengqing_renzheng);
		my_daoyou_shengqing_renzheng
				.setOnClickListener(my_daoyou_shengqing_renzheng_click);

		// The back arrow uses the shared back_btn id, not an id specific to this screen.
		daoyou_renzheng_leibiao_back = (ImageView) findViewById(R.id.back_btn);
		daoyou_renzheng_leibiao_back
				.setOnClickListener(daoyou_renzheng_leibiao_back_click);
	}

	View.OnClickListener daoyou_renzheng_leibiao_back_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyDaoyouShengqingRenzheng.this.finish();
		}
	};

	View.OnClickListener my_daoyou_shengqing_renzheng_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyDaoyouShengqing();
		}
	};

	/**
	 * Starts the commit screen on top of this one without finishing it, so leaving GuideAuthCommit
	 * returns here.
	 */
	public void MyDaoyouShengqing() {
		Intent intent = new Intent();
		intent.setClass(this, GuideAuthCommit.class);
		startActivity(intent);
	}
}
