/*
 * A rejected-order detail page whose only wired control is a back button that finishes the
 * activity. The listener is a field, so it exists before onCreate binds it to the button.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class DingdanYijuehuiYoukeChanping extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Kept between the no-title request and setContentView so the feature request comes before
		// any content.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdan_xiangqing_chanping_yijujue);
		dingdan_yijujue_left = (Button) findViewById(R.id.dingdan_yijujue_left);
		dingdan_yijujue_left.setOnClickListener(dingdan_yijujue_left_click);
	}

	private Button dingdan_yijujue_left;

	View.OnClickListener dingdan_yijujue_left_click = new View.OnClickListener() {
		// Finishes with no result and returns to the screen that opened this one.
		public void onClick(View v) {
			finish();

		}
	};

}
