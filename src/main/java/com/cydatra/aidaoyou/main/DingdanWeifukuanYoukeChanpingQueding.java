/*
 * The payment screen for an order. It shows the order number and total taken from the launching
 * Intent, and it lets a currency row toggle a filter overlay. onCreate reads the "order_sn" and
 * "goods_price" extras, puts them into two text views, then wires three listeners. The currency
 * row shows the overlay, a tap on the overlay itself hides it again, and the back button finishes
 * the screen. All state is view visibility; nothing is sent back.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class DingdanWeifukuanYoukeChanpingQueding extends BaseActivity {
	/**
	 * 界面控件
	 */
	private Button dingdan_chanping_queding_left; // 返回键
	private TextView dingdan_chanping_dingdanbianhao, dingdan_chanping_zongjia; // 订单编号，总价
	private RelativeLayout dingdan_chanping_queding_bizhong,
			dingdan_chanping_tankuang_saixuan; // 币种

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Follows the no-title request and precedes setContentView, because window features must
		// be requested before content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_index);

		Intent intent = getIntent();
		// Both extras are read as strings; if a launcher omits one, getStringExtra returns null
		// and the matching text view is left empty.
		String order_sn = intent.getStringExtra("order_sn");
		String goods_price = intent.getStringExtra("goods_price");

		dingdan_chanping_dingdanbianhao = (TextView) findViewById(R.id.order_sn);// 订单编号
		dingdan_chanping_dingdanbianhao.setText(order_sn);
		dingdan_chanping_zongjia = (TextView) findViewById(R.id.order_amount);// 总价
		dingdan_chanping_zongjia.setText(goods_price);

		// The overlay dismisses itself: a tap anywhere on it sets it to GONE, so it needs no
		// separate close button.
		dingdan_chanping_tankuang_saixuan = (RelativeLayout) findViewById(R.id.dingdan_chanping_tankuang_saixuan);// 弹框布局筛选
		dingdan_chanping_tankuang_saixuan
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dingdan_chanping_tankuang_saixuan
								.setVisibility(View.GONE);
					}
				});

		// Opening works through the same overlay field. For example, tapping the currency row sets
		// it VISIBLE, and tapping the overlay afterwards sets it GONE again.
		dingdan_chanping_queding_bizhong = (RelativeLayout) findViewById(R.id.dingdan_chanping_queding_bizhong);// 币种
		dingdan_chanping_queding_bizhong
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dingdan_chanping_tankuang_saixuan
								.setVisibility(View.VISIBLE);
					}
				});

		// Finishing returns to the order detail page that started this screen.
		dingdan_chanping_queding_left = (Button) findViewById(R.id.dingdan_chanping_queding_left);// 返回键
		dingdan_chanping_queding_left
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

	}

}
