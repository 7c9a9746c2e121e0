/*
 * Order details for the guide's side. onCreate reads order_sn and calls getOrderInfo, which shows
 * a progress dialog and fetches the order. On success, showOrder fills the fields and decides from
 * order_status and pay_status which action views to show. Only the remind button has a click
 * handler: it asks the server to remind the visitor to pay and shows the server's reply.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导游订单详情：显示订单状态，未支付的待处理订单可提醒游客付款
 */
public class OrderDetailsDoneForGuide extends Activity implements View.OnClickListener {

	private String order_sn;
	private SmallDialog dialog;
	/**
	 * Their visibility is set only in showOrder, so until a load succeeds they keep whatever
	 * visibility the layout gives them.
	 */
	private View done_btn, refused_btn, prompt_btn;
	private View guide_info, product_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_order_details);

		order_sn = getIntent().getStringExtra("order_sn");

		guide_info = findViewById(R.id.guide_info);
		product_info = findViewById(R.id.product_info);
		done_btn = findViewById(R.id.done_btn);
		refused_btn = findViewById(R.id.refused_btn);
		prompt_btn = findViewById(R.id.prompt_btn);
		prompt_btn.setOnClickListener(this);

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
		// The token string from Utils is followed by the order number as a query parameter.
		String url = MyConfig.HOST + MyConfig.ORDER_DETAILS_URL + Utils.getTokenString(this)
				+ "&order_sn=" + order_sn;
		dialog.show();
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				dialog.dismiss();
				try {
					// A false result shows the server's "data" text, and the page keeps its
					// unloaded state.
					if (jsonObject.getBoolean("result")) {
						showOrder(jsonObject);
					} else {
						Toast.makeText(OrderDetailsDoneForGuide.this, jsonObject.getString("data"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A missing or mistyped field stops showOrder partway, so fields set before it
					// keep their new values and the rest stay unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {
				dialog.dismiss();
			}
		});
	}

	private void showOrder(JSONObject jsonObject) throws JSONException {
		JSONObject order = jsonObject.getJSONObject("order_info");
		JSONObject good = jsonObject.getJSONObject("good_info");
		int order_status = order.getInt("order_status");
		int pay_status = order.getInt("pay_status");
		// The type is compared as a string: only "2", a guide-service order, shows guide_info;
		// every other type shows product_info.
		boolean guide = order.getString("type").equals("2");

		setText(R.id.order_ids, order.getString("order_sn"));
		setText(R.id.order_time_txt, order.getString("add_time"));
		setText(R.id.travel_time, order.getString("time_zone"));
		setText(R.id.status_msg, getStatus(order_status, pay_status));
		setText(R.id.total_price, order.getString("order_amount"));
		// 导游服务订单显示服务信息，其他显示产品信息
		guide_info.setVisibility(guide ? View.VISIBLE : View.GONE);
		product_info.setVisibility(guide ? View.GONE : View.VISIBLE);
		setText(R.id.nick_name_tv, good.getString("goods_name"));
		setText(R.id.travel_place, order.getString("country") + " " + order.getString("city"));
		setText(R.id.travel_people, good.getString("goods_number"));
		setText(R.id.product, good.getString("goods_name"));
		setText(R.id.product_intro, good.getString("goods_price") + " x " + good.getString("goods_number"));
		// 游客联系信息
		setText(R.id.tv_contact_name, order.getString("name"));
		setText(R.id.tv_contact_phones, order.getString("mobile_phone"));
		setText(R.id.msg_content, order.getString("postscript"));

		// Done is shown for statuses 1 and 6, refused for 5, and prompt only when the order is
		// pending (0) and unpaid (pay_status 0).
		done_btn.setVisibility(order_status == 1 || order_status == 6 ? View.VISIBLE : View.GONE);
		refused_btn.setVisibility(order_status == 5 ? View.VISIBLE : View.GONE);
		prompt_btn.setVisibility(order_status == 0 && pay_status == 0 ? View.VISIBLE : View.GONE);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * Maps the status pair to a label. For example (0, 0) gives the awaiting-payment text, (0, 2)
	 * falls to the paid default, and 1 and 6 share the completed text.
	 */
	private String getStatus(int order_status, int pay_status) {
		switch (order_status) {
		case 0:
			switch (pay_status) {
			case 0:
				return "待支付";
			case 1:
				return "支付中";
			default:
				return "已支付";
			}
		case 1:
		case 6:
			return "已完成";
		case 2:
			return "已取消";
		case 3:
			return "订单无效";
		case 4:
			return "退款中";
		case 5:
			return "已拒回";
		}
		// Any status outside 0 to 6 gives an empty label.
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提醒游客付款
		case R.id.prompt_btn:
			remindPay();
			break;
		}
	}

	/**
	 * Sent without a progress dialog. Whatever the result flag, the reply's "data" text is shown,
	 * and network errors are ignored.
	 */
	private void remindPay() {
		String url = MyConfig.HOST + MyConfig.REMIND_PAY_URL + Utils.getTokenString(this)
				+ "&order_sn=" + order_sn;
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					Toast.makeText(OrderDetailsDoneForGuide.this, jsonObject.getString("data"),
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {
			}
		});
	}
}
