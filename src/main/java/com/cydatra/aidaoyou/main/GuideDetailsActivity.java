/*
 * Shows one guide's profile page. onCreate reads the guide id from the launching intent, wires the
 * views and click listeners, hides the favourite icon and button bar for signed-in guide accounts,
 * and requests the profile JSON. The response callback fills the text views, rating, avatar, image
 * pager and favourite state. It also stores the name, area, story link and chat value that the
 * story, order and chat buttons later put into their intents. Until that response has arrived,
 * those stored fields are still null and the buttons pass null.
 */
package com.cydatra.aidaoyou.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.GuideProductSliderImage;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.img.bannerview.CircleFlowIndicator;
import com.cydatra.aidaoyou.img.bannerview.ViewFlow;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideDetailsActivity extends BaseActivity {

	private ImageView gudie_love;
	private LinearLayout guide_linear;
	private RelativeLayout guide_relative7;
	private RelativeLayout guide_relative9;
	private LinearLayout guide_relative_left;
	private RatingBar rating;
	private LinearLayout guide_relative_right;
	/**
	 * Id taken from the launching intent; it goes into the details URL, both favourite requests
	 * and the rating, story and order intents.
	 */
	String guide_id;

	private TextView guide_text_name;
	private TextView guide_text_rmb;
	private TextView guide_text_guanji;
	private TextView guide_text_personal_practitioners_practitioners;
	private TextView guide_text_personal_evaluation_evaluation;
	private TextView guide_text_personal_introduction_introduction;
	private TextView guide_text_add;
	private TextView guide_text_add_button;
	private TextView guide_text_personal_personal;
	private ImageView guide_image2;
	private RelativeLayout guide_re_renzheng;
	private TextView guide_text_renzheng;
	private TextView guide_text_sex;
	private Activity mActivity;

	private LinearLayout guide_relative_button;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;

	//再次判断性别用
	String mSexIf;

	List<String> mString;
	JSONArray arry;

	/**
	 * Its parity picks the next favourite action: odd means the next click adds, even means it
	 * removes. The details response sets it to 1 (not collected) or 2 (collected), and each click
	 * adds one. It starts at 0, so a click before the response arrives sends a remove request.
	 */
	int num=0;
	
	private TextView tv_num;
private ViewPager view_pager;
//图片轮播器用的数据
 private GuideProductSliderImage img_adapter;
 private ArrayList<String> imageUrlList = new ArrayList<String>();
 ArrayList<String> linkUrlArray = new ArrayList<String>();
	ArrayList<String> titleList = new ArrayList<String>();
	 /**
	  * Image count from the last details response, used as the denominator of the "n/total" page
	  * label.
	  */
	 private int totalNum=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.guide_details);

		// If the extra is missing this is null, and string concatenation then appends the text
		// "null" as the id.
		guide_id = this.getIntent().getStringExtra("guide_id");
		// The token string is appended as is, so it already carries its own '&' separators; for
		// guide 12 the query ends "act=guideinfo&suc_token=…&sec_token=…&guide_id=12".
		String url = MyConfig.HOST + "guides.php?act=guideinfo"
				+ Utils.getTokenString(this) + "&guide_id=" + guide_id;

		// initView has to come first: ifGuideLove and the response callback both write to views it
		// looks up.
		initView();
		ifGuideLove();
		getGuideDetails(url);

	}

	public void initView() {
		
		tv_num=(TextView) findViewById(R.id.tv_num);
		

		guide_relative_right = (LinearLayout) findViewById(R.id.guide_relative_right);
		guide_relative_right.setOnClickListener(guide_relative_right_click);

		guide_relative_left = (LinearLayout) findViewById(R.id.guide_relative_left);
		guide_relative_left.setOnClickListener(guide_relative_left_clic);

		guide_linear = (LinearLayout) findViewById(R.id.guide_linear);
		guide_linear.setOnClickListener(guide_linear_click);

		guide_relative7 = (RelativeLayout) findViewById(R.id.guide_relative7);
		guide_relative7.setOnClickListener(guide_relative7_click);

		guide_relative9 = (RelativeLayout) findViewById(R.id.guide_relative9);
		guide_relative9.setOnClickListener(guide_relative9_click);

		guide_text_sex= (TextView) findViewById(R.id.guide_text_sex);

		guide_text_name = (TextView) findViewById(R.id.guide_text_name);

		guide_text_add = (TextView) findViewById(R.id.guide_text_add);

		guide_text_add_button = (TextView) findViewById(R.id.guide_text_add_button);

		guide_text_rmb = (TextView) findViewById(R.id.guide_text_rmb);

		guide_text_guanji = (TextView) findViewById(R.id.guide_text_guanji);

		guide_text_personal_practitioners_practitioners = (TextView) findViewById(R.id.guide_text_personal_practitioners_practitioners);

		guide_text_personal_evaluation_evaluation = (TextView) findViewById(R.id.guide_text_personal_evaluation_evaluation);

		guide_text_personal_introduction_introduction = (TextView) findViewById(R.id.guide_text_personal_introduction_introduction);

		guide_text_personal_personal = (TextView) findViewById(R.id.guide_text_personal_personal);

		guide_text_renzheng = (TextView) findViewById(R.id.guide_text_renzheng);

		rating = (RatingBar) findViewById(R.id.rating);

		guide_image2 = (ImageView) findViewById(R.id.guide_image2);
		
		
		gudie_love = (ImageView) findViewById(R.id.gudie_love);
		gudie_love.setOnClickListener(guide_love_click);
		
		guide_re_renzheng = (RelativeLayout) findViewById(R.id.guide_re_renzheng);
		
		guide_relative_button=(LinearLayout)findViewById(R.id.guide_relative_button);
	
		view_pager=(ViewPager)findViewById(R.id.top_viewpager);
		view_pager.requestFocus();
        view_pager.requestFocusFromTouch();
        view_pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
			
				// Pages are 0-based, so selecting the first of 3 images shows "1/3".
				tv_num.setText((arg0+1) + "/" + totalNum);
			}
		});
	}
	/**
	 *判断是不是导游
	 */
	public void ifGuideLove(){
		// A token string with both tokens empty is how this class recognises a signed-out user;
		// signed-out visitors keep every control visible.
		if(Utils.getTokenString(mActivity).equals("&suc_token=&sec_token=")){
			
	     }else if (IDaoYou.guide){
	    	    // Signed-in guide accounts cannot collect or book another guide, so the favourite
	    	    // icon and the button bar are hidden for them.
	    	    gudie_love.setVisibility(View.GONE);
	    	    guide_relative_button.setVisibility(View.GONE);
	    	    
   
		}
		
	}
	/*收藏监听*/
	OnClickListener guide_love_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (Utils.getTokenString(mActivity).equals("&suc_token=&sec_token=")) {
				Toast.makeText(GuideDetailsActivity.this,"您未登录", Toast.LENGTH_SHORT).show();
				
			}else if (!IDaoYou.guide) {
				
				// Example: after the details load with is_collect "0", num is 1, so this click
				// takes the odd branch and adds; num becomes 2 and the next click removes.
				if (num%2==0) { 
					gudie_love.setImageResource(R.drawable.guide_if_love);
					num++;
					
					// Both the add and the remove request send is_attention=2 with the guide id as
					// goods_id.
					String url = MyConfig.HOST
							+ "user.php?act=dropcollection"
							+ "&is_attention=2&goods_id="+guide_id;
					sendCollectRequest(url);

				 }else if (num%2==1) {
					 gudie_love.setImageResource(R.drawable.guide_love);
					 num++; 
					 String url = MyConfig.HOST
								+ "user.php?act=addcollection"
								+ "&is_attention=2&goods_id="+guide_id;
						sendCollectRequest(url);
						
					}

				// This prints the counter, not the URL string.
				System.out.println(num+"num00");
				} else {
					Toast.makeText(GuideDetailsActivity.this,"导游用户不可收藏", Toast.LENGTH_SHORT).show();
					
				}
			
		}

		};
		/**提交收藏或取消收藏请求*/
		private void sendCollectRequest(String url) {

			// The reply only produces a toast. The icon and num have already changed before it is
			// sent, and nothing reverts them if the request fails or the reply lacks "data".
			NetComTools.getInstance(GuideDetailsActivity.this).getNetJson(url,
					new JsonDataListener() {

						@Override
						public void OnReceive(JSONObject jsonObject) {
							try {
								String js = jsonObject.getString("data");
								Toast.makeText(GuideDetailsActivity.this,js, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}

						@Override
						public void OnError(String error) {
						
						}
					});}
		
	
	/**星级评价监听方法*/
	OnClickListener guide_relative7_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			GuidePingjia();

		}
	};
	
	/**故事监听*/
	OnClickListener guide_relative9_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Guidegushi();

		}
	};
	
	// 下单监听
		OnClickListener guide_relative_left_clic = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: connection, then sign-in, then account type. A
				// signed-out user is sent to LoginActivity instead of the order form.
				if (!isConnection()) {
					showMsg("网络已断开");
				} else if (Utils.getTokenString(mActivity).equals(
						"&suc_token=&sec_token=")) {
					Intent in = new Intent(GuideDetailsActivity.this,
							LoginActivity.class);
					startActivity(in);
				} else if (!IDaoYou.guide) {
					GuideRelativeLeft();
				}else{

					Toast.makeText(GuideDetailsActivity.this,"导游用户不可下单",Toast.LENGTH_SHORT).show();
				}

			}
		};
	
	
	//返回
	OnClickListener guide_linear_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The caller gets an intent whose action names the home fragment.
			setResult(RESULT_OK, new Intent().setAction("com.cydatra.aidaoyou.view.HomeFragment"));
			finish();
		}
	};
	
	// 与导游聊天监听
	OnClickListener guide_relative_right_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the connection is checked here; GuideRelativeRight then does the sign-in and
			// account-type checks.
			if (!isConnection()) {
				showMsg("网络已断开");
			}else{
				GuideRelativeRight();
			}
		}
	};
	String chat;
	String area;
	String storyUrl;
	String true_name;
	String guide_add;
	String hail_from1;
	String hail_from3;
	/**头像保存*/
	String head_thumb;
	private void getGuideDetails(String url) {

		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					// The profile fields come from "data", while chat, tag_words, auth_type and
					// img_list are read from the top-level object. Any missing key throws
					// JSONException, which the catch below swallows, leaving every later view and
					// field unset.
					JSONObject js = jsonObject.getJSONObject("data");
					chat = jsonObject.getString("chat");
					area = js.getString("areas");
					storyUrl = js.getString("story");
					 
					true_name=js.getString("true_name");//名字
					
					String price=js.getString("price");//价格
					hail_from1=js.getString("hail_from1");//导游来自
					hail_from3=js.getString("hail_from3");
					String entire_period=js.getString("entire_period");//服务业数
					String rank=js.getString("rank");//评分
					String intro=js.getString("intro");//个人介绍
					String guide_country=js.getString("guide_country");//地址
					String guide_city=js.getString("guide_city");
					// The order intent's address is the same "areas" value shown on this page.
					guide_add=area;
					String sex=js.getString("sex");//性别
					String tag_words=jsonObject.getString("tag_words");//个性化签名
					String auth_type=jsonObject.getString("auth_type");//认证字样
					String is_collect=js.getString("is_collect");//是否收藏
					String comment=js.getString("comment_count");
					
					
					// Sex codes map 0 to 全部, 1 to 男 and 2 to 女. Any other value leaves mSexIf as
					// it was, which is null on the first load.
					if (sex.equals("0")) {
						mSexIf="全部";
					}else if (sex.equals("1")) {
						mSexIf="男";
					}else if (sex.equals("2")) {
						mSexIf="女";
					}
					head_thumb=js.getString("head_thumb");//头像
					
					guide_text_name.setText(true_name);
					
					guide_text_rmb.setText(price);
					
					guide_text_guanji.setText(hail_from1+" "+hail_from3);
					
					guide_text_personal_practitioners_practitioners.setText(entire_period+"年");
					
					String xingja=rank+"分 / "+"评论("+comment+")";
					guide_text_personal_evaluation_evaluation.setText(xingja);
					
					guide_text_personal_introduction_introduction.setText(intro);
					
					guide_text_add.setText(area);
					
					guide_text_sex.setText(mSexIf);
					
					guide_text_personal_personal.setText(tag_words);
					
					//判断是不是显示认证
					if (auth_type.equals("")) {
						guide_re_renzheng.setVisibility(View.GONE);
						
					}else {
						guide_text_renzheng.setText(auth_type);
						guide_re_renzheng.setVisibility(View.VISIBLE);
					}
					
					NetComTools.getInstance(GuideDetailsActivity.this)
					.loadNetImage(guide_image2,
							head_thumb,R.drawable.user_back_info,0,0);
					
					//评分
					rating.setRating(Float.parseFloat(rank));
				
					
					//收藏
					if (is_collect.equals("0")) {
						// is_collect "0" means not yet collected, so num=1 makes the next click an
						// add.
						gudie_love.setBackgroundResource(R.drawable.guide_if_love);
						num=1;
						
						
					}else {
						// Any other is_collect value counts as collected, and num=2 makes the next
						// click a remove.
						gudie_love.setBackgroundResource(R.drawable.guide_love);
						num=2;
						
					}
					
					JSONArray arry = jsonObject.getJSONArray("img_list");
        			totalNum=arry.length();
        			// Holds each entry's thumb_url in list order, one pager page per image.
        			String[] images = new String[totalNum];
                    for(int o = 0;o<totalNum; o++){
                    	
                    		JSONObject oj = arry.getJSONObject(o);
                    		images[o] = oj.getString("thumb_url");
                    	
                    }
                    //如果没有图片就不设置顶部轮播器
                    if (images.length>0) {
                    	// With an empty img_list no adapter is set, and the page label keeps its
                    	// layout text.
                    	img_adapter = new GuideProductSliderImage(images,
								GuideDetailsActivity.this);
    					img_adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
    							view_pager.setAdapter(img_adapter);
    							// The first page shows without a selection event, so its label is
    							// set here rather than by the page listener.
    							tv_num.setText("1/"+totalNum);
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
	
	
	
	
	
	
	/**
	 * 星级评论跳转
	 */
	public void GuidePingjia() {
		Intent intent = new Intent();
		intent.putExtra("guide_id", guide_id);
		intent.setClass(this, GuideDetailsXingjiPingjia.class);
		startActivity(intent);

	}

	/**
	 * 他的故事跳转
	 */
	public void Guidegushi() {
		Intent intent = new Intent();

		// These keys must match the ones GuideDetailsXingjiGuShi reads: name, sex, area,
		// head_thumb and storyUrl.
		intent.putExtra("guide_id", guide_id);
		intent.putExtra("name", true_name);
		intent.putExtra("sex", mSexIf);
		intent.putExtra("area", area);
		intent.putExtra("head_thumb", head_thumb);
		intent.putExtra("storyUrl", storyUrl);
		intent.setClass(this, GuideDetailsXingjiGuShi.class);
		startActivity(intent);

	}

	// 跳转下单填写
	public void GuideRelativeLeft() {
		Intent intent = new Intent();

		// The order screen receives the id under "guide_ids", not "guide_id".
		intent.putExtra("guide_ids", guide_id);
		intent.putExtra("hail_from1", hail_from1);
		intent.putExtra("guide_add", guide_add);
		intent.putExtra("tName",true_name);
		System.out.println("tName"+true_name+".......guide_add"+guide_add+".......");
		intent.setClass(this,YoukeDingdanTianxie.class);
		startActivity(intent);

	}

	// 与导游聊天
	public void GuideRelativeRight() {
		// Signed-out users go to login and guide accounts get a toast. Only signed-in non-guide
		// users open the chat screen, with the chat value stored from the details response.
		if (Utils.getTokenString(mActivity).equals("&suc_token=&sec_token=")) {
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
		}else if (!IDaoYou.guide) {
			Intent intent = new Intent();
            intent.putExtra("chat", chat);
            intent.putExtra("tName",true_name);
			intent.setClass(this, MainCustomerService.class);
			System.out.println(chat+"chat");
			startActivity(intent);
		 }else {
			 Toast.makeText(this,"导游用户不可与导游聊天",Toast.LENGTH_SHORT).show();
		}
	}	
	
}
