/*
 * Drives a visitor's home screen, showing name, photo, open-order count, a new-message flag and up
 * to four photo thumbnails, with rows that open other user screens. On start it uses the user
 * cached under "user" in the ACache store if there is one. Otherwise it fetches the user-centre
 * JSON behind a loading dialog and passes the result to the handler, which fills the thumbnails
 * and calls parseJSON. parseJSON writes the counts and name back to the cache and redraws through
 * setUserInfo, so later broadcasts reread the same cached user. The receiver from initReceiver
 * reloads the profile, the thumbnails or the order count when those broadcasts arrive.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.main.LoginActivity;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.BadgeView;
import com.cydatra.aidaoyou.widget.RefreshBroadcastReceiver;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.ImgDataListener;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorHomeActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "VisitorHomeActivity";
	private TextView visitor_login, no_order;
	private ImageView vistitor_photo, visitor_img, has_msg,btn_back;
	private RelativeLayout vistor_all, vistor_nutreated, vistor_no, vistor_ok,
			visitor_shouchang, visitor_zhiliao, visitor_anquan,
			visitor_zhaopian, visitor_guanyu, msg_btn;
	/**
	 * Registered in initReceiver during onCreate and unregistered in onDestroy.
	 */
	private RefreshBroadcastReceiver receiver;

	/**
	 * Loading and status dialog opened by getNetData, then closed by the handler or by onDestroy.
	 */
	private SmallDialog dialog;
	private User mUser;
	/**
	 * Named cache store that holds the "user" object and the "user_photo" bitmap between launches.
	 */
	private ACache mCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because the window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitor_home_layout);
		mCache = ACache.get(this,"idaoyoo");

		dialog = new SmallDialog(this, "", 0);
		initReceiver();
		initView();
		// Runs after initView because setUserInfo writes into the views looked up there.
		loadInitData();
	}

	public void initView() {

		visitor_login = (TextView) findViewById(R.id.visitor_login);
		visitor_login.setOnClickListener(this);
		no_order = (TextView) findViewById(R.id.order_num);
		vistor_all = (RelativeLayout) findViewById(R.id.visitor_all);
		vistor_all.setOnClickListener(this);
		vistor_nutreated = (RelativeLayout) findViewById(R.id.visitor_untreated);
		vistor_nutreated.setOnClickListener(this);
		vistor_no = (RelativeLayout) findViewById(R.id.visitor_no);
		vistor_no.setOnClickListener(this);
		vistor_ok = (RelativeLayout) findViewById(R.id.visitor_ok);
		vistor_ok.setOnClickListener(this);
		vistitor_photo = (ImageView) findViewById(R.id.visitor_photo);
		vistitor_photo.setOnClickListener(this);
		visitor_shouchang = (RelativeLayout) findViewById(R.id.visitor_shouchang);
		visitor_shouchang.setOnClickListener(this);
		visitor_zhiliao = (RelativeLayout) findViewById(R.id.visitor_zhiliao);
		visitor_zhiliao.setOnClickListener(this);
		visitor_anquan = (RelativeLayout) findViewById(R.id.visitor_anquan);
		visitor_anquan.setOnClickListener(this);
		visitor_zhaopian = (RelativeLayout) findViewById(R.id.visitor_zhaopian);
		visitor_zhaopian.setOnClickListener(this);
		visitor_guanyu = (RelativeLayout) findViewById(R.id.visitor_guanyu);
		visitor_guanyu.setOnClickListener(this);
		msg_btn = (RelativeLayout) findViewById(R.id.msg_btn);
		msg_btn.setOnClickListener(this);
		has_msg = (ImageView) findViewById(R.id.have_msg);
		img_list = (LinearLayout) findViewById(R.id.img_list);
	}
	/**
	 * A cached user is drawn straight away with no dialog, and only the thumbnails are refreshed.
	 * With no cached user, the whole profile comes from the network.
	 */
	private void loadInitData(){
		User user = (User) mCache.getAsObject("user");
		if (user != null) {
			setUserInfo(user);
			getUserPic();
		} else {
			getNetData();
		}
	}
	private void setUserInfo(User user) {

		int orders = user.getOrders();
		String user_name = user.getTrue_name();
		
		// A zero count leaves the badge's visibility as it was; only getOrders hides it again.
		if (orders > 0) {
			no_order.setText(orders + "");
			no_order.setVisibility(View.VISIBLE);
		}
		new_chat = user.getNewMsg();
		if (new_chat > 0){
			has_msg.setVisibility(View.VISIBLE);
		}
		visitor_login.setText(user_name);
		// Once the name replaces the login prompt, clicks on it are turned off, so it no longer
		// opens LoginActivity.
		visitor_login.setClickable(false);
		//get the user photo
		Bitmap bt = mCache.getAsBitmap("user_photo");
		if (bt != null) {

			vistitor_photo.setImageBitmap(bt);
		} else {
			vistitor_photo.setImageResource(R.drawable.default_user_photo);
		}
	}
	private void getNetData() {

		if (!dialog.isShowing()) {
			dialog.show();
		}
		
		dialog.setContent("数据加载中...");
		// The session token string is appended so the server can tell which user's centre to
		// return.
		String path = MyConfig.HOST + "user.php?act=center" + Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {

				// Only the success path sends this message. The failure paths send a delayed empty
				// message 1 instead.
				Message msg = new Message();
				msg.what = 1;
				try {
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						msg.what = 0;
						msg.obj = jsonObject;
						handler.sendMessage(msg);
					} else {
						String data = jsonObject.getString("data");
						dialog.setContent(data);
						// The two-second delay keeps the server's text readable in the dialog
						// before case 1 closes it.
						handler.sendEmptyMessageDelayed(1, 2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.setContent("数据加载失败:JSON Exceptiojn");
					handler.sendEmptyMessageDelayed(1, 2000);
				}

			}

			@Override
			public void OnError(String error) {
				dialog.setContent("网络连接失败");
				handler.sendEmptyMessageDelayed(1, 2000);
			}
		});
	}

	private void getUserPic(){
		Log.v(TAG, "get user live image");
		// Old thumbnails are cleared before the request. Each new one is appended only when its
		// own image callback delivers a bitmap.
		img_list.removeAllViews();
		String url = MyConfig.HOST+"user.php?act=photocontrol"+Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener(){

			@Override
			public void OnReceive(JSONObject jsonObject) {
				
				try {
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						JSONArray img_array = jsonObject
								.getJSONArray("data");
						// At most four thumbnails are used: an array of six entries loads indices
						// 0 to 3, and an empty array adds none.
						for (int i = 0;i < img_array.length()&& i< 4;i++){
							String url = img_array.getJSONObject(i).getString("thumb_url");
							addImgList(url);
						}
					} else {
						String data = jsonObject.getString("data");
						Log.v(TAG, data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "json exception");
				}

			}

			@Override
			public void OnError(String error) {
				Log.e(TAG, "网络连接失败");

			}
			
		});
	}
	/**
	 * Created on the UI thread, so its messages run there and can touch views and the dialog.
	 */
	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 成功
				JSONObject obj = (JSONObject) msg.obj;
		

					// If "img_list" is missing, the exception skips parseJSON entirely. The dialog
					// is still dismissed below.
					try {
						JSONArray img_array = obj.getJSONArray("img_list");
						img_list.removeAllViews();
						for (int i = 0;i < img_array.length()&& i< 4;i++){
							String url = img_array.getJSONObject(i).getString("thumb_url");
							addImgList(url);
						}
						JSONObject data = obj.getJSONObject("data");
						parseJSON(data);
					} catch (JSONException e) {
						Log.v(TAG, "json exception");
					}
					
					dialog.dismiss();
				
				break;
			case 1:
				dialog.dismiss();
				break;
			default:
				break;
			}

		}

	};

	private void getOrders() {
		// Calls the same centre endpoint as getNetData, but only reads the open-order count, with
		// no dialog and no handler.
		String path = MyConfig.HOST + "user.php?act=center" + Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(path,
				new JsonDataListener() {

					@Override
					public void OnReceive(JSONObject jsonObject) {

						try {
							boolean result = jsonObject.getBoolean("result");
							if (result) {
								JSONObject data = jsonObject
										.getJSONObject("data");
								// Stored in the shared field that parseJSON also writes, then
								// copied into the cached user so a later setUserInfo shows the
								// same number.
								no_deal_orders = data.getInt("not_f_order");
								if (no_deal_orders > 0) {
									no_order.setText(no_deal_orders + "");
									no_order.setVisibility(View.VISIBLE);
								}else {
									no_order.setVisibility(View.GONE);
								}
								User user = (User) mCache.getAsObject("user");
								if (user == null) {
									user = new User();
								}
								user.setOrders(no_deal_orders);
								mCache.put("user", user);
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

	private void initReceiver() {

		receiver = new RefreshBroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				// Each action reloads only its own part: profile from the cache, thumbnails from
				// the network, or the order count from the network.
				if (intent.getAction().equals("update_user_info")) {
					Log.v(TAG, "update user info");
					User user = (User) mCache.getAsObject("user");
					// Draws from whatever another screen last put in the cache; no network call is
					// made.
					setUserInfo(user);
				} else if (intent.getAction().equals("liveimage")) {
					Log.v(TAG, "update live image");
					getUserPic();
				} else if (intent.getAction().equals("update_orders")
						|| intent.getAction().equals("cancel_orders")) {

					getOrders();
				} 
			}
			
		};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("update_user_info");
			intentFilter.addAction("update_orders");
			intentFilter.addAction("liveimage");
			receiver.register(this, intentFilter);
		}

	@Override
	protected void onDestroy() {

		// Paired with the register call in initReceiver, so the receiver is not left attached to a
		// finished activity.
		unregisterReceiver(receiver);
		// The loading dialog and its delayed dismiss go with the screen.
		handler.removeCallbacksAndMessages(null);
		dialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		// Every view given this listener in initView has a case here, so intent is set before
		// startActivity.
		switch (v.getId()) {
		case R.id.msg_btn:
			intent = new Intent();
			intent.setClass(VisitorHomeActivity.this, VisitorMsgChat.class);
			break;
		case R.id.visitor_photo:
			intent = new Intent(this, VisitorInfoUpdate.class);
			Bundle bundles= new Bundle();
			bundles.putParcelable("user", mUser);
			intent.putExtras(bundles);
			break;
		case R.id.visitor_login:
			intent = new Intent();
			intent.setClass(VisitorHomeActivity.this, LoginActivity.class);
			break;
		case R.id.visitor_all:
			intent = new Intent();
			intent.setClass(VisitorHomeActivity.this, UserOrdersActivity.class);
			// The four order rows open the same screen and differ only in order_type: 0, 1, 2 or
			// 3.
			intent.putExtra("order_type", 0);
			break;
		case R.id.visitor_untreated:
			intent = new Intent();
			intent.setClass(VisitorHomeActivity.this, UserOrdersActivity.class);
			intent.putExtra("order_type", 1);
			break;
		case R.id.visitor_no:
			intent = new Intent();
			intent.setClass(VisitorHomeActivity.this, UserOrdersActivity.class);
			intent.putExtra("order_type", 2);
			break;
		case R.id.visitor_ok:
			intent = new Intent();
			intent.setClass(VisitorHomeActivity.this, UserOrdersActivity.class);
			intent.putExtra("order_type", 3);
			break;
		case R.id.visitor_shouchang:
			intent = new Intent();
			intent.setClass(VisitorHomeActivity.this, VisitorFavorite.class);
			break;
		case R.id.visitor_zhiliao:
			intent = new Intent(this, VisitorInfoUpdate.class);
			// Only this path adds "skot"; the photo row opens the same screen without it.
			intent.putExtra("skot", "no");
			Bundle bundle= new Bundle();
			bundle.putParcelable("user", mUser);
			intent.putExtras(bundle);
			break;
		case R.id.visitor_anquan:
			intent = new Intent();
			intent.setClass(VisitorHomeActivity.this,
					UserSecurityUpdate.class);
			break;
		case R.id.visitor_zhaopian:
			intent = new Intent();
			intent.setClass(VisitorHomeActivity.this, UserPhotoManager.class);
			break;
		case R.id.visitor_guanyu:
			intent = new Intent();
			intent.setClass(VisitorHomeActivity.this, AboutActivity.class);
			break;
		}
		startActivity(intent);
	}

	// set badge text and style on the badge view
	private void setBadge(String text, BadgeView badgeView) {

		badgeView.setText(text);
		// Position, colours, size and margin are set before toggle, so the badge already has this
		// style when it appears.
		badgeView.setBadgePosition(2);
		badgeView.setTextColor(Color.WHITE);
		badgeView.setBadgeBackgroundColor(Color.RED);
		badgeView.setTextSize(0);
		badgeView.setBadgeMargin(0, 0);
		badgeView.toggle();
	}

	private BadgeView badgeMsg;
	/**
	 * Written by parseJSON and getOrders and read by setUserInfo, so the newest server counts are
	 * kept here and in the cached user.
	 */
	private int no_deal_orders=0;
	private int new_chat=0;
	private LinearLayout img_list;

	protected void parseJSON(JSONObject data) throws JSONException {
		
		//get user photo
		String head = data.getString("head_thumb");
		
		// The download runs while the rest of the method continues, so setUserInfo below first
		// shows the cached or default photo. This callback then replaces it.
		NetComTools.getInstance(this).getNetImage(head, new ImgDataListener() {	
		
			@Override
			public void OnError(String error) {
				
				// On failure the default photo is cached for the next launch, but the view is left
				// as setUserInfo drew it.
				BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
						R.drawable.default_user_photo);
				mCache.put("user_photo", bd.getBitmap());
				
			}
			
			@Override
			public void OnReceive(Bitmap bitmap) {
				
				if (bitmap != null) {
					
					mCache.put("user_photo", bitmap);
					vistitor_photo.setImageBitmap(bitmap);
				} else {
					
					BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
							R.drawable.default_user_photo);
					mCache.put("user_photo", bd.getBitmap());
				}
			}
		});
		
		// Any missing key throws to the handler, which logs it. The cache and views then keep
		// their earlier values.
		String user_name = data.getString("user_name");
		no_deal_orders = data.getInt("not_f_order");
		new_chat = data.getInt("new_chat");
		// Reuses the cached user so that its other fields survive, and creates a new one only when
		// the cache is empty.
		User user = (User) mCache.getAsObject("user");
		if (user == null) {
			user = new User();
		}
		user.setOrders(no_deal_orders);
		user.setNewMsg(new_chat);
		user.setTrue_name(user_name);
		mCache.put("user", user);
		setUserInfo(user);
	}

	private void addImgList(String url){
		NetComTools.getInstance(this).getNetImage(url, new ImgDataListener(){

			@Override
			public void OnError(String error) {
				
			}

			@Override
			public void OnReceive(Bitmap bitmap) {
				// A null bitmap or an error adds nothing, so fewer than four thumbnails may
				// appear.
				if (bitmap != null){
					newImage(bitmap);
				}
			}
			
		});
	}
	private void newImage(Bitmap bt) {
		ImageView img = new ImageView(this);
		// Sizes are given in dp and turned into pixels for this screen; at density 2.0 that is a
		// 90 px square with an 18 px right margin.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				getResources().getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
				getResources().getDisplayMetrics());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,width);
		lp.rightMargin = right;
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageBitmap(bt);
		img_list.addView(img,lp);
	}

}
