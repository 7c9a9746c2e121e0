/*
 * Shows the my_daoyou_zhiliao layout and wires its left button to finish the activity; nothing
 * else on the screen is bound here.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class MyDaoyouZhiliaoShezhi extends BaseActivity {

	private Button d_daoyou_zhiliao_btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_daoyou_zhiliao);
		finView();
	}

	public void finView() {

		d_daoyou_zhiliao_btn_left = (Button) findViewById(R.id.d_daoyou_zhiliao_btn_left);
		d_daoyou_zhiliao_btn_left
				.setOnClickListener(d_daoyou_zhiliao_btn_left_click);
	}

	/**
	 * Created during construction, so finView, called from onCreate, can attach it; a tap simply
	 * closes this screen.
	 */
	View.OnClickListener d_daoyou_zhiliao_btn_left_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
