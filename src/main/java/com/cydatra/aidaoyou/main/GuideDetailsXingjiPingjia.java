/*
 * Shows a guide's rating breakdown and the list of tourist comments about that guide. onCreate
 * binds the views and attaches the comment adapter, then builds a commentlist URL from the
 * "guide_id" intent extra and fetches it with NetComTools. The JSON callback gives the "comment"
 * array to the adapter and sets five RatingBars from the rank strings. It also picks a word label
 * for each rank by matching the exact text, then posts SUCCESS to the handler, which tells the
 * adapter its data changed. The back button finishes the activity.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.TouristEvaluationAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向导详情-星级-详情
 */

public class GuideDetailsXingjiPingjia extends BaseActivity  {
	/**
	 * Receives the comment JSONArray in the network callback; the handler then calls
	 * notifyDataSetInvalidated on it.
	 */
	private TouristEvaluationAdapter adapter;//评论列表
	private Button ta_de_pingjia_btn_left;//返回
	private ListView mListView;
	/**
	 * Holds the overall bar and four category bars; the last bar, tade, is filled from rp_rank,
	 * not from a field with a matching name.
	 */
	private RatingBar ta_de_pingjia_xingxing, ta_de_pingjia_zhuanye_xingxing,ta_de_pingjia_techan_xingxing,ta_de_pingjia_dairen_xingxing,ta_de_pingjia_tade_xingxing;
	private TextView ta_de_pingjia_zhuanye_text_zhuangtai,ta_de_pingjia_techan_text_zhuangtai,ta_de_pingjia_dairen_text_zhuangtai,ta_de_pingjia_tade_text_zhuangtai,ta_de_pingjia_zhonghe;
	 /**
	  * The raw rank strings are kept as received because the labels are chosen by comparing this
	  * text, not the parsed floats.
	  */
	 String zy_rank,tc_rank,dr_rank,rp_rank;
	private String total_rank;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Has to run before setContentView, because a window feature can't be requested once
			// content has been added.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
			super.onCreate(savedInstanceState);
			setContentView(R.layout.guide_getails_pingjia);

			ta_de_pingjia_btn_left = (Button) findViewById(R.id.ta_de_pingjia_btn_left);
			ta_de_pingjia_btn_left.setOnClickListener(ta_de_pingjia_btn_left_click);
			
			ta_de_pingjia_xingxing = (RatingBar) findViewById(R.id.ta_de_pingjia_xingxing);
			ta_de_pingjia_zhuanye_xingxing = (RatingBar) findViewById(R.id.ta_de_pingjia_zhuanye_xingxing);
			ta_de_pingjia_techan_xingxing = (RatingBar) findViewById(R.id.ta_de_pingjia_techan_xingxing);
			ta_de_pingjia_dairen_xingxing = (RatingBar) findViewById(R.id.ta_de_pingjia_dairen_xingxing);
			ta_de_pingjia_tade_xingxing = (RatingBar) findViewById(R.id.ta_de_pingjia_tade_xingxing);

			ta_de_pingjia_zhonghe = (TextView) findViewById(R.id.ta_de_pingjia_zhonghe);			
			ta_de_pingjia_zhuanye_text_zhuangtai = (TextView) findViewById(R.id.ta_de_pingjia_zhuanye_text_zhuangtai);
			ta_de_pingjia_techan_text_zhuangtai = (TextView) findViewById(R.id.ta_de_pingjia_techan_text_zhuangtai);
			ta_de_pingjia_dairen_text_zhuangtai= (TextView) findViewById(R.id.ta_de_pingjia_dairen_text_zhuangtai);
			ta_de_pingjia_tade_text_zhuangtai= (TextView) findViewById(R.id.ta_de_pingjia_tade_text_zhuangtai);

			// The adapter is attached before the request starts, so the list exists but shows no
			// rows until the response arrives.
			adapter = new TouristEvaluationAdapter(this);
	        mListView = (ListView) findViewById(R.id.ta_de_pingjia_list);
	        mListView.setAdapter(adapter);	  

	        // For guide_id "42" the path becomes HOST + "guides.php?act=commentlist&guide_id=42".
	        // A missing extra appends the text "null", and the value is not URL-encoded.
	        String guide_id=getIntent().getStringExtra("guide_id");
			String path = new StringBuilder(String.valueOf(MyConfig.HOST)).append("guides.php?act=commentlist").append("&guide_id=").append(guide_id).toString();
			getCommentList(path);			
			lost();
		}
		  /**
		   * 获得所申请的评论信息
		   */
		  private void getCommentList(String path) {
				// OnError has an empty body, so a failed request leaves the bars, labels and list
				// as the layout defines them.
				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
					public void OnReceive(JSONObject jsonObject) {
						try {
							// The list data is set before any rank is read. If a rank key is
							// missing later, the adapter already holds the comments, but no
							// SUCCESS message is sent.
							JSONArray JsEnvluetion = (JSONArray) jsonObject.get("comment");
							adapter.setArrayList(JsEnvluetion);	
							
							// getString throws JSONException when a key is absent. Control then
							// jumps to the catch, so the bars and labels after that point stay as
							// they were.
							zy_rank=jsonObject.getString("zy_rank");
							tc_rank=jsonObject.getString("tc_rank");
							dr_rank=jsonObject.getString("dr_rank");
							rp_rank=jsonObject.getString("rp_rank");
							total_rank=jsonObject.getString("total_rank");	
							float mzy_rank = Float.parseFloat(zy_rank);
							float mtc_rank = Float.parseFloat(tc_rank);
							float mdr_rank = Float.parseFloat(dr_rank);
							float mrp_rank = Float.parseFloat(rp_rank);
							float mtotal_rank = Float.parseFloat(total_rank);
							// The bars take the parsed float values directly, for example "3.5"
							// gives 3.5 stars.
							ta_de_pingjia_xingxing.setRating(mtotal_rank);
							ta_de_pingjia_zhuanye_xingxing.setRating(mzy_rank);
							ta_de_pingjia_techan_xingxing.setRating(mtc_rank);
							ta_de_pingjia_dairen_xingxing.setRating(mdr_rank);
							ta_de_pingjia_tade_xingxing.setRating(mrp_rank);
							
							// Ranks are matched as exact strings in half steps: 0 to 1, then 1.5
							// to 2, then 2.5 to 4, then 4.5 to 5. Text such as "3.0" or "4.2"
							// matches no branch and leaves the label unchanged. For example, "3.5"
							// falls in the third group.
							if (zy_rank.equals("0") || zy_rank.equals("0.5") || zy_rank.equals("1") ){
								ta_de_pingjia_zhuanye_text_zhuangtai.setText("差");						
								}else if (zy_rank.equals("1.5") || zy_rank.equals("2") ){
								ta_de_pingjia_zhuanye_text_zhuangtai.setText("一般");
								}else if (zy_rank.equals("2.5") || zy_rank.equals("3") || zy_rank.equals("3.5")|| zy_rank.equals("4") ){
								ta_de_pingjia_zhuanye_text_zhuangtai.setText("好");
								}else if (zy_rank.equals("4.5") ||  zy_rank.equals("5")){
								ta_de_pingjia_zhuanye_text_zhuangtai.setText("很好");
								}
							// Prints the raw professional rank to standard output.
							System.out.println(zy_rank+"+++++++++");
							if (tc_rank.equals("0") || tc_rank.equals("0.5") || tc_rank.equals("1") ){
								ta_de_pingjia_techan_text_zhuangtai.setText("差");					
								}else if (tc_rank.equals("1.5") || tc_rank.equals("2") ){
								ta_de_pingjia_techan_text_zhuangtai.setText("一般");
								}else if (tc_rank.equals("2.5") || tc_rank.equals("3") || tc_rank.equals("3.5")|| tc_rank.equals("4") ){
								ta_de_pingjia_techan_text_zhuangtai.setText("好");
								}else if (tc_rank.equals("4.5") ||  tc_rank.equals("5")){
								ta_de_pingjia_techan_text_zhuangtai.setText("很好");
								}
							if (dr_rank.equals("0") || dr_rank.equals("0.5") || dr_rank.equals("1") ){
								ta_de_pingjia_dairen_text_zhuangtai.setText("差");							
								}else if (dr_rank.equals("1.5") || dr_rank.equals("2") ){
								ta_de_pingjia_dairen_text_zhuangtai.setText("一般");
								}else if (dr_rank.equals("2.5") || dr_rank.equals("3") || dr_rank.equals("3.5")|| dr_rank.equals("4") ){
								ta_de_pingjia_dairen_text_zhuangtai.setText("好");
								}else if (dr_rank.equals("4.5") ||  dr_rank.equals("5")){
								ta_de_pingjia_dairen_text_zhuangtai.setText("很好");
								}
							// The overall label puts the number and 分 before the word, so "4.5"
							// shows as "4.5分(很好)".
							if (total_rank.equals("0") || total_rank.equals("0.5") || total_rank.equals("1") ){
								ta_de_pingjia_zhonghe.setText(total_rank+"分(差)");							
								}else if (total_rank.equals("1.5") || total_rank.equals("2") ){
								ta_de_pingjia_zhonghe.setText(total_rank+"分(一般)");
								}else if (total_rank.equals("2.5") || total_rank.equals("3") || total_rank.equals("3.5")|| total_rank.equals("4") ){
								ta_de_pingjia_zhonghe.setText(total_rank+"分(好)");
								}else if (total_rank.equals("4.5") ||  total_rank.equals("5")){
								ta_de_pingjia_zhonghe.setText(total_rank+"分(很好)");
								}
							if (rp_rank.equals("0") || rp_rank.equals("0.5") || rp_rank.equals("1") ){
								ta_de_pingjia_tade_text_zhuangtai.setText("差");							
								}else if (rp_rank.equals("1.5") || rp_rank.equals("2") ){
								ta_de_pingjia_tade_text_zhuangtai.setText("一般");
								}else if (rp_rank.equals("2.5") || rp_rank.equals("3") || rp_rank.equals("3.5")|| rp_rank.equals("4") ){
								ta_de_pingjia_tade_text_zhuangtai.setText("好");
								}else if (rp_rank.equals("4.5") ||  rp_rank.equals("5")){
								ta_de_pingjia_tade_text_zhuangtai.setText("很好");
								}
							// SUCCESS reaches the notifyDataSetInvalidated
							// branch.
							Message msg = handler.obtainMessage(SUCCESS);									
							handler.sendMessage(msg);					
						} catch (JSONException e) {
							e.printStackTrace();
						}					
					}
	
					@Override
					public void OnError(String error) {
						
					}
				});
				
			}
				  
		  /*
			 * 接收handler传递过来的数据并展示
			 */
			public final Handler handler = new Handler() {

				// The Handler is created in a field initializer while the activity is being
				// constructed on the main thread, so this method runs on the main thread. That is
				// where the adapter notification takes place.
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case SUCCESS:			
						adapter.notifyDataSetInvalidated();
						break;
					case ERROR:
						
						break;
					}
			
				}
			};
			public  void lost(){
				
			}
			/**
			 * Closes this screen and returns to the previous activity.
			 */
			View.OnClickListener ta_de_pingjia_btn_left_click = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			};
			/**
			 * Message codes for the handler; getCommentList sends SUCCESS after all bars and
			 * labels are set.
			 */
			public static final int SUCCESS = 1;
			public static final int ERROR = 0;
		
		
}
