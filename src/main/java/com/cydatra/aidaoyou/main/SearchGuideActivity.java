/*
 * Runs a keyword search in one of two modes picked with a two-button radio group, and shows the
 * server's results in a list. Picking a mode restyles both buttons and records it in current_id.
 * If the text field isn't blank, it then sets the adapter type (0 or 1) and calls getGuidesList or
 * getGoodsList with the keyword. Each of those builds a URL with getUTF8XMLString, fetches JSON
 * through NetComTools, and replaces the adapter contents with the response's "data" array. Picking
 * the mode that is already current does nothing, so a new search needs a switch of mode.
 */
package com.cydatra.aidaoyou.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.SearchGuideAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGuideActivity extends BaseActivity {
	private ListView listView;
	private SearchGuideAdapter adapter;
	private EditText info;
	private Button cancle;
	private RadioButton guideName, producteName;
	private RadioGroup rg;
	/**
	 * Id of the radio button last picked, or 0 before any pick; it stops the listener from
	 * re-running the same mode.
	 */
	private int current_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.searchguide_activity);
		super.onCreate(savedInstanceState);

		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		listView = (ListView) findViewById(R.id.search_guide_listview);
		adapter = new SearchGuideAdapter(getApplicationContext());
		adapter.clear();
		listView.setAdapter(adapter);
		info = (EditText) findViewById(R.id.searchguide_info);

		cancle = (Button) findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		guideName = (RadioButton) findViewById(R.id.title1);
		producteName = (RadioButton) findViewById(R.id.title3);
		rg = (RadioGroup) findViewById(R.id.rg);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Both conditions are needed because the listener also fires when the mode doesn't
				// change; the first pick passes because current_id starts at 0.
				if (checkedId == guideName.getId()
						&& current_id != guideName.getId()) {

					guideName.setBackground(getResources().getDrawable(
							R.drawable.searchguide_choice_shape_selector_left));
					producteName.setBackground(getResources().getDrawable(
							R.drawable.searchguide_choice_shape_nomal_right));
					guideName.setTextColor(getResources().getColor(
							R.color.searchguide_font_selector));
					producteName.setTextColor(getResources().getColor(
							R.color.searchguide_font_nomal));

					// The mode is recorded even when the text is blank, so after typing, the user
					// must pick the other mode and then come back to search.
					current_id =  guideName.getId();
					// Only whitespace counts as blank; e.g. "  " shows the toast, but " x " is
					// sent untrimmed.
					if(info.getText().toString().trim().equals("")){
						Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
					}else{
						adapter.setType(0);
						getGuidesList(info.getText().toString());
					}
				}

				if (checkedId == producteName.getId()
						&& current_id != producteName.getId()) {

					producteName.setBackground(getResources().getDrawable(
							R.drawable.searchguide_choice_shape_selector_right));
					guideName.setBackground(getResources().getDrawable(
							R.drawable.searchguide_choice_shape_nomal_left));
					producteName.setTextColor(getResources().getColor(
							R.color.searchguide_font_selector));
					guideName.setTextColor(getResources().getColor(
							R.color.searchguide_font_nomal));

					current_id = producteName.getId();
					if(info.getText().toString().trim().equals("")){
						Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
					}else{
						adapter.setType(1);
						getGoodsList(info.getText().toString());
					}

				}

			}
		});

	}
	
	private void getGuidesList(String keywords){
		// The keyword is URL-encoded first, e.g. "a b" becomes "keywords=a+b".
		String path = MyConfig.HOST + "guides.php?act=guideslist"+"&keywords="+getUTF8XMLString(keywords);
		
		NetComTools.getInstance(this).getNetJson(path,
				new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// A missing "data" key throws JSONException, which is only printed, so
							// the list keeps its old rows.
							JSONArray js = (JSONArray) jsonObject.get("data");
							System.out.println("json"+jsonObject);
							System.out.println("js"+js);
							// The old rows are cleared before the new array is loaded, and
							// notifyDataSetChanged makes the ListView redraw from the adapter.
							adapter.clear();
							adapter.setArrayList(js);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String error) {

					}

				});
	}
	/**
	 * Works like getGuidesList but calls the goods endpoint; the caller sets adapter type 1 first
	 * so the rows are drawn as goods.
	 */
	private void getGoodsList(String keywords){
		String path = MyConfig.HOST + "goods.php?act=goodslist"+"&keywords="+getUTF8XMLString(keywords);
		
		NetComTools.getInstance(this).getNetJson(path,new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							JSONArray js = (JSONArray) jsonObject.get("data");
							System.out.println("json"+jsonObject);
							System.out.println("js"+js);
							adapter.clear();
							adapter.setArrayList(js);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String error) {

					}

				});
	}
	
	//String转化为UTF-8
	@SuppressLint("CommitTransaction")
	public static String getUTF8XMLString(String xml){
	      // Returns "" if the encoding step throws, so the caller's URL then gets an empty
	      // keywords value.
	      StringBuffer sb = new StringBuffer();
	      sb.append(xml);
	      String xmlUTF8="";
	    try {
	        // The text is turned into UTF-8 bytes and decoded again with the platform charset,
	        // which is UTF-8 on Android, so the string is unchanged. URLEncoder then
	        // percent-encodes the UTF-8 bytes, e.g. "é" becomes "%C3%A9".
	        xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes(
	                  "UTF-8")), "UTF-8");
	        System.out.println("utf-8 编码："+xmlUTF8) ;
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
	      return xmlUTF8;
	  }

}
