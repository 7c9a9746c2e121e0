/*
 * Hosts five bottom tabs, swapped inside one FrameLayout by show/hide fragment transactions, and a
 * left sliding menu that shows the logged-in user's profile, order badge and login/logout button.
 * On create it builds the menu, binds the views, restores or creates the tab fragments and
 * registers a receiver for "update_user_info" and "update_orders" broadcasts; while no city is
 * known it also asks AMap for a one-shot network location. Menu data comes from the "user" entry
 * of the "idaoyoo" ACache, or from the user.php?act=center request, whose parser writes back to
 * that entry. The static isLogin and tab_index are shared by all instances; a countdown timer
 * polls chat status every 5 seconds while logged in. Most callbacks from the fragment listener
 * interfaces start other activities or toggle the sliding menu.
 */
package com.cydatra.aidaoyou.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.main.ChanpingXiangqing;
import com.cydatra.aidaoyou.main.ChatServerPhone;
import com.cydatra.aidaoyou.main.GoTravelingMain;
import com.cydatra.aidaoyou.main.GuideDetailsActivity;
import com.cydatra.aidaoyou.main.LoginActivity;
import com.cydatra.aidaoyou.main.MainCustomerService;
import com.cydatra.aidaoyou.main.MainLookingGuide;
import com.cydatra.aidaoyou.main.MainSousuoKuang;
import com.cydatra.aidaoyou.user.GuideHomeActivity;
import com.cydatra.aidaoyou.user.GuideInfoUpdate;
import com.cydatra.aidaoyou.user.UserOrdersActivity;
import com.cydatra.aidaoyou.user.VisitorFavorite;
import com.cydatra.aidaoyou.user.VisitorHomeActivity;
import com.cydatra.aidaoyou.user.VisitorInfoUpdate;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.PreferenceUtil;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.view.ChatFragment;
import com.cydatra.aidaoyou.view.CustomerServiceFragment;
import com.cydatra.aidaoyou.view.GoTravelingFragment;
import com.cydatra.aidaoyou.view.HomeFragment;
import com.cydatra.aidaoyou.view.LookingGuideFragment;
import com.cydatra.aidaoyou.view.OnClickListenerChatHaed;
import com.cydatra.aidaoyou.view.OnClickListenerFragment;
import com.cydatra.aidaoyou.view.OnClickListenerGo;
import com.cydatra.aidaoyou.view.OnClickListenerHead;
import com.cydatra.aidaoyou.view.OnClickListenerlookingGuide;
import com.cydatra.aidaoyou.widget.RefreshBroadcastReceiver;
import com.zhiyicx.aidaoyou.http.ImgDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.Timer;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面，底部5个fragment ，侧拉有一个菜单列表
 * 
 */
@SuppressLint("ResourceAsColor")
public class MainActivity extends BaseFragmentActivity implements
		OnClickListenerFragment, OnClickListenerChatHaed,
		OnClickListenerlookingGuide, OnClickListenerGo, OnClickListenerHead,
		Button.OnClickListener, AMapLocationListener {

	/**
	 * Log tag used by every Log call in this class, including those inside the anonymous HTTP and
	 * receiver callbacks.
	 */
	private static final String TAG = "MainActivity";

	RadioButton radio_chat_my = null;
	RadioButton radio_chat_service = null;
	public static MainActivity instance = null;
	/**
	 * Handler created in onCreate on the main thread; its handleMessage dispatches on the SUCCESS
	 * and ERROR codes declared inside ResultHandler.
	 */
	private ResultHandler resultHandler = null;

	/**
	 * Each tab fragment stays null until its tab is first selected or it is found again by tag
	 * after recreation; from then on setTabIndex only hides or shows it.
	 */
	private HomeFragment homeFrg;
	private LookingGuideFragment guideFrg;
	private GoTravelingFragment travelFrg;
	private ChatFragment chatFrg;
	private CustomerServiceFragment customFrg;
	private ImageView image1, image2, image3, image4, image5;
	private TextView text1, text2, text3, text4, text5;
	private LinearLayout m_lin2, m_lin3, m_lin4, m_lin5, m_lin6;
	public RelativeLayout chat_my;
	/**
	 * Replaced on every setTabIndex call: each tab switch uses one fresh transaction, committed at
	 * the end of that call.
	 */
	private FragmentTransaction transaction;
	private ViewPager mTabPager;
	private FrameLayout main_guide_list_info; // 这里别忘了一定换成FrameLayout
	public static int InitData = 0;

	/**
	 * Shared by several start methods, which only call setClass on it; ifLog replaces it with a
	 * new Intent carrying a "user" extra, and later setClass calls reuse that object with the
	 * extra still on it.
	 */
	public static Intent intent;

	private Timer exit;
	/**
	 * Set by the first back press; a back press while it is true finishes the activity.
	 */
	private Boolean isExit = false;
	FragmentManager fragmentManager = null;

	private SlidingMenu menu; // 侧拉菜单
	public RelativeLayout customer_ralat2;
	/**
	 * Started in initView and cancelled in onDestroy, so polling stops with the activity.
	 */
	private SliderImageTime timer;

	private RadioButton main_chat_my_tab;
	private RelativeLayout main_chat_service_relative1;
	private RadioButton main_chat_service_tab;
	private ImageView main_img_bg;
	String quanxianName;
	public boolean isCon;

	// 顶部，用户信息
	private ImageView img_head; // 头像
	private LinearLayout tourist_my; // 个人中心
	public RelativeLayout tourist_order;// 订单管理
	public RelativeLayout toutst_loog; // 联系客服
	private LinearLayout tourist_news; // 个人资料修改
	private TextView tourist_name, tourist_where, tourist_where_where,
			tourist_sex, tourist_age; // 姓名，国籍，
	private Button btn_login; // 登入和退出
	private LinearLayout favorite_layout; // 我的收藏
	private LinearLayout user_info, user_info_menu;
	private TextView orders_msg, point; // 订单消息
	private static int role = 0;
	/**
	 * Label colour for the selected tab; setTabIndex turns every other label grey first.
	 */
	int checked_color = 0xff00a0e0;
	int ColorBule = 0xff00a0e0;
	int ColorWhite = Color.WHITE;

	int Colorhui = 0xffececec;
	/**
	 * Filled only by onLocationChanged(AMapLocation), which also copies it into the static
	 * IDaoYou.CurrentCity.
	 */
	private String CurrentCity;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Registered in initReceiver and unregistered in onDestroy; the two calls must stay paired.
	 */
	private RefreshBroadcastReceiver receiver;
	/**
	 * User the menu last showed or parsed, set by setUserInfo, parseJSON and setGuideInfo and
	 * passed as the "user" extra to profile screens; it stays null until one of them runs.
	 */
	private User mUser;
	/**
	 * Points at the "idaoyoo" cache, except briefly inside reset, which clears two other caches
	 * through it and then restores it.
	 */
	private ACache mCache;

	Utils utils = new Utils();
	String ifLog = Utils.getTokenString(this);

	private boolean isFrist = true;
	/**
	 * Tag of the tab last chosen by cases 0 to 3 of setTabIndex; case 4 leaves it unchanged. Case
	 * 3 reads it so its broadcast goes out only when chat is entered from another tab.
	 */
	private String currentFragment = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_fragment_layout);

		// Turns off the analytics library's automatic activity duration tracking; the
		// onResume/onPause calls below report this screen instead.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		// Opens the cache that holds the "user", "user_photo" and "liveimg0" to "liveimg3" entries
		// written by the methods below.
		mCache = ACache.get(this, "idaoyoo");
		// Must run before initView, which looks up the menu's views through menu.findViewById.
		initMenu();
		initView();
		// Must be set before setTabIndex, which begins its transaction on this manager.
		fragmentManager = getSupportFragmentManager();
		// Recreated (e.g. rotated): the manager has brought back the tabs added before, tagged with
		// their class names; they are taken up so that setTabIndex adds no second copy over them.
		if (savedInstanceState != null) {
			homeFrg = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");
			guideFrg = (LookingGuideFragment) fragmentManager.findFragmentByTag("LookingGuideFragment");
			travelFrg = (GoTravelingFragment) fragmentManager.findFragmentByTag("GoTravelingFragment");
			chatFrg = (ChatFragment) fragmentManager.findFragmentByTag("ChatFragment");
			customFrg = (CustomerServiceFragment) fragmentManager.findFragmentByTag("CustomerServiceFragment");
		}
		// Uses the static tab_index, so a recreated activity reopens the tab last selected; on
		// first launch it is 0, the home tab.
		setTabIndex();

		resultHandler = new ResultHandler(this);
		initReceiver();

		isCon = isConnection();
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Login state is re-read on every resume, so returning from LoginActivity refreshes the
		// menu: from the cache when it holds a User, otherwise through a server request.
		isLogin = Utils.isLogin(this);
		if (isLogin) {
			initMenuData();
		}
	}

	private void initReceiver(){
		receiver = new RefreshBroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent data) {
				
				// The filter built below admits only these two actions; any other action matches
				// neither branch.
				if (data.getAction().equals("update_user_info")) {
					Log.v(TAG, "udpate user");
					// Redraws the menu from whatever User the "user" cache entry holds when the
					// broadcast arrives.
					User user = (User) mCache.getAsObject("user");
					setUserInfo(user);
				} else if (data.getAction().equals("update_orders")) {
					Log.d(TAG, "update orders");
					// Refetches the center endpoint; only the order badge and the cached order
					// count are updated.
					getOrders();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_user_info");
		intentFilter.addAction("update_orders");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering and cancelling the timer before super.onDestroy keeps any later broadcast
		// or tick from reaching this finished activity.
		unregisterReceiver(receiver);
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only flags isExit and shows a toast asking for another press; a
		// press while isExit is true finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * 初始化侧拉菜单
	 */
	private void initMenu() {
		menu = new SlidingMenu(this);
		// The menu opens from the left edge; TOUCHMODE_MARGIN below lets a drag start only from
		// the screen margin.
		menu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.slidingmenu_shadowWidth);
		menu.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的宽度,滑动离屏幕的拉的距离
		menu.setBehindOffsetRes(R.dimen.slidingmenu_behindOffset);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);
		// Attaches the menu to this activity's content, so the content slides aside when it opens.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// Inflates the menu layout; initView must run after this to find the menu's child views.
		menu.setMenu(R.layout.menu_fragment_layout);
	}

	private void initView() {
		point = (TextView) findViewById(R.id.red_point);
		intent = new Intent();
		// Location is requested only while no city has been found in this process;
		// IDaoYou.CurrentCity is static and set by onLocationChanged.
		if (IDaoYou.CurrentCity == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			// 间隔时间为-1，则定位只定一次
			mLocationManagerProxy.requestLocationData(
					LocationProviderProxy.AMapNetwork, -1, 15, this);
			// With GPS off, only the network provider named in the request above supplies the fix.
			mLocationManagerProxy.setGpsEnable(false);
		}

		// Ticks every 5000 ms; each tick calls getMsgStatus while isLogin is true. The first
		// argument is the total run time in milliseconds.
		timer = new SliderImageTime(705032704L, 5000);
		timer.start();
		// 初始化侧拉菜单中视图
		tourist_name = (TextView) menu.findViewById(R.id.tourist_name);
		small_photo = (ImageView) menu.findViewById(R.id.tourist_my_haed);
		user_info = (LinearLayout) menu.findViewById(R.id.user_info);
		user_info_menu = (LinearLayout) menu.findViewById(R.id.user_info_menu);
		tourist_sex = (TextView) menu.findViewById(R.id.tourist_sex);
		tourist_where = (TextView) menu.findViewById(R.id.tourist_where);
		tourist_where_where = (TextView) menu
				.findViewById(R.id.tourist_where_where);
		btn_login = (Button) menu.findViewById(R.id.tourist_logn);

		// Labels text1 to text5 pair with image1 to image5 and with containers linear2 to linear6,
		// in tab order 0 to 4.
		text1 = (TextView) this.findViewById(R.id.text1);
		text2 = (TextView) this.findViewById(R.id.text2);
		text3 = (TextView) this.findViewById(R.id.text3);
		text4 = (TextView) this.findViewById(R.id.text4);
		text5 = (TextView) this.findViewById(R.id.text5);

		m_lin2 = (LinearLayout) this.findViewById(R.id.linear2);
		m_lin3 = (LinearLayout) this.findViewById(R.id.linear3);
		m_lin4 = (LinearLayout) this.findViewById(R.id.linear4);

		m_lin5 = (LinearLayout) this.findViewById(R.id.linear5);
		m_lin6 = (LinearLayout) this.findViewById(R.id.linear6);

		customer_ralat2 = (RelativeLayout) this
				.findViewById(R.id.customer_relative3);

		// ----------- 收藏 -----------//
		tourist_my = (LinearLayout) this.findViewById(R.id.tourist_my_lin);
		// This activity is the listener for the menu rows; onClick dispatches on the view id.
		tourist_my.setOnClickListener(this);

		tourist_order = (RelativeLayout) this
				.findViewById(R.id.tourist_order_lin);

		tourist_order.setOnClickListener(this);
		orders_msg = (TextView) this.findViewById(R.id.orders_msg);

		favorite_layout = (LinearLayout) this.findViewById(R.id.favorite_layout);
		favorite_layout.setOnClickListener(this);

		tourist_news = (LinearLayout) this.findViewById(R.id.tourist_news_lin);
		tourist_news.setOnClickListener(this);

		// ------------ 收藏 ------------//

		img_head = (ImageView) this.findViewById(R.id.user_photo);
		// The photo and tourist_my_lin share one case in onClick: both open the role's home
		// screen.
		img_head.setOnClickListener(this);

		this.image1 = (ImageView) findViewById(R.id.image1);
		this.image2 = (ImageView) findViewById(R.id.image2);
		this.image3 = (ImageView) findViewById(R.id.image3);
		this.image4 = (ImageView) findViewById(R.id.image4);
		this.image5 = (ImageView) findViewById(R.id.image5);

		m_lin2.setClickable(true);
		m_lin3.setClickable(true);
		m_lin4.setClickable(true);
		m_lin5.setClickable(true);
		m_lin6.setClickable(true);
		btn_login.setClickable(true);
		// 登入/退出按钮的监听
		btn_login.setOnClickListener(this);

		// Container linear2 selects tab 0, linear3 tab 1, and so on up to linear6 for tab 4.
		m_lin2.setOnClickListener(onTlin1);
		m_lin3.setOnClickListener(onTlin2);
		m_lin4.setOnClickListener(onTlin3);
		m_lin5.setOnClickListener(onTlin4);
		m_lin6.setOnClickListener(onTlin5);

		main_guide_list_info = (FrameLayout) this
				.findViewById(R.id.main_guide_list_info);

	}

	private void initMenuData() {
		// A cached User fills the menu with no network call; only when the cache lacks "user" is
		// the server asked through updateMenuInfo.
		User user = (User) mCache.getAsObject("user");
		if (user != null) {

			setUserInfo(user);
			// IDaoYou.guide is a static role flag; guides get no favourites row.
			if (IDaoYou.guide) {
				favorite_layout.setVisibility(View.INVISIBLE);
			}
			btn_login
					.setText(getResources().getString(
							R.string.sliding_menu_loginout));
			user_info.setVisibility(View.VISIBLE);
		} else {
			updateMenuInfo();
		}
	}
	
	/**
	 * Shows the cached "user_photo" bitmap or the default photo. The badge is set only when orders
	 * is above 0; a count of 0 leaves its visibility as it was.
	 */
	private void setUserInfo(User user){
		mUser = user;
		Bitmap user_photo = mCache.getAsBitmap("user_photo");
		if(user_photo != null){
			img_head.setImageBitmap(user_photo);
		} else {
			img_head.setImageResource(R.drawable.default_user_photo);
		}
		int orders = user.getOrders();
		String user_name = user.getTrue_name();
		String user_country = user.getCountry();
		String user_city = user.getCity();
		// Sex is already stored as text here, the label parseJSON saved into the User.
		String sex = user.getSex();
		if (orders > 0) {
			orders_msg.setText(orders+"");
			orders_msg.setVisibility(View.VISIBLE);
		}
		tourist_sex.setText(sex);
		tourist_name.setText(user_name);
		tourist_where.setText(user_country);
		tourist_where_where.setText(user_city);
	}

	private void updateMenuInfo() {
		// The token string is appended straight to the query; the log line below prints the URL
		// without it.
		String url = (MyConfig.HOST + "user.php?act=center"
				+ Utils.getTokenString(this));
		// 不记录令牌
		Log.d(TAG, MyConfig.HOST + "user.php?act=center");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.get(url, (new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset before JSON parsing.
				String response = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// "result" must be a JSON boolean; any other type throws JSONException and
					// ends in the catch below, which marks the user logged out.
					if (jsonObject.getBoolean("result")) {
						// Guides skip the image list; visitors cache thumbnails from "img_list".
						if (IDaoYou.guide) {
							favorite_layout.setVisibility(View.INVISIBLE);
						} else {
							JSONArray img_array = jsonObject
									.getJSONArray("img_list");
							// Caches at most the first four thumbnails: a list of 6 images writes
							// liveimg0 to liveimg3, a list of 2 writes only liveimg0 and liveimg1.
							for (int i = 0; i < img_array.length(); i++) {
								if (i >= 4) {
									break;
								}
								JSONObject img_json = img_array.getJSONObject(i);
								final String url = img_json.getString("thumb_url");
								addImgList(url, i);
							}
						}
						// The login button text and the user_info panel change only if parseJSON
						// returns without throwing.
						JSONObject data = jsonObject.getJSONObject("data");
						parseJSON(data);
						btn_login.setText(getResources().getString(
								R.string.sliding_menu_loginout));
						user_info.setVisibility(View.VISIBLE);
						Log.v(TAG, "update user complete");
					} else {
						// When the server answers false, the user is treated as logged out and the
						// server's "data" string is shown as the toast message.
						isLogin = false;
						String error = jsonObject.getString("data");
						Toast.makeText(MainActivity.this, error,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Any missing or mistyped field in this branch, including those read inside
					// parseJSON, lands here.
					isLogin = false;
					Log.v(TAG, "update user failure:json exception");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.v(TAG, "网络连接失败");
				// A network failure also marks the user logged out, so the menu rows show the
				// not-logged-in toast until the next onResume sets isLogin again.
				isLogin = false;
			}
		}));

	}
	
	/**
	 * Called on each timer tick. A "result" of "1" shows the red point, any other value hides it,
	 * and an unparsable body leaves it unchanged.
	 */
	private void getMsgStatus() {
		String url = (MyConfig.HOST + "user.php?act=chatstatus"
				+ Utils.getTokenString(this));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, (new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = null;
				try {
					result = new JSONObject(new String(responseBody)).getString(
							"result").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (result != null) {
					if (result.equals("1")) {
						point.setVisibility(View.VISIBLE);
					} else {
						point.setVisibility(View.GONE);
					}
				}
			}

			// Failures are ignored; the red point keeps its state until a later tick succeeds.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		}));
	}

	/**
	 * Hits the same endpoint as updateMenuInfo but reads only "not_f_order"; the badge shows the
	 * count, for example 3, or is hidden at 0.
	 */
	private void getOrders() {
		String url = MyConfig.HOST + "user.php?act=center"
				+ Utils.getTokenString(this);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, (new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getBoolean("result")) {

						JSONObject data = jsonObject.getJSONObject("data");
						int orders = data.getInt("not_f_order");
						if (orders > 0) {
							orders_msg.setText(""+orders);
							orders_msg.setVisibility(View.VISIBLE);
						} else {
							orders_msg.setVisibility(View.GONE);
						}
						// With no cached User, a bare one is created so the order count is still
						// stored for the next setUserInfo.
						User user = (User) mCache.getAsObject("user");
						if(user == null){
							user = new User();
						}
						user.setOrders(orders);
						mCache.put("user", user);

					}
				} catch (JSONException e) {
					Log.v(TAG, "update user failure:json exception");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.v(TAG, "网络连接失败");
			}
		}));
	}

	/**
	 * Maps the server's "data" object onto the menu views and the cached User. getInt and
	 * getString throw on a missing key, aborting before the cache write at the end. The head photo
	 * loads asynchronously and may arrive after this method returns.
	 */
	private void parseJSON(JSONObject data) throws JSONException {		

		String headPhotoUrl = data.getString("head_thumb"); // 头像
		// 获取网路图片
		NetComTools.getInstance(MainActivity.this).getNetImage(headPhotoUrl,
				new ImgDataListener() {

					@Override
					public void OnReceive(Bitmap bitmap) {
						if (bitmap != null) {
							img_head.setImageBitmap(bitmap);
							mCache.put("user_photo", bitmap);
						} else { // 取出本地资源内头像
							BitmapDrawable drawable = (BitmapDrawable) getResources()
									.getDrawable(R.drawable.default_user_photo);
							// Only the cache entry gets the default bitmap here; img_head is not
							// changed in this branch.
							mCache.put("user_photo", drawable.getBitmap());
						}
					}

					@Override
					public void OnError(String Error) {
						BitmapDrawable drawable = (BitmapDrawable) getResources()
								.getDrawable(R.drawable.default_user_photo);
						mCache.put("user_photo", drawable.getBitmap());
					}
				});
		int orders = data.getInt("not_f_order"); 	//订单数量
		int new_chat = data.getInt("new_chat");
		String user_name = data.getString("user_name");
		String user_country = data.getString("country");
		String user_city = data.getString("city");
		String intro = data.getString("intro");
		int sex = data.getInt("sex"); // 性别

		if (orders > 0) {
			orders_msg.setText(orders+"");
			orders_msg.setVisibility(View.VISIBLE);

		} else {
			orders_msg.setVisibility(View.GONE);
		}

		String sexType = "";

		// Sex codes: 0 gives "保密", 1 gives "男", and any other value, such as 2 or -1, gives "女".
		if (sex == 0) {
			sexType = "保密";
		} else if (sex == 1) {
			sexType = "男";
		} else {
			sexType = "女";
		}

		tourist_sex.setText(sexType);

		tourist_name.setText(user_name);
		tourist_where.setText(user_country);
		tourist_where_where.setText(user_city);
		// The cached User is reused, so fields this method does not set keep their earlier values.
		User user = (User) mCache.getAsObject("user");
		if(user == null){
			user = new User();
		}
		user.setTrue_name(user_name);
		user.setSex(sexType);
		user.setCountry(user_country);
		user.setCity(user_city);
		user.setOrders(orders);
		user.setNewMsg(new_chat);
		user.setUser_description(intro);
		// 导游认证，收益
		if(IDaoYou.guide){
			// These four keys are read only for guides; a missing one throws before mUser and the
			// cache are updated.
			int shenhe_status = data.getInt("shenhei");
			String reason = data.getString("reason"); // 认证失败原因
			int applyed = data.getInt("is_applyed"); // 是否填写过导游信息
			String money = data.getString("guide_money"); // 导游收益
			user.setShenhe_status(shenhe_status);
			user.setReason(reason);
			user.setApplyed(applyed);
			user.setBalance(money);
		}
		// mUser and the cache change last, only after every required read above has succeeded.
		mUser = user;
		mCache.put("user", user);
	}

	/**
	 * Loads one thumbnail asynchronously; the final index gives each callback its own "liveimg"
	 * key. A null bitmap or an error writes nothing, so an older entry under that key stays.
	 */
	private void addImgList(String url, final int index) {
		NetComTools.getInstance(MainActivity.this).getNetImage(url,
				new ImgDataListener() {

					@Override
					public void OnReceive(Bitmap bitmap) {
						if (bitmap != null) {
							mCache.put("liveimg"+index, bitmap);
						} 
					}

					@Override
					public void OnError(String Error) {
						
					}
				});
	}
	
	public void findViewById() {

	}

	// 导游图片点击事件
	public void TotristImgHead() {
		// 图片点击跳转

		Intent intent = new Intent();
		intent.setClass(this, VisitorHomeActivity.class);
		this.startActivity(intent);

	}

	// 实现fragment跳转提取
	private void setTabIndex() {
		  // One transaction hides every existing tab, resets all labels to grey and all icons to
		  // their unselected images, then adds or shows the selected tab. Tags given on add are
		  // class names that must match the findFragmentByTag calls in onCreate.
		  transaction =
		  fragmentManager.beginTransaction();// 打开事务
		  // Hiding first means only the selected fragment is visible once the transaction is
		  // committed.
		  hideFragments(transaction);// 先隐藏再去设置fragment
		  text1.setTextColor(Color.GRAY);
		  text2.setTextColor(Color.GRAY);
		  text3.setTextColor(Color.GRAY);
		  text4.setTextColor(Color.GRAY);
		  text5.setTextColor(Color.GRAY);
		 
		  image1.setBackgroundResource(R.drawable.home);
		  image2.setBackgroundResource(R.drawable.guede);
		  image3.setBackgroundResource(R.drawable.travel);
		 
		  image5.setBackgroundResource(R.drawable.server);
		  image4.setBackgroundResource(R.drawable.chat);
		 
		  // A tab_index outside 0 to 4 matches no case: tabs are hidden and greyed, and nothing is
		  // shown.
		  switch (tab_index) { // 最终只显示一个fragment
		  case 0: //
			  main_guide_list_info.setBackgroundColor(ColorWhite);
		  if (homeFrg == null) { // 对象还不存在的时候
			  homeFrg = new HomeFragment(); // 实例化 一个 Fragment
			  transaction.add(R.id.main_guide_list_info, homeFrg, "HomeFragment");
		  } else
			  transaction.show(homeFrg);//
		  currentFragment = "HomeFragment";
		  text1.setTextColor(checked_color);
		  image1.setBackgroundResource(R.drawable.home_c);
		  
		    break;
		   
		  case 1: main_guide_list_info.setBackgroundColor(ColorWhite); 
		  if
		  (guideFrg == null) { guideFrg = new LookingGuideFragment();
		  transaction.add(R.id.main_guide_list_info, guideFrg, "LookingGuideFragment"); } else
		  transaction.show(guideFrg);
		  currentFragment = "LookingGuideFragment";
		  text2.setTextColor(checked_color);
		  image2.setBackgroundResource(R.drawable.guede_c); 
		 break;
		  
		  case 2: main_guide_list_info.setBackgroundColor(ColorWhite); if
		  (travelFrg == null) { travelFrg = new GoTravelingFragment();
		  transaction.add(R.id.main_guide_list_info, travelFrg, "GoTravelingFragment"); } else
		  transaction.show(travelFrg);
		  currentFragment = "GoTravelingFragment";
		  text3.setTextColor(checked_color);
		  image3.setBackgroundResource(R.drawable.travel_c); 
		 break;
		 
		case 3: 
		// Opening chat clears the red point; a later timer tick can show it again.
		if(point.getVisibility()==View.VISIBLE){ point.setVisibility(View.GONE); 
		}
		if (chatFrg == null) { chatFrg = new ChatFragment();
		transaction.add(R.id.main_guide_list_info, chatFrg, "ChatFragment");
		 
		} else transaction.show(chatFrg);
		text4.setTextColor(checked_color);
		image4.setBackgroundResource(R.drawable.chat_c);
		// The broadcast with "data" set to "1" is sent only when chat is entered from another tab,
		// not when the chat tab is tapped again.
		if(!currentFragment.equals("ChatFragment")){
			Intent mIntent = new Intent("com.binghekeji.com");  
			mIntent.putExtra("data", "1");
		    sendBroadcast(mIntent); 
		}
		currentFragment = "ChatFragment";
		break;
		  
		case 4: 
		main_guide_list_info.setBackgroundColor(ColorWhite); 
		if
		(customFrg == null) { 
		customFrg = new CustomerServiceFragment();
		transaction.add(R.id.main_guide_list_info, customFrg, "CustomerServiceFragment"); 
		} else
		transaction.show(customFrg); 
		text5.setTextColor(checked_color);
		image5.setBackgroundResource(R.drawable.server_c); 
		break; } 
		// commit schedules the transaction on the main thread; it is not applied right away.
		transaction.commit();// 提交所有事务
		
	}

	/**
	 * Null checks skip tabs that were never opened; the others are hidden in the caller's
	 * transaction.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (homeFrg != null)
			transaction.hide(homeFrg);

		if (guideFrg != null)

			transaction.hide(guideFrg);

		if (travelFrg != null)
			transaction.hide(travelFrg);

		if (chatFrg != null)
			transaction.hide(chatFrg);
		if (customFrg != null)
			transaction.hide(customFrg);
	}

	/**
	 * Uses the shared static intent, so any extras already on it go along too.
	 */
	public void starIntentCustomer() {
		intent.setClass(this, MainCustomerService.class);
		this.startActivity(intent);
	}

	public void starIntentLooking() {
		intent.setClass(this, MainLookingGuide.class);
		this.startActivity(intent);
	}

	/**
	 * Switches to tab 1 inside this activity instead of starting a new activity; homedaoyoutuijian
	 * calls it.
	 */
	public void HomestarIntentLooking() {
		tab_index = 1;
		setTabIndex();

	}

	// 点击客服跳转第一个链接
	@Override
	public void starCustomer1() {
		this.starIntentCustomer();
	}

	// 点击客服跳转第二个链接
	@Override
	public void starCustomer2() {
		starIntentServer();
	}

	// 在线客服。。
	public void starIntentServer() {
		intent.setClass(this, ChatServerPhone.class);
		startActivity(intent);
	}

	// 跳转登入
	@Override
	public void starCustomer3() {
		// A fresh Intent, so nothing left on the shared static intent goes along to LoginActivity.
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void starCustomer4() {
		this.starIntentCustomer();
	}

	@Override
	public void onClickHaed_left() {
		this.starIntentCustomer();
	}

	@Override
	public void onClickHaed_right() {
		this.starIntentCustomer();
	}

	@Override
	public void lookingLiner1() {
		this.starIntentLooking();
	}

	@Override
	public void looKingliner2() {
		this.starIntentLooking();
	}

	@Override
	public void goRelative() {
		intent.setClass(this, GoTravelingMain.class);
		this.startActivity(intent);

	}

	@Override
	public void shousuo() {
		Intent intent = new Intent();
		intent.setClass(this, MainSousuoKuang.class);
		this.startActivity(intent);

	}

	// 跳转到导游名单
	@Override
	public void daoyoutuijian() {
		this.starIntentLooking();

	}

	// 跳转到导游详细
	@Override
	public void daoyouleibiao() {

		intent.setClass(this, GuideDetailsActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void chanpingtuijian() {

		Intent intent = new Intent();
		intent.setClass(this, GoTravelingMain.class);
		this.startActivity(intent);
	}

	@Override
	public void chanpingleibiao() {

		intent.setClass(this, ChanpingXiangqing.class);
		this.startActivity(intent);
	}

	// 切换侧拉菜单
	@Override
	public void chehuadantu() {
		// Opens the menu when it is closed and closes it when it is open; the three methods below
		// do the same.
		menu.toggle();
	}

	@Override
	public void goTanChuKuang() {

		menu.toggle();
	}

	@Override
	public void starTanchukuang() {

		menu.toggle();

	}

	@Override
	public void lookingTanchu() {
		menu.toggle();
	}

	// 个人中心
	@Override
	public void gerenzhongxing() {
		Intent intent = new Intent();
		intent.setClass(this, VisitorHomeActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void gogetVerifyCode() {

	}

	/**
	 * Created in onCreate with no Looper argument, so it handles messages on the main thread,
	 * where the menu views it touches were created.
	 */
	private class ResultHandler extends Handler {
		private Context mContext;

		public ResultHandler(Context context) {
			this.mContext = context;
		}

		/**
		 * Message codes compared with msg.what in handleMessage.
		 */
		private static final int SUCCESS = 0;
		private static final int ERROR = 1;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				JSONObject data = (JSONObject) msg.obj;
				break;
			case ERROR:
				// ERROR expects msg.obj to be a String; it then shows the offline name and sets
				// the button to its login text.
				Log.d(TAG, (String) msg.obj);
				tourist_name.setText(getResources().getString(
						R.string.sliding_menu_offline));
				btn_login.setText(getResources().getString(
						R.string.sliding_menu_login));
				break;
			}
		}

	}

	private void getUserInfo(JSONObject data) throws JSONException {
		int sex = data.getInt("sex");
		String user_name = data.getString("user_name");
		String user_country = data.getString("country");
		String user_city = data.getString("city");
		String headPhotoUrl = data.getString("head_thumb");
		if (data.has("guide_money")) {
			String guide_money = data.getString("guide_money");
		}
		String orders = data.getString("not_f_order"); // 订单数量


	}

	/**
	 * Builds a new User from "data" and returns true only if every required key parsed. "intro"
	 * and "id_card" are optional. Every required read happens before mUser is replaced, so a false
	 * result leaves mUser as it was.
	 */
	private boolean setGuideInfo(JSONObject data) {
		boolean isOKAY = false;
		try {
			int sex = data.getInt("sex");
			String user_name = data.getString("user_name");
			String user_country = data.getString("country");
			String user_city = data.getString("city");
			String headPhotoUrl = data.getString("head_thumb");
			String intro = "";
			if (data.has("intro")) {
				intro = data.getString("intro");
			}

			int orders = data.getInt("not_f_order");
			mUser = new User(user_name, sex, user_country, user_city,
					headPhotoUrl, intro);
			if (data.has("id_card")) {
				String id_card = data.getString("id_card");
				mUser.setID(id_card);
			}
			mUser.setOrders(orders);
			isOKAY = true;

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return isOKAY;

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.user_photo:
		case R.id.tourist_my_lin:
			if (!isLogin) {
				Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
				return;
			}
			intent = new Intent();
			if (IDaoYou.guide) {
				intent.setClass(this, GuideHomeActivity.class);
			} else {
				intent.setClass(this, VisitorHomeActivity.class);
			}
			// mUser is the user the side menu last showed or cached.
			intent.putExtra("user", (Parcelable) mUser);

			break;
		case R.id.tourist_order_lin:
			if (!isLogin) {
				Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
				return;
			}
			intent = new Intent();
			// Extra "order_type" is set to 1 for UserOrdersActivity.
			intent.putExtra("order_type", 1);
			intent.setClass(this, UserOrdersActivity.class);
			break;
		case R.id.tourist_news_lin:
			if (!isLogin) {
				Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
				return;
			}
			if(IDaoYou.guide){
				intent = new Intent(MainActivity.this,
						GuideInfoUpdate.class);
			} else {
				intent = new Intent(MainActivity.this,
						VisitorInfoUpdate.class);
				
			}
			// Puts mUser under the same "user" key that the profile cases use.
			Bundle bundle = new Bundle();
			bundle.putParcelable("user",
					mUser);
			// 将参数打包进入
			intent.putExtras(bundle);
			break;
		case R.id.favorite_layout:
			if (!isLogin) {
				Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
				return;
			}
			// Guides get no favourites screen; the return skips startActivity.
			if (!IDaoYou.guide) {
				intent = new Intent();
				intent.setClass(this, VisitorFavorite.class);
			} else {
				return;
			}
			break;
		case R.id.tourist_logn: // 登入/登出
			
			// Logout removes four preference keys, resets the menu and caches, and logs out the
			// chat fragment if it was ever created.
			if (isLogin) { // 当状态为登入状态的情况下，清除本地数据
				PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
				preferenceUtil.remove("suc_token");
				preferenceUtil.remove("sec_token");
				preferenceUtil.remove("role");
				preferenceUtil.remove("login");
				reset();
				// 聊天类，退出操作
				if(chatFrg != null){
					chatFrg.loginOut();
				}
				return;

			} else {
				intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in this task is brought
				// forward and the activities above it are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			break;
		default:
			break;
		}
		startActivity(intent);
	
	}

	
	/**
	 * Restores the menu's logged-out look, then clears the login and guide flags and the cached
	 * data, so the next login starts from empty caches.
	 */
	private void reset() {
		img_head.setImageResource(R.drawable.default_user_photo);
		tourist_name.setText(getResources().getString(
					R.string.sliding_menu_offline));
		tourist_sex.setText("");
		tourist_where.setText("");
		tourist_where_where.setText("");
		user_info.setVisibility(View.GONE);
		orders_msg.setText("");
		orders_msg.setVisibility(View.GONE);
		// Shows the favourites row again, since it was hidden while a guide was logged in.
		favorite_layout.setVisibility(View.VISIBLE);
		btn_login
					.setText(getResources().getString(R.string.sliding_menu_login));
		
			isLogin = false;
			// IDaoYou.guide is static, so other screens also see visitor mode after logout.
			IDaoYou.guide = false;
			// The three clear() calls wipe the user profile, cached photo and liveimg entries, then
			// the "tags" and "guide_home" caches, in that order; mCache then points at "idaoyoo"
			// again for the next login.
			mCache.clear();
			mCache = ACache.get(this, "tags");
			mCache.clear();
			mCache = ACache.get(this, "guide_home");
			mCache.clear();
			mCache = ACache.get(this, "idaoyoo");
		}
	

	/**
	 * 判断是否登入
	 */
	@Override
	public void ifLog() {
		// Not logged in: opens LoginActivity with CLEAR_TOP. Logged in: opens the role's home
		// screen with mUser, replacing the static intent field.
		if (!isLogin) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
		} else {
			intent = new Intent();
			if (IDaoYou.guide) {
				intent.setClass(this, GuideHomeActivity.class);
			} else {
				intent.setClass(this, VisitorHomeActivity.class);
			}
			intent.putExtra("user", (Parcelable) mUser);
			startActivity(intent);
		}
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Accepts the fix only when AMap reports error code 0; otherwise CurrentCity stays null
		// and initView requests a location again the next time the activity is created.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取纬度
			Double geoLat = amapLocation.getLatitude();
			// 获取经度
			Double geoLng = amapLocation.getLongitude();
			amapLocation.getProvince();
			CurrentCity = amapLocation.getCity();
			amapLocation.getDistrict();
			// Setting the static city makes initView skip the location request when the activity
			// is created again.
			IDaoYou.CurrentCity = CurrentCity;
		}

	}


	@Override
	public void homedaoyoutuijian() {
		HomestarIntentLooking();

	}

	/**
	 * onTlin1 to onTlin5 set tab_index to 0 to 4 and call setTabIndex; together with
	 * HomestarIntentLooking they are the only places tab_index changes.
	 */
	OnClickListener onTlin1 = new OnClickListener() {
		public void onClick(View v) {
			tab_index = 0; // 初始化第一个fragment
			setTabIndex();
		}
	};
	OnClickListener onTlin2 = new OnClickListener() {
		public void onClick(View v) {

			tab_index = 1;
			setTabIndex();
		}
	};
	OnClickListener onTlin3 = new OnClickListener() {
		public void onClick(View v) {

			tab_index = 2;
			setTabIndex();

		}
	};
	OnClickListener onTlin4 = new OnClickListener() {
		public void onClick(View v) {

			tab_index = 3;
			setTabIndex();

		}
	};
	OnClickListener onTlin5 = new OnClickListener() {
		public void onClick(View v) {

			tab_index = 4;
			setTabIndex();
		}
	};

	// 选中右侧的客服标签
	OnClickListener main_chat_service_tab_click = new OnClickListener() {
		// Gives the service tab its checked look and the my-chat tab its unchecked look; the
		// listener below does the reverse.
		public void onClick(View v) {
			main_chat_service_tab.setTextColor(ColorWhite);
			main_chat_service_tab.setBackgroundResource(R.drawable.tab_right_checked);
			main_chat_my_tab.setTextColor(ColorBule);
			main_chat_my_tab.setBackgroundResource(R.drawable.tab_left_unchecked);
		}
	};
	// 选中左侧的我的聊天标签
	OnClickListener main_chat_my_tab_click = new OnClickListener() {
		public void onClick(View v) {
			main_chat_service_tab.setTextColor(ColorBule);
			main_chat_service_tab.setBackgroundResource(R.drawable.tab_right_unchecked);
			main_chat_my_tab.setTextColor(ColorWhite);
			main_chat_my_tab.setBackgroundResource(R.drawable.tab_left_checked);
		}
	};

	/**
	 * Static, so it survives activity recreation; onResume re-reads it, and logout or a failed
	 * profile fetch clears it.
	 */
	private static boolean isLogin = false;
	/**
	 * Static, so the last selected tab survives recreation and is reopened by onCreate.
	 */
	private static int tab_index = 0;

	private ImageView small_photo;

	/**
	 * Inner countdown whose ticks read the outer isLogin and call getMsgStatus; onFinish does
	 * nothing, so polling ends when the countdown runs out or the activity is destroyed.
	 */
	public class SliderImageTime extends CountDownTimer {
		public SliderImageTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (isLogin) {
				getMsgStatus();
			}
		}
	}
	
}
