/*
 * Cancels one order with a reason: order_id and order_sn come from the launching intent, and each
 * reason handler calls cancelOrder with a fixed text or, for other, a typed one. cancelOrder sends
 * a GET with order_status=2 and the URL-encoded reason; on success it broadcasts update_orders,
 * sets RESULT_OK and finishes, otherwise it shows the server's data message.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCancelWriteActivity extends Activity{

	private LinearLayout ll_reason;
	private EditText etQa;
	private String orderId = "";
	private String orderNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orders_cancel_reason);
		
		// getStringExtra gives null when an extra is absent, and null is appended to the URL as
		// "null".
		orderId = getIntent().getStringExtra("order_id");
		orderNum = getIntent().getStringExtra("order_sn");
		
		etQa = (EditText) findViewById(R.id.et_qa);
		
		ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
		
		
	}
	
	public void back(View v) {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	public void giveup(View v) {
		cancelOrder("不想买了");
	}
	
	public void repeat(View v) {
		cancelOrder("重复下单");
	}
	
	public void antionError(View v) {
		cancelOrder("操作失误");
	}
	
	public void other(View v) {
		// Only shows the free-text area; nothing is sent until confirm.
		ll_reason.setVisibility(View.VISIBLE);
	}
	
	public void cancel(View v) {
		back(v);
	}
	
	public void confirm(View v) {
		String reason = "[其他]";
		// The typed text is added only while the field is on screen, so otherwise the reason is
		// just [其他].
		if(etQa.isShown()) {
			reason += etQa.getText().toString().trim();
		}
		cancelOrder(reason);
	}
	
	//取消订单
	private void cancelOrder(String reason){
		// The single-argument encode uses the platform default charset.
		String s = URLEncoder.encode(reason);
		
		String url = MyConfig.HOST + "user.php?act=orderfill";
		url += "&order_id=" + orderId + "&order_sn=" + orderNum;
		url += "&order_status=2";
		url += "&to_buyer=" + s;
		
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
			
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if(jsonObject.getBoolean("result")) {
						Toast.makeText(OrderCancelWriteActivity.this, "已取消订单", Toast.LENGTH_LONG).show();
						
						// One intent serves as both the update_orders broadcast and the activity
						// result, so list screens and the launching screen both learn of the
						// cancel.
						Intent intent = new Intent();
						intent.setAction("update_orders");
						sendBroadcast(intent);
						OrderCancelWriteActivity.this.setResult(RESULT_OK, intent);
						
						finish();
					}else {
						String data = jsonObject.getString("data");
						Toast.makeText(OrderCancelWriteActivity.this,data, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Network errors are ignored and the screen stays open.
			@Override
			public void OnError(String error) {
				
			}
		});		
	}
	
}
