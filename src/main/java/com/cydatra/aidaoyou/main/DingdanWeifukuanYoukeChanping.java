/*
 * An unpaid-order detail page with three buttons: back, confirm payment and cancel. onCreate
 * inflates the layout and calls finView, which binds each button to a field-held listener. The
 * confirm and cancel listeners forward to methods that start DingdanWeifukuanYoukeChanpingQueding
 * and OrderCancelWriteActivity, and back finishes the page.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.user.OrderCancelWriteActivity;

public class DingdanWeifukuanYoukeChanping extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Placed after the no-title request and before setContentView, which is the order window
		// features require.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdan_xiangqing_chanping_weifukuan);
		// Must run after setContentView, because finView looks up all three buttons in the
		// inflated layout.
		finView();
	}

	private Button dingdan_weifukuan_left, dingdan_weifukuan_btn_no,
			dingdan_weifukuan_btn_ok;

	/**
	 * Pairs each button with its listener. The listener fields are already initialised at
	 * construction, so none is null here.
	 */
	public void finView() {
		dingdan_weifukuan_btn_no = (Button) findViewById(R.id.dingdan_weifukuan_btn_no);
		dingdan_weifukuan_btn_no.setOnClickListener(dingdan_weifukuan_btn_no_click);

		dingdan_weifukuan_btn_ok = (Button) findViewById(R.id.dingdan_weifukuan_btn_ok);
		dingdan_weifukuan_btn_ok.setOnClickListener(dingdan_weifukuan_btn_ok_click);

		dingdan_weifukuan_left = (Button) findViewById(R.id.dingdan_weifukuan_left);
		dingdan_weifukuan_left.setOnClickListener(dingdan_weifukuan_left_click);

	}
	View.OnClickListener dingdan_weifukuan_left_click = new View.OnClickListener() {
		public void onClick(View v) {
			finish();

		}
	};

	View.OnClickListener dingdan_weifukuan_btn_ok_click = new View.OnClickListener() {
		public void onClick(View v) {
			// The click is forwarded so the payment navigation lives in one public method.
			DingdanWeifukuanBtnOk();
		}
	};

	View.OnClickListener dingdan_weifukuan_btn_no_click = new View.OnClickListener() {
		public void onClick(View v) {
			DingdanWeifukuanBtnNo();
		}
	};

	/**
	 * 点击确认支付
	 */
	public void DingdanWeifukuanBtnOk() {
		// No extras are put, so the payment screen's order_sn and goods_price lookups return null
		// and its two text views start empty.
		Intent intent = new Intent();
		intent.setClass(this, DingdanWeifukuanYoukeChanpingQueding.class);
		startActivity(intent);
	}
	/**
	 * 点击取消支付
	 */
	public void DingdanWeifukuanBtnNo() {
		// This screen stays on the back stack under the cancel screen, so finishing the cancel
		// screen returns here.
		Intent intent = new Intent();
		intent.setClass(this, OrderCancelWriteActivity.class);
		startActivity(intent);
	}
	
}
