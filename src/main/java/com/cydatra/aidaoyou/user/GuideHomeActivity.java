/*
 * Shows a guide's account home screen: name, photo, balance, review and certification labels, an
 * unhandled-order badge and a new-message marker, and opens another screen for each tapped row. On
 * create it reads the User cached under "user". If one is found it renders it and then refreshes
 * only the review and certification fields from the "user.php?act=center" request. Otherwise it
 * fetches the full record, hands the response through handler to parseJSON, and caches the user
 * and photo. A receiver re-renders from the cache on "update_user_info" broadcasts, while mUser
 * and applyed_status are shared between the network callbacks and onClick.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.BadgeView;
import com.cydatra.aidaoyou.widget.RefreshBroadcastReceiver;
import com.zhiyicx.aidaoyou.http.ImgDataListener;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideHomeActivity extends Activity implements OnClickListener {
	private ImageView user_photo, have_msg, iv1;
	private TextView guide_name, balance, shenhe, applyed;
	private BadgeView undelOrder, badgeMsg;
	private RelativeLayout rl_info_update, rl_security, rl_auth, rl_msg,
	rl_set, rl_undeal, rl_done, rl_refuse, rl_transaction, rl_all_orders;
	/**
	 * applyed_status starts at 0 and changes only when getShenheStatus or parseJSON reads
	 * "is_applyed". In the cached path it is not taken from the cached User, so it stays 0 until
	 * that request answers.
	 */
	private int new_chat = 0, applyed_status = 0;
	private RefreshBroadcastReceiver receiver;
	/**
	 * Holds the cached User, or a blank User when the cache is empty. Both network paths write
	 * into this same object before caching it, and onClick reads its review status.
	 */
	private User mUser;
	private ACache mCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_home_layout);
		// The "user" and "user_photo" keys of this named cache are read and written by the load
		// path, the network callbacks and the broadcast receiver.
		mCache = ACache.get(this, "idaoyoo");
		// initView must run before loadInitData, because setUserInfo and the network callbacks
		// write into the views it looks up.
		initView();
		initReceiver();
		loadInitData();
	}

	public void initView() {
		rl_info_update = (RelativeLayout) findViewById(R.id.rl_info_update);
		rl_info_update.setOnClickListener(this);
		rl_security = (RelativeLayout) findViewById(R.id.rl_security);
		rl_security.setOnClickListener(this);
		rl_auth = (RelativeLayout) findViewById(R.id.rl_auth);
		rl_auth.setOnClickListener(this);
		applyed = (TextView) findViewById(R.id.applyed);
		rl_set = (RelativeLayout) findViewById(R.id.rl_set);
		rl_set.setOnClickListener(this);
		rl_transaction = (RelativeLayout) findViewById(R.id.rl_transaction);
		rl_transaction.setOnClickListener(this);
		user_photo = (ImageView) findViewById(R.id.guide_photo);
		user_photo.setOnClickListener(this);
		guide_name = (TextView) findViewById(R.id.guide_name);
		balance = (TextView) findViewById(R.id.balance);
		shenhe = (TextView) findViewById(R.id.shenhe);
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		rl_msg.setOnClickListener(this);
		have_msg = (ImageView) findViewById(R.id.have_msg);
		rl_undeal = (RelativeLayout) findViewById(R.id.rl_undeal);
		rl_undeal.setOnClickListener(this);
		// The badge is attached to the undealt-orders row. setBadge styles it and makes it
		// visible.
		undelOrder = new BadgeView(this, rl_undeal);
		rl_all_orders = (RelativeLayout) findViewById(R.id.rl_all_orders);
		rl_all_orders.setOnClickListener(this);
		rl_done = (RelativeLayout) findViewById(R.id.rl_done);
		rl_done.setOnClickListener(this);
		rl_refuse = (RelativeLayout) findViewById(R.id.rl_refuse);
		rl_refuse.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registerReceiver call in initReceiver, so the activity does not leak its
		// receiver.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initReceiver() {
		receiver = new RefreshBroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Re-renders from whatever User is cached under "user" at that moment, so a sender
				// has to update the cache before broadcasting.
				if (intent.getAction().equals("update_user_info")) {
					User user = (User) mCache.getAsObject("user");
					setUserInfo(user);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_user_info");
		registerReceiver(receiver, filter);
	}
	
	private void loadInitData() {
		// The cached path renders at once and only refreshes review data. The empty-cache path
		// renders nothing until the full network response arrives.
		mUser = (User) mCache.getAsObject("user");
		if (mUser != null) {
			setUserInfo(mUser);
			getShenheStatus();
		} else {
			mUser = new User();
			getNetData();
		}
	}
	
	/**
	 * Only turns the badge and message marker on for positive counts and never hides them; for
	 * example, orders 3 shows a "3" badge, while 0 leaves the badge as it was. The photo comes
	 * from the cached "user_photo" bitmap, falling back to the default drawable.
	 */
	private void setUserInfo(User user) {
		int orders = user.getOrders();
		String user_name = user.getTrue_name();
		if (orders > 0) {
			setBadge("" + orders, undelOrder);
		}
		new_chat = user.getNewMsg();
		if (new_chat > 0) {
			have_msg.setVisibility(View.VISIBLE);
		}
		guide_name.setText(user_name);
		guide_name.setClickable(false);
		Bitmap bt = mCache.getAsBitmap("user_photo");
		if (bt != null) {
			user_photo.setImageBitmap(bt);
		} else {
			user_photo.setImageResource(R.drawable.default_user_photo);
		}
		
		if (user.getShenheStatus() != 1) {
			shenhe.setText(user.getShenhe_status());
		}
		// Only status 0 writes a label here; any other value leaves the layout's text in place.
		if (user.getApplyed() == 0) {
			applyed.setText("未认证");
		}
		balance.setText(user.getBalance());
	}
	
	private void getNetData() {
		String path = MyConfig.HOST + "user.php?act=center"
				+ Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				// what defaults to 1 (show a message) and becomes 0 only for a true "result". The
				// finally block always posts, so a parse failure still produces the "json
				// exception" toast. Going through handler also runs parseJSON on the main thread,
				// where handler was created, so it can update the views.
				Message msg = new Message();
				msg.what = 1;
				try {
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						msg.what = 0;
						msg.obj = jsonObject;
					} else {
						// On a false result, the server's "data" string becomes the toast text.
						msg.obj = jsonObject.getString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = "json exception";
				} finally {
					handler.sendMessage(msg);
				}
			}

			@Override
			public void OnError(String error) {
			}
		});
	}
	
	/**
	 * Calls the same endpoint as getNetData but reads only "shenhei", "reason" and "is_applyed"
	 * from "data". It stores them in mUser, caches mUser, and updates the two labels directly
	 * inside the callback.
	 */
	private void getShenheStatus() {
		String path = MyConfig.HOST + "user.php?act=center"
				+ Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						int status = jsonObject.getJSONObject("data")
								.getInt("shenhei");
						String reason = jsonObject.getJSONObject("data")
								.getString("reason");
						// Also sets the field the rl_auth click reads.
						applyed_status = jsonObject.getJSONObject("data")
								.getInt("is_applyed");
						mUser.setShenhe_status(status);
						mUser.setReason(reason);
						mUser.setApplyed(applyed_status);
						mCache.put("user", mUser);
						if (status != 1) {
							shenhe.setText(mUser.getShenhe_status());
						}
						// Values 0, 3 and 1 each set their own label text; any other value, such
						// as 2, leaves the label unchanged.
						if (applyed_status == 0) {
							applyed.setText("未认证");
						} else if (applyed_status == 3) {
							applyed.setText("认证失败");
						} else if (applyed_status == 1) {
							applyed.setText("等待审核");
						}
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
	 * Sets the text, position 2, white text on red, size 12 and zero margins, then makes the badge
	 * visible.
	 */
	private void setBadge(String text, BadgeView badgeView) {
		badgeView.setText(text);
		badgeView.setBadgePosition(2);
		badgeView.setTextColor(Color.WHITE);
		badgeView.setBadgeBackgroundColor(Color.RED);
		badgeView.setTextSize(12);
		badgeView.setBadgeMargin(0, 0);
		badgeView.setVisibility(View.VISIBLE);
	}

	View.OnClickListener my_daoyou_img_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Receives the response's "data" object. Any missing key throws JSONException, which handler
	 * turns into a toast, and whatever was set before the throw stays set. For example,
	 * "not_f_order" 2 shows a "2" badge, while 0 leaves no badge.
	 */
	protected void parseJSON(JSONObject data) throws JSONException {
		int no_deal_orders = data.getInt("not_f_order");
		if (no_deal_orders > 0) {
			setBadge("" + no_deal_orders, undelOrder);
		}
		new_chat = data.getInt("new_chat");
		if (new_chat > 0) {
			have_msg.setVisibility(View.VISIBLE);
		}
		String head = data.getString("head_thumb");
		// The photo loads asynchronously. When the bitmap is null or the request fails, the
		// default drawable's bitmap is cached so a later setUserInfo finds a photo, but the image
		// view itself is not changed.
		NetComTools.getInstance(this).getNetImage(head, new ImgDataListener() {

			@Override
			public void OnReceive(Bitmap bitmap) {
				if (bitmap != null) {
					mCache.put("user_photo", bitmap);
					user_photo.setImageBitmap(bitmap);
				} else {
					BitmapDrawable bd = (BitmapDrawable) getResources()
							.getDrawable(R.drawable.default_user_photo);
					mCache.put("user_photo", bd.getBitmap());
				}
			}

			@Override
			public void OnError(String error) {
				BitmapDrawable bd = (BitmapDrawable) getResources()
						.getDrawable(R.drawable.default_user_photo);
				mCache.put("user_photo", bd.getBitmap());
			}
		});
		String money = data.getString("guide_money");
		int shenhe_status = data.getInt("shenhei");
		String reason = data.getString("reason");
		// The applyed_status field decides whether GuideAuth receives "is_applyed".
		applyed_status = data.getInt("is_applyed");
		String user_name = data.getString("true_name");
		mUser.setTrue_name(user_name);
		mUser.setOrders(no_deal_orders);
		mUser.setNewMsg(new_chat);
		mUser.setShenhe_status(shenhe_status);
		mUser.setReason(reason);
		mUser.setApplyed(applyed_status);
		mUser.setBalance(money);
		// Caching the filled User sends the next launch down the cached path in loadInitData.
		mCache.put("user", mUser);
		guide_name.setText(user_name);
		guide_name.setClickable(false);
		// Unlike setUserInfo, this sets the review text for every status, including 1.
		shenhe.setText(mUser.getShenhe_status());
		if (applyed_status == 0) {
			applyed.setText("未认证");
		}
		balance.setText(money);
	}

	/**
	 * For what 0, obj is the whole response JSONObject and its "data" part is parsed. For what 1,
	 * obj is the message String. These casts depend on how getNetData fills the Message.
	 */
	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					JSONObject data = ((JSONObject) msg.obj)
					.getJSONObject("data");
					parseJSON(data);
				} catch (JSONException e) {
					Toast.makeText(GuideHomeActivity.this, "json exception", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case 1:
				Toast.makeText(GuideHomeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_msg:
			intent = new Intent(this, VisitorMsgChat.class);
			break;
		case R.id.rl_all_orders:
			intent = new Intent(this, UserOrdersActivity.class);
			// The four order rows open the same screen, told apart by order_type: all 0, undealt
			// 1, refused 2, done 3.
			intent.putExtra("order_type", 0);
			break;
		case R.id.rl_undeal:
			intent = new Intent(this, UserOrdersActivity.class);
			intent.putExtra("order_type", 1);
			break;
		case R.id.rl_refuse:
			intent = new Intent(this, UserOrdersActivity.class);
			intent.putExtra("order_type", 2);
			break;
		case R.id.rl_done:
			intent = new Intent(this, UserOrdersActivity.class);
			intent.putExtra("order_type", 3);
			break;
		case R.id.rl_transaction:
			// Review status 0 toasts the status text and status 2 toasts the reason, both without
			// navigating. Any other value, such as 1, opens the transaction screen.
			if (mUser.getShenheStatus() == 0) {
				Toast.makeText(this, mUser.getShenhe_status(), Toast.LENGTH_LONG).show();
				return;
			} else if (mUser.getShenheStatus() == 2) {
				Toast.makeText(this, mUser.getReason(), Toast.LENGTH_LONG).show();
				return;
			} else {
				intent = new Intent(this, GuideTransactionActivity.class);
			}
			break;
		case R.id.rl_security:
			intent = new Intent();
			intent.setClass(this, UserSecurityUpdate.class);
			break;
		case R.id.rl_auth:
			intent = new Intent();
			intent.setClass(this, GuideAuth.class);
			// For example, status 1 or 3 sends is_applyed=true, while 0 sends no extra.
			if (applyed_status != 0) {
				intent.putExtra("is_applyed", true);
			}
			break;
		case R.id.rl_set:
			intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			break;
		case R.id.rl_info_update:
		// Tapping the photo opens the same info-update screen as the info row.
		case R.id.guide_photo:
			intent = new Intent(this, GuideInfoUpdate.class);
			break;
		}
		startActivity(intent);
	}

	public void photoManager(View v) {
		Intent intent = new Intent();
		intent.setClass(this, UserPhotoManager.class);
		startActivity(intent);
	}
}
