/*
 * Shows the order summary passed from YoukeChanpingDingdan and, on confirmation, sends it as a
 * confirmorder request. onCreate copies every extra into fields and fills the labels. The confirm
 * button builds the query from those fields plus the token. A "true" result stores the returned
 * order_sn and opens DingdanWeifukuanYoukeChanpingQueding. The back and edit buttons both just
 * finish this screen, returning to the order form.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客Activity 填写完成后的ac
 */
public class YoukeChanpingDingdanWancheng extends BaseActivity {
	private Button youke_chanping_wangcheng_fanhui, youke_dingdan_wangcheng_xiugai, youke_dingdan_wangcheng_ok;
	private TextView youke_chanping_name, youke_chanping_number, youke_chanping_price, youke_chanping_country_city;
	String order_sn;
	String goods_sXingxiName;
	String goods_sXingxiLianxi;
	String goods_sBeizhu;
	String goods_mTime;
	String goods_arrNum;
	String goods_arrServer;
	String goods_goods_intNumAndPrice;
	String goods_id;
	String goods_name;
	Utils utils = new Utils();
	String token = Utils.getTokenString(this);
	String goods_price;
	protected void onCreate(Bundle saveInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(saveInstanceState);
		setContentView(R.layout.youke_chanping_wangcheng_tijiao);
		
		//返回
		youke_chanping_wangcheng_fanhui = (Button) findViewById(R.id.youke_chanping_wangcheng_fanhui);
		// The back button shares the edit listener; both simply finish this screen.
		youke_chanping_wangcheng_fanhui.setOnClickListener(youke_dingdan_wangcheng_xiugai_click);
		//修改
		youke_dingdan_wangcheng_xiugai = (Button) findViewById(R.id.youke_dingdan_wangcheng_xiugai);
		youke_dingdan_wangcheng_xiugai.setOnClickListener(youke_dingdan_wangcheng_xiugai_click);
		//确定
		youke_dingdan_wangcheng_ok = (Button) findViewById(R.id.youke_dingdan_wangcheng_ok);
		youke_dingdan_wangcheng_ok.setOnClickListener(youke_dingdan_wangcheng_ok_click);

		youke_chanping_name = (TextView)findViewById(R.id.youke_chanping_name);
		youke_chanping_number = (TextView)findViewById(R.id.youke_chanping_number);
		youke_chanping_price = (TextView)findViewById(R.id.youke_chanping_price);
		youke_chanping_country_city = (TextView)findViewById(R.id.youke_chanping_country_city);
		
		// Every extra is read as a String. A missing one leaves its field null, and string
		// concatenation then writes "null" into the request.
		Intent intent = getIntent();
		order_sn = intent.getStringExtra("order_sn"); 
		goods_sXingxiName = intent.getStringExtra("goods_sXingxiName"); 
		goods_sXingxiLianxi = intent.getStringExtra("goods_sXingxiLianxi"); 
		goods_sBeizhu = intent.getStringExtra(""); 
		goods_mTime = intent.getStringExtra("goods_mTime"); 
		  goods_arrNum = intent.getStringExtra("goods_arrNum"); 
		 goods_arrServer = intent.getStringExtra("goods_arrServer");
		  goods_goods_intNumAndPrice = intent.getStringExtra("goods_intNumAndPrice");
		  goods_name = intent.getStringExtra("goods_name");
		  goods_id = intent.getStringExtra("goods_id"); 
		  
		  youke_chanping_name.setText(goods_name);
		  // The quantity label shows the comma-joined label-plus-count text, and the price label
		  // shows the amount text built on the form.
		  youke_chanping_number.setText(goods_arrServer);
		  youke_chanping_price.setText(goods_goods_intNumAndPrice);
		  youke_chanping_country_city.setText("");

		  	
	}


	View.OnClickListener youke_dingdan_wangcheng_ok_click = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Each field maps to one parameter: goods_attr carries the price-plus-count list, and
			// goods_amount carries the amount text.
			String patha = MyConfig.HOST + "goods.php?act=confirmorder"
					+"&goods_id="+goods_id+"&name="+goods_sXingxiName
					+"&mobile_phone="+goods_sXingxiLianxi+"&postscript="+goods_sBeizhu
					+"&time_zone="+goods_mTime+"&goods_attr="+goods_arrNum
					+"&goods_amount="+goods_goods_intNumAndPrice;
			// 日志中不输出token
			Log.v("patha", "----------patha------"+patha);
			// The token is appended only after logging, so the logged path never contains it.
			confirmOrder(patha + token);
		}
	};
	
	/**
	 * confirmorder接口
	 */
	private void confirmOrder(String path) {
		// Only a result of "true" advances. "false" toasts the server's data text, any other value
		// does nothing, and OnError is empty.
		NetComTools.getInstance(this).getNetJson(path,
				new JsonDataListener() {
					public void OnReceive(JSONObject json) {
						try {
								  String result = json.getString("result"); 
								  System.out.println("statur"+result+"++++++++++++++");
								  if(result.equals("true")){	
									  //如果成功返回的json数据中获取orderSn的值
									  order_sn = json.getString("order_sn"); 
									  YoukeDingdanWanchengOk();
									  
								}else if(result.equals("false")){
									String data = json.getString("data");
									Toast.makeText(YoukeChanpingDingdanWancheng.this, data, Toast.LENGTH_SHORT).show();
								}
							System.out.println("result+++++++++++++++++++++++++++++++++++++"+result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void OnError(String error) {

					}
				});
	}
	
	/**
	 * getOrderInfo接口
	 */
	private void getOrderInfo(String patha) {
		// Reads the order_info and good_info objects and overwrites the four summary labels,
		// keeping goods_price in a field. All reads happen before any setText, so a missing key
		// throws JSONException and leaves every label unchanged.
		NetComTools.getInstance(this).getNetJson(patha,
				new JsonDataListener() {
					public void OnReceive(JSONObject json) {
						try {
							JSONObject order_info = json.getJSONObject("order_info");
							JSONObject good_info = json.getJSONObject("good_info");
							String goods_name = good_info.getString("goods_name");
							String country = order_info.getString("country");
							String city = order_info.getString("city");
							String goods_number = good_info.getString("goods_number");
							goods_price = good_info.getString("goods_price");
							// Country and city are joined with a single space for the location
							// label.
							String cpuntry_city = country+" "+city;
							
							youke_chanping_name.setText(goods_name);
							youke_chanping_number.setText(goods_number);
							youke_chanping_price.setText(goods_price);
							youke_chanping_country_city.setText(cpuntry_city);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void OnError(String error) {

					}
				});
	}
	
	
	
	/**
	 * 返回修改
	 */
	View.OnClickListener youke_dingdan_wangcheng_xiugai_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			YoukeChanpingDingdanWancheng.this.finish();		
		}
	};

	/**
	 * 成功
	 */
	public void YoukeDingdanWanchengOk() {
		// Passes the server's order_sn, and the amount text under goods_price, to the payment
		// screen. This screen is not finished, so going back returns to it.
		Intent intent = new Intent();
		intent.putExtra("order_sn", order_sn);
		intent.putExtra("goods_price", goods_goods_intNumAndPrice);
		intent.setClass(YoukeChanpingDingdanWancheng.this, DingdanWeifukuanYoukeChanpingQueding.class);
		startActivity(intent);
		
	}
	
}
