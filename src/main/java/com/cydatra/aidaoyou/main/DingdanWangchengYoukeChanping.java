/*
 * A completed-order detail page with a back button and a review button. The review click goes
 * through YiwangchengPingjia, which starts the YoukeChanpingPingjia screen on top of this one;
 * back finishes this page. Both listeners are fields, so they exist before onCreate binds them.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class DingdanWangchengYoukeChanping extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stays after the no-title request and before setContentView, the order Android needs for
		// window features.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitor_order_details_guide);
		// The review button's layout id is comment_btn, even though the field has a different
		// name.
		dingdan_yiwangcheng_btn_pingjia = (Button) findViewById(R.id.comment_btn);
		dingdan_yiwangcheng_btn_pingjia.setOnClickListener(dingdan_yiwangcheng_btn_pingjia_click);
		
		dingdan_yiwangcheng_left=(Button) findViewById(R.id.dingdan_yiwangcheng_left);
		dingdan_yiwangcheng_left.setOnClickListener(dingdan_yiwangcheng_left_click);
		
	}

	private Button dingdan_yiwangcheng_left, dingdan_yiwangcheng_btn_pingjia;

	View.OnClickListener dingdan_yiwangcheng_left_click = new View.OnClickListener() {
		public void onClick(View v) {
			finish();

		}
	};
	
	/**
	 * 点击评价
	 */
	View.OnClickListener dingdan_yiwangcheng_btn_pingjia_click = new View.OnClickListener() {
		public void onClick(View v) {
			// Delegates to a named method so the navigation can be triggered from code as well as
			// from the button.
			YiwangchengPingjia();
		}
	};
	
	/**
	 * 点击评价界面
	 */
	public void YiwangchengPingjia(){
		// An explicit Intent with no extras, so the review screen is not told which order it is
		// reviewing.
		Intent intent=new Intent();
		intent.setClass(this, YoukeChanpingPingjia.class);
		startActivity(intent);
	}
	

}
