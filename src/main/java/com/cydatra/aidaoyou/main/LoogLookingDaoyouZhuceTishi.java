/*
 * Notice shown after a guide registers, with one button that returns to the home screen.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.home.MainActivity;

/**
 * 导游注册完成提示，按钮回到首页
 */
public class LoogLookingDaoyouZhuceTishi extends BaseActivity {
	private Button daoyou_tishi_btn_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.looglooking_daoyou_tishi);

		daoyou_tishi_btn_main = (Button) findViewById(R.id.daoyou_tishi_btn_main);
		daoyou_tishi_btn_main.setOnClickListener(daoyou_tishi_btn_main_click);
	}

	/**
	 * 回到首页
	 */
	View.OnClickListener daoyou_tishi_btn_main_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoogLookingDaoyouZhuceTishi.this, MainActivity.class);
			// CLEAR_TOP finishes any activities above an existing MainActivity in the stack, so
			// the registration screens do not stay behind it. finish() then also removes this
			// notice.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	};
}
