/*
 * Order payment screen. It shows the order number, the amount prefixed by the currency symbol and
 * the symbol on its own, all taken from intent extras. The pay button hands the order number and
 * price to AlipayService. Only an UNPAID result triggers a message; the screen stays open in every
 * case.
 */
package com.cydatra.aidaoyou.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.AlipayService;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

/**
 * 订单支付页面：显示订单编号和金额，点击支付向支付服务发起支付
 */
public class AliPayActivity extends BaseActivity {
	private Button dingdan_chanping_queding_left; // 返回键
	private Button dingdan_changping_queding_button_zhifu; // 支付
	private TextView order_sn_txt, order_amount_txt, bizhong_txt; // 订单编号，总价，币种

	/**
	 * Filled from the extras "order_sn", "price" and "jiaoqianfuhao". OrderDetailsDoneForVisitor
	 * passes "￥" as the symbol.
	 */
	private String order_sn;
	private String price;
	private String jiaoqianfuhao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_index);

		Intent intent = getIntent();
		order_sn = intent.getStringExtra("order_sn");
		price = intent.getStringExtra("price");
		jiaoqianfuhao = intent.getStringExtra("jiaoqianfuhao");

		order_sn_txt = (TextView) findViewById(R.id.order_sn);// 订单编号
		order_sn_txt.setText(order_sn);
		order_amount_txt = (TextView) findViewById(R.id.order_amount);// 总价
		// Symbol and price are joined, for example "￥" and "120.00" give "￥120.00".
		order_amount_txt.setText(jiaoqianfuhao + price);
		bizhong_txt = (TextView) findViewById(R.id.dingdan_chanping_queding_bizhong_text2);// 币种
		bizhong_txt.setText(jiaoqianfuhao);

		dingdan_chanping_queding_left = (Button) findViewById(R.id.dingdan_chanping_queding_left);
		dingdan_chanping_queding_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		dingdan_changping_queding_button_zhifu = (Button) findViewById(R.id.dingdan_changping_queding_button_zhifu);
		dingdan_changping_queding_button_zhifu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay();
			}
		});
	}

	/**
	 * 支付：支付服务未完成支付时订单保持待支付
	 */
	private void pay() {
		// The returned status string is compared only against AlipayService.UNPAID; any other
		// status shows nothing.
		String status = new AlipayService().pay(order_sn, price);
		if (AlipayService.UNPAID.equals(status)) {
			showMsg("支付未完成，订单仍为待支付");
		}
	}
}
