/*
 * Settings and about screen with three click targets, all routed through one onClick. Back closes
 * the screen, and the other two open the About Us and Disclaimer screens.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.main.GuanyuMianzhe;

/**
 * 设置/关于页面：关于我们、免责声明
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// Each of these ids has a matching case in onClick; a new target needs both a listener
		// here and a case there.
		findViewById(R.id.guanyu_daoyou_xiugai_btn_left).setOnClickListener(this);
		findViewById(R.id.guanyu_daoyou_guanyu).setOnClickListener(this);
		findViewById(R.id.guanyu_daoyou_mianzhe).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guanyu_daoyou_xiugai_btn_left:
			finish();
			break;
		// 关于我们
		case R.id.guanyu_daoyou_guanyu:
			startActivity(new Intent(this, AboutOursActivity.class));
			break;
		// 免责声明
		case R.id.guanyu_daoyou_mianzhe:
			startActivity(new Intent(this, GuanyuMianzhe.class));
			break;
		}
	}
}
