/*
 * Shows a visitor's order summary from values passed in by the previous screen, then submits the
 * order to the server and moves on to payment. onCreate copies the Intent extras into fields and
 * fills the summary text views. The confirm button builds a confirmorder query URL from those same
 * fields and passes it to submitOrder. On success, submitOrder stores the returned order_sn and
 * goods_amount and calls WanchengXiugaiGO, which opens AliPayActivity. The two rental rows open
 * ZucheFragmentActivity, the back and modify buttons close the screen, and getOrderInfo can refill
 * the same text views from an order-detail response.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.pay.AliPayActivity;
import com.cydatra.aidaoyou.view.ZucheFragmentActivity;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class YoukeDingdanWanchengYemian extends BaseActivity {

	private Button youke_dingdan_wangcheng_fanhui;
	private Button youke_dingdan_wangcheng_xiugai;
	private Button youke_dingdan_wangcheng_ok;
	private RelativeLayout youke_dingdan_zhuchefuwu;
	private RelativeLayout youke_zuche;
	private TextView youke_dingdanxiangqing_name; // 订单详情页面数据
	private TextView youke_dingdanxiangqing_renshu;
	private TextView youke_dingdanxiangqing_add;
	private TextView youke_dingdanxiangqing_daoyoujine;
	private TextView youke_dingdanxiangqing_zongjine;
	private TextView youke_dingdanxiangqing_zhuche;
	
	/**
	 * 从订单提交页面返回的数据
	 */
	String guide_id;
	/**
	 * The "" defaults last only until onCreate; getStringExtra returns null for any extra the
	 * caller did not put, so these fields can hold null afterwards.
	 */
	String guide_name = "";
	String guide_linaxi = "";
	String guide_beizhu = "";
	String guide_renshu = "";
	String guide_zone = "";
	String guide_price = "";
	String order_amount;
	String goods_amount = "";
	String hil_froml = "";
	String tName = "";
	String guide_add = "";
	String jiaoqianfuhao ="";
	String order_id;
	String order_sn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youke_dingdan_tijiao_wangcheng);
		
		youke_dingdan_wangcheng_fanhui = (Button) findViewById(R.id.youke_dingdan_wangcheng_fanhui);
		youke_dingdan_wangcheng_xiugai = (Button) findViewById(R.id.youke_dingdan_wangcheng_xiugai);	
		youke_dingdan_wangcheng_ok = (Button) findViewById(R.id.youke_dingdan_wangcheng_ok);
		youke_dingdan_wangcheng_fanhui.setOnClickListener(youke_dingdan_wangcheng_fanhui_click);
		// The modify button reuses the back listener, so it also just closes this screen.
		youke_dingdan_wangcheng_xiugai.setOnClickListener(youke_dingdan_wangcheng_fanhui_click);
		youke_dingdan_wangcheng_ok.setOnClickListener(youke_dingdan_wangcheng_ok_click);
		youke_dingdan_zhuchefuwu = (RelativeLayout) findViewById(R.id.youke_dingdan_zhuchefuwu);
		youke_dingdan_zhuchefuwu.setOnClickListener(youke_dingdan_zhuchefuwu_click);
		youke_zuche = (RelativeLayout) findViewById(R.id.zuchefuwu_rlet);
		youke_zuche.setOnClickListener(youke_zuche_click);
		
		youke_dingdanxiangqing_name = (TextView) findViewById(R.id.youke_dingdanxiangqing_name); // 订单详情页面的
		youke_dingdanxiangqing_renshu = (TextView) findViewById(R.id.youke_dingdanxiangqing_renshu);
		youke_dingdanxiangqing_add = (TextView) findViewById(R.id.youke_dingdanxiangqing_add);
		youke_dingdanxiangqing_daoyoujine = (TextView) findViewById(R.id.youke_dingdanxiangqing_daoyoujine);
		youke_dingdanxiangqing_zongjine = (TextView) findViewById(R.id.youke_dingdanxiangqing_zongjine);
		youke_dingdanxiangqing_zhuche = (TextView) findViewById(R.id.youke_dingdanxiangqing_zhuche);
		Intent intent = getIntent();	
		// Each field is read from the extra with the matching key, so the calling screen must put
		// exactly these key names.
		guide_id=intent.getStringExtra("guide_id");
		guide_name = intent.getStringExtra("guide_name");
		guide_linaxi = intent.getStringExtra("guide_linaxi");
		guide_beizhu = intent.getStringExtra("guide_beizhu");
		guide_renshu = intent.getStringExtra("guide_renshu");
		guide_zone = intent.getStringExtra("guide_zone");
		guide_price = intent.getStringExtra("guide_price");
		jiaoqianfuhao= intent.getStringExtra("jiaoqianfuhao");
		goods_amount = intent.getStringExtra("goods_amount");
		hil_froml = intent.getStringExtra("hil_froml");
		tName = intent.getStringExtra("tName");
		guide_add = intent.getStringExtra("guide_add");
		
		youke_dingdanxiangqing_name.setText(tName);
		youke_dingdanxiangqing_renshu.setText(guide_renshu);
		youke_dingdanxiangqing_add.setText(guide_add);
		// A fixed label is appended to the unit price, so a guide_price of "300" is shown as
		// "300(单价x天数)".
		youke_dingdanxiangqing_daoyoujine.setText(guide_price+"(单价x天数)");
		// The total joins the jiaoqianfuhao prefix and goods_amount with no separator, so "¥" and
		// "600" are shown as "¥600".
		youke_dingdanxiangqing_zongjine.setText(jiaoqianfuhao+goods_amount);

		System.out.println(guide_zone+"-----------guide_zone++++++");
	}

	private void submitOrder(String path) {
		NetComTools.getInstance(YoukeDingdanWanchengYemian.this).getNetJson(
				path, new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// Only the literal strings "true" and "false" lead anywhere. Any other
							// result value, a JSONException, or a call to the empty OnError leaves
							// the screen unchanged and shows no message.
							String result = jsonObject.getString("result");
							if (result.equals("true")) {
								
								
								order_sn = jsonObject.getString("order_sn");
								// goods_amount is overwritten with the server's figure before
								// WanchengXiugaiGO runs, so the payment screen receives the server
								// amount instead of the one passed in.
								goods_amount = jsonObject.getString("goods_amount");
								System.out.println(order_sn + "+++" + order_id+"+++++++++++++++++++");// 等于空了

									
								
								Toast.makeText(YoukeDingdanWanchengYemian.this,
										"提交成功", Toast.LENGTH_SHORT).show();
								
								WanchengXiugaiGO();
								
							} else if (result.equals("false")) 
							{
								// On failure, the server's data string is shown directly as the
								// toast text.
								String data = jsonObject.getString("data");
								
								Toast.makeText(YoukeDingdanWanchengYemian.this,
										data, Toast.LENGTH_SHORT).show();
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String error) {
					}
				});
	}
	// 获取订单详情并显示
	private void getOrderInfo(String path) {
		NetComTools.getInstance(YoukeDingdanWanchengYemian.this).getNetJson(
				path, new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {										
							// Every key is read before any view is set, so a missing key leaves
							// all views as they were, although order_amount may already have been
							// updated by then.
							JSONObject js = jsonObject.getJSONObject("order_info");
							
							JSONObject jso = jsonObject.getJSONObject("good_info");
							String goods_name = jso.getString("goods_name"); // 导游名字
							String goods_number = jso.getString("goods_number"); // 人数
							String goods_price = jso.getString("goods_price"); // 导游服务报酬
							order_amount = js.getString("order_amount");
							System.out.println(jso.getString("goods_price")+"-----"+js.getString("order_amount"));
							String country = js.getString("country"); // 国家
							String city = js.getString("city"); // 城市
							String car_info = jsonObject.getString("car_info");
							youke_dingdanxiangqing_name.setText(goods_name); // 订单详情页面的
							youke_dingdanxiangqing_renshu.setText(goods_number);
							// Country and city are joined with a single space, so "China" and
							// "Chengdu" become "China Chengdu".
							youke_dingdanxiangqing_add.setText(country+" "+city);
							youke_dingdanxiangqing_daoyoujine.setText(goods_price);
							youke_dingdanxiangqing_zongjine.setText(order_amount); // 小计
							// A car_info value of "无" blanks the rental line; any other value is
							// shown exactly as sent.
							if(car_info.equals("无")){	
								youke_dingdanxiangqing_zhuche.setText(""); // 运输服务报酬
							}else{
								youke_dingdanxiangqing_zhuche.setText(car_info); // 运输服务报酬
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void OnError(String error) {
					}
				});
	}
	// 租车服务界面
	public void ZucheFuwu() {
		Intent intent = new Intent();
		// The new Intent is replaced by the one that started this screen, so every extra this
		// screen received is forwarded to ZucheFragmentActivity along with guide_id.
		intent = getIntent();
		intent.putExtra("guide_id", guide_id);
		intent.setClass(YoukeDingdanWanchengYemian.this, ZucheFragmentActivity.class);
		startActivity(intent);
	}
	// 租车服务界面
	public void Zuche() {
		// This builds the same forwarding Intent as ZucheFuwu, so both rental rows lead to the
		// same screen with the same extras.
		Intent intent = new Intent();
		intent = getIntent();
		intent.putExtra("guide_id", guide_id);
		intent.setClass(YoukeDingdanWanchengYemian.this, ZucheFragmentActivity.class);
		startActivity(intent);
	}
	
	/******  完成修改时跳转支付界面*******/
	public void WanchengXiugaiGO(){
		
		// A fresh Intent is used here, so only these four extras reach AliPayActivity, and
		// order_id is sent with whatever value the field holds at this point.
		Intent intent = new Intent();
		intent.putExtra("order_sn", order_sn);
		intent.putExtra("price", goods_amount); 
		intent.putExtra("order_id", order_id);
		intent.putExtra("jiaoqianfuhao", jiaoqianfuhao);
		intent.setClass(YoukeDingdanWanchengYemian.this, AliPayActivity.class);
		startActivity(intent);
		// finish removes this screen from the back stack, so leaving the payment screen does not
		// return to this summary.
		finish();
	}
	
	
	
	/*** 添加住车服务*/
	View.OnClickListener youke_dingdan_zhuchefuwu_click = new View.OnClickListener() {
		public void onClick(View v) {
			ZucheFuwu();
		}
	};
	/*** 租车服务*/
	View.OnClickListener youke_zuche_click = new View.OnClickListener() {
		public void onClick(View v) {
			Zuche();
		}
	};

	/*** 订单完成，提交订单 */
	View.OnClickListener youke_dingdan_wangcheng_ok_click = new View.OnClickListener() {
		public void onClick(View v) {
			// Each parameter is encoded with the one-argument URLEncoder.encode, which uses the
			// platform default charset. Values wrapped in String.valueOf become the text "null"
			// when the field is null.
			String orderPath = MyConfig.HOST
					+ "guides.php?act=confirmorder";
			orderPath += "&guide_id="+URLEncoder.encode(String.valueOf(guide_id));
			orderPath+="&name=" + URLEncoder.encode(guide_name);
			orderPath += "&mobile_phone="+URLEncoder.encode(String.valueOf(guide_linaxi));
			
			
			orderPath += "&postscript="
					+ URLEncoder.encode(guide_beizhu);

			orderPath += "&number="+URLEncoder.encode(String.valueOf(guide_renshu));			

			orderPath += "&time_zone=" + URLEncoder.encode(String.valueOf(guide_zone));

			orderPath += "&goods_attr=" + URLEncoder.encode(String.valueOf(guide_price));  
			orderPath += "&goods_amount=" + URLEncoder.encode(String.valueOf(goods_amount));
			// The request runs asynchronously, and its outcome is handled only in submitOrder's
			// listener.
			submitOrder(orderPath);
		}
	};

	/*** 订单完成返回 */
	View.OnClickListener youke_dingdan_wangcheng_fanhui_click = new View.OnClickListener() {
		public void onClick(View v) {
			// This closes the screen without sending anything, returning to whichever screen
			// started it.
			finish();
		}
	};

}
