/*
 * Order details for the visitor's side. The "order_type" extra picks both the layout and the
 * endpoint: 2 means a guide-service order, and anything else, including a missing extra, means a
 * product order. getOrderInfo fetches the order and showOrder fills the fields and shows the pay,
 * cancel and comment buttons as the status allows. Cancelling goes through
 * OrderCancelWriteActivity for a result, and a successful result triggers a reload.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.main.YoukeChanpingPingjia;
import com.cydatra.aidaoyou.pay.AliPayActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客订单详情。order_type 2 = 导游服务订单，其他 = 产品订单
 */
public class OrderDetailsDoneForVisitor extends Activity implements View.OnClickListener {

	/**
	 * Request code used to recognise the cancel screen's reply in onActivityResult.
	 */
	private static final int CANCEL_ORDER = 1;

	private String order_sn;
	private int order_type;
	/**
	 * Filled by showOrder. The pay and cancel buttons that send these stay hidden until a load
	 * succeeds, so their values come from a loaded order.
	 */
	private String order_id = "";
	private String order_amount = "";
	private SmallDialog dialog;
	private View pay_btn, cancel_btn, comment_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		order_sn = getIntent().getStringExtra("order_sn");
		order_type = getIntent().getIntExtra("order_type", 1);
		// Only the guide layout has pay_btn, so for product orders pay_btn stays null. Every use
		// of it must check for that.
		if (order_type == 2) {
			setContentView(R.layout.visitor_order_details_guide);
			pay_btn = findViewById(R.id.pay_btn);
			pay_btn.setOnClickListener(this);
			pay_btn.setVisibility(View.GONE);
		} else {
			setContentView(R.layout.visitor_order_details_product);
		}
		cancel_btn = findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		cancel_btn.setVisibility(View.GONE);
		comment_btn = findViewById(R.id.comment_btn);
		comment_btn.setOnClickListener(this);
		comment_btn.setVisibility(View.GONE);

		dialog = new SmallDialog(this, "加载中...");
		getOrderInfo();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderInfo() {
		// Guide-service orders use ORDER_DETAILS_URL and product orders use
		// CHANPING_DINGDAN_XIANGQING. Both are followed by the token and the order number.
		String url = MyConfig.HOST
				+ (order_type == 2 ? MyConfig.ORDER_DETAILS_URL : MyConfig.CHANPING_DINGDAN_XIANGQING)
				+ Utils.getTokenString(this) + "&order_sn=" + order_sn;
		dialog.show();
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				dialog.dismiss();
				try {
					if (jsonObject.getBoolean("result")) {
						showOrder(jsonObject);
					} else {
						Toast.makeText(OrderDetailsDoneForVisitor.this, jsonObject.getString("data"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Reads order_id and order_amount first, so the later button handlers send the values from the
	 * latest load.
	 */
	private void showOrder(JSONObject jsonObject) throws JSONException {
		JSONObject order = jsonObject.getJSONObject("order_info");
		JSONObject good = jsonObject.getJSONObject("good_info");
		order_id = order.getString("order_id");
		order_amount = order.getString("order_amount");
		int order_status = order.getInt("order_status");
		int pay_status = order.getInt("pay_status");

		setText(R.id.order_ids, order.getString("order_sn"));
		setText(R.id.order_time_txt, order.getString("add_time"));
		setText(R.id.travel_time, order.getString("time_zone"));
		// "to_buyer" is passed as the cancellation reason that getStatus appends for status 2.
		setText(R.id.status_msg, getStatus(order_status, pay_status, order.getString("to_buyer")));
		setText(R.id.total_price, order_amount);
		// 导游服务
		setText(R.id.nick_name_tv, good.getString("goods_name"));
		setText(R.id.travel_place, order.getString("country") + " " + order.getString("city"));
		setText(R.id.travel_people, good.getString("goods_number"));
		// 产品
		setText(R.id.product, good.getString("goods_name"));
		setText(R.id.product_intro, good.getString("goods_price") + " x " + good.getString("goods_number"));
		// 联系人
		setText(R.id.tv_contact_name, order.getString("name"));
		setText(R.id.tv_contact_phones, order.getString("mobile_phone"));
		setText(R.id.msg_content, order.getString("postscript"));

		// 待处理且未支付：可支付(导游服务)、可取消；已完成：可评价
		boolean no_pay = order_status == 0 && pay_status == 0;
		if (pay_btn != null) {
			pay_btn.setVisibility(no_pay ? View.VISIBLE : View.GONE);
		}
		cancel_btn.setVisibility(no_pay ? View.VISIBLE : View.GONE);
		comment_btn.setVisibility(order_status == 6 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The null check lets one showOrder fill either layout: an id that the inflated layout lacks
	 * is skipped instead of being dereferenced.
	 */
	private void setText(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		if (tv != null) {
			tv.setText(text);
		}
	}

	/**
	 * For example (0, 2) gives the paid-and-waiting text, whose wording names the guide only when
	 * order_type is 2. For (2, any) with reason "late", the result is the cancelled text followed
	 * by " late"; unknown statuses give "".
	 */
	private String getStatus(int order_status, int pay_status, String reason) {
		switch (order_status) {
		case 0:
			switch (pay_status) {
			case 0:
				return "待支付";
			case 1:
				return "支付中";
			default:
				return order_type == 2 ? "已支付，等待导游确认" : "已支付，等待确认";
			}
		case 1:
			return "已确认";
		case 2:
			return reason.equals("") ? "已取消" : "已取消 " + reason;
		case 3:
			return "订单无效";
		case 4:
			return "退款订单";
		case 5:
			return "被拒回";
		case 6:
			return "已完成";
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 支付
		case R.id.pay_btn:
			// Passes the loaded amount and the "￥" symbol, which AliPayActivity shows together.
			intent = new Intent(this, AliPayActivity.class);
			intent.putExtra("order_sn", order_sn);
			intent.putExtra("price", order_amount);
			intent.putExtra("jiaoqianfuhao", "￥");
			startActivity(intent);
			break;
		// 取消订单
		case R.id.cancel_btn:
			// Started for a result so that onActivityResult can reload the order after a
			// cancellation.
			intent = new Intent(this, OrderCancelWriteActivity.class);
			intent.putExtra("order_id", order_id);
			intent.putExtra("order_sn", order_sn);
			startActivityForResult(intent, CANCEL_ORDER);
			break;
		// 评价
		case R.id.comment_btn:
			startActivity(new Intent(this, YoukeChanpingPingjia.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消成功后重新获取订单状态
		if (requestCode == CANCEL_ORDER && resultCode == RESULT_OK) {
			getOrderInfo();
		}
	}
}
