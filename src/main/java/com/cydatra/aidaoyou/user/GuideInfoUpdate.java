/*
 * Lets a guide view and edit their profile. It first shows the cached User from ACache, then
 * requests the server profile, which fills the views, the cache and up to four album thumbnails.
 * Edits come from the sex dialog, the experience wheel popup and child activities whose results
 * arrive in onActivityResult. Each edit updates a view or an id field and calls toggleButton.
 * commitUserInfo posts the fields and an optional cropped photo; after a two-second delay the
 * shared handler dismisses the progress dialog and, on success, broadcasts "update_user_info". A
 * receiver reloads the album on "liveimage", finish frees the photo state, and onDestroy
 * unregisters the receiver.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.ExperienceAdapter;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CustomPopupWindow;
import com.cydatra.aidaoyou.widget.RefreshBroadcastReceiver;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.ImgDataListener;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导游专属介绍
 * 
 */
public class GuideInfoUpdate extends Activity implements View.OnClickListener {

	public static final String TAG = "GuideInfoUpdate";
	/** 请求相册 */
	private static final int PHOTO_REQUEST_GALLERY = 11;
	private static final int PHOTO_REQUEST_CUT = 12;// 剪裁
	/** 请求码 */
	private static final int PHOTO_REQUEST_CAMERA = 10;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; the intro editor uses
	 * the literal 0 instead of a constant.
	 */
	private static final int FROM_SELECT = 8;
	private static final int CITY_SELECT = 9;
	private static final int GET_USER_IMG = 7;
	private static final int USER_MARK = 13;
	private static final int USER_IMG = 14;

	private ImageView user_photo;

	private Button back_btn;
	private TextView guide_sex, guide_ids, guide_intro;
	private EditText guide_name;
	private RelativeLayout rl_from, rl_sex,rl_good_at;

	private LinearLayout img_list;
	private Button save_info;
	private TextView guide_work_experience;
	private TextView guide_location;
	private TextView guide_native_place;

	/**
	 * commitUserInfo declares its own local RequestParams named params, which hides this field
	 * inside that method.
	 */
	private Map<String, File> files = new HashMap<String, File>();
	private Map<String, String> params = new HashMap<String, String>();

	private Intent mIntent = null;
	private CustomPopupWindow menuWindow;
	private CustomPopupWindow experienceWindow;
	/**
	 * Cropped avatar from the PHOTO_REQUEST_CUT result. When it is non-null, commitUserInfo
	 * uploads it and, after a successful save, caches it; recycle() frees it.
	 */
	private Bitmap bitmap;
	private User mUser = null;
	private ACache mCache;

	/**
	 * These start at "-1" and are replaced by comma-joined ids from the city pickers. They are not
	 * filled from the server profile, so a save before any pick posts "-1".
	 */
	private String countryId = "-1";
	private String cityId = "-1";
	private String from_country_id = "-1";
	private String from_city_id = "-1";
	private int img_index = 0;
	private TextView person_marks;

	/**
	 * Camera output file on external storage. It is deleted after cropping, on a non-OK result and
	 * in recycle(), and commitUserInfo recreates it at the same path for upload.
	 */
	private File tempFile = null;

	/**
	 * Sex code: 0 maps to 保密, 1 to 男 and anything else to 女, as in parseJSON. Because the field is
	 * static, its value outlives the activity and is shared by every instance.
	 */
	private static int sexType = 0;
	private AlertDialog dialog, id_dlg, experience_dlg;
	private RefreshBroadcastReceiver receiver;
	private SmallDialog smallDlg;
	
	/**
	 * Shared by the save flow: each message first dismisses smallDlg, and only what == 1 (save
	 * succeeded) also broadcasts "update_user_info"; what == 0 just closes the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			smallDlg.dismiss();
			switch (msg.what) {
			case 0:
			break;
			case 1:
			Intent intent = new Intent();
			intent.setAction("update_user_info");
			sendBroadcast(intent);
			break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature can't be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_info_update);
		mCache = ACache.get(this, "idaoyoo");
		// Created here because the handler dismisses it and commitUserInfo shows it.
		smallDlg = new SmallDialog(this, "", 0);
		// initView must come before initData, as getCacheData and getNetData write into the views
		// it looks up.
		initReceiver();
		initView();
		initData();
	}

	/*
	 * 初始化组件
	 */
	public void initView() {
		//头像
		user_photo = (ImageView) findViewById(R.id.guide_photo);
		// Opens the take/pick photo popup; its buttons come back to onClick.
		user_photo.setOnClickListener(this);
		//昵称
		guide_name = (EditText) findViewById(R.id.guide_name);
		//性别
		guide_sex = (TextView) findViewById(R.id.guide_sex);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(this);
	
		//介绍
		guide_intro = (TextView) findViewById(R.id.guide_intro);
		// Opens UserIntroductionUpdate with the current text; the result comes back under request
		// code 0.
		guide_intro.setOnClickListener(this);
		//所属地
		guide_location = (TextView) findViewById(R.id.guide_location);
		//籍贯地
		guide_native_place = (TextView) findViewById(R.id.guide_native_place);
		//工作经历
		guide_work_experience = (TextView) findViewById(R.id.guide_work_experience);
		//身份证
		guide_ids = (TextView) findViewById(R.id.guide_id);
		//擅长导游领域
		rl_good_at=(RelativeLayout) findViewById(R.id.rl_good_at);
		rl_good_at.setOnClickListener(this);
		//相册
		img_list = (LinearLayout) findViewById(R.id.img_list);
		//标签
		person_marks = (TextView) findViewById(R.id.mark);
		//保存按钮
		save_info = (Button) findViewById(R.id.save_info_btn);
	}

	/**
	 * On a cache hit the cached profile is shown first. getNetData then fills the views and the
	 * cache with what the server holds, as the cache from the main screen lacks the guide fields.
	 */
	private void initData() {
		//从缓存中读取用户信息
		User user = (User) mCache.getAsObject("user");
		if (user != null) {
			getCacheData(user);
			//获取导游信息和相册
			getNetData();

		} else {
			//用户信息为空，从网络获取用户信息

			getNetData();

		}

	}
	/**
	 * Copies cached fields into the views. It also takes sexType from the cache, so a save without
	 * touching the sex dialog keeps the stored value. String concatenation shows a null country or
	 * city part as the text "null".
	 */
	private void getCacheData(User user){
		//缓存存在，获取缓存数据
		String user_name = user.getTrue_name();
		String user_country = user.getCountry();
		String user_city = user.getCity();
		String intro = user.getUser_description();
		String sex = user.getSex();
		sexType = user.getSextType();
		String ids = user.getID();
		String from_country = user.getFrom_country();
		String from_city = user.getFrom_city();
		String experience = user.getWork_experience();
		String marks = user.getMarks();

		// The avatar is cached separately under "user_photo"; on a miss the default drawable is
		// shown.
		Bitmap bt = mCache.getAsBitmap("user_photo");
		if (bt == null) {
			user_photo.setImageResource(R.drawable.default_user_photo);
		} else {
			user_photo.setImageBitmap(bt);
		}
		guide_name.setText(user_name);
		guide_sex.setText(sex);
		guide_location.setText(user_country + " " + user_city);
		guide_ids.setText(ids);
		guide_native_place.setText(from_country + " " + from_city);
		guide_intro.setText(intro);
		guide_work_experience.setText(experience);
		//标签
		person_marks.setText(marks);
		
	}
	
	/**
	 * Sends a GET request to user.php?act=getginfo with the token. The listener turns the reply
	 * into a Message for its own Handler, which was created on the main thread, so handleMessage
	 * can touch views.
	 */
	private void getNetData() {
		String path = MyConfig.HOST + "user.php?act=getginfo" + Utils.getTokenString(GuideInfoUpdate.this);
		NetComTools.getInstance(GuideInfoUpdate.this).getNetJson(path, new JsonDataListener() {
			public final Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					//操作成功
					case 0:
						// msg.obj is the whole reply: the profile is the "data" object, while
						// "tag_list" and "img_list" sit at the top level.
						JSONObject data = (JSONObject) msg.obj;
						//用户基本信息
						try {
							
							JSONObject result = data.getJSONObject("data");
							//从缓存中读取用户信息,为空新建，设置新的用户信息
							User user = (User) mCache
									.getAsObject("user");
							// A new User is used when nothing is cached, so the reply is still
							// stored.
							if (user == null) {
								user = new User();
							}
							
						    // parseJSON throws on any missing key. The tags, the cache write and
						    // the album are then skipped, and only the toast appears.
						    parseJSON(result, user);	
						    //标签
							String tags = data.getString("tag_list");
							person_marks.setText(tags);
							user.setMarks(tags);
							mCache.put("user", user);
					
							//相册
							img_list.removeAllViews();
							JSONArray img_array = data.getJSONArray("img_list");
							// At most four thumbnails are shown. Each is downloaded asynchronously
							// by addImgList, so they may appear in the order the downloads finish.
							for(int i=0;i<img_array.length() && i<4;i++){
								String url = img_array.getJSONObject(i).getString("thumb_url");
								addImgList(url);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(GuideInfoUpdate.this, "json解析错误", Toast.LENGTH_SHORT).show();
						}
						break;
					//操作失败
					case 1:
						Toast.makeText(GuideInfoUpdate.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};

			@Override
			public void OnReceive(JSONObject jsonObject) {
				// what starts as 1 (failure), and only a true "result" switches it to 0. The
				// finally block always posts the message, so a parse error shows the toast "json
				// exception".
				Message msg = new Message();
				msg.what = 1;
				try {
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						//操作成功
						msg.what = 0;
						msg.obj = jsonObject;
					} else {
						//操作失败
						msg.obj = jsonObject.getString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = "json exception";
				} finally {
					handler.sendMessage(msg);
				}
			}
			// A network error shows nothing, and the views keep the cached values.
			@Override
			public void OnError(String error) {
				
			}
		});
	}
	
	/**
	 * 读取用户信息JSON
	 * @param result
	 * @param user
	 * @throws JSONException
	 */
	private void parseJSON(JSONObject result,User user) throws JSONException{
		// Overwrites the static sexType with the server value. For example, a sex of 2 falls to
		// the last branch below and becomes 女.
		sexType = result.getInt("sex");
		String user_name = result.getString("true_name");
		String user_country = result.getString("guide_country");
		String user_city = result.getString("guide_city");
		String head_thumb = result.getString("head_thumb");
		String intro = result.getString("intro");
		String from_country = result.getString("hail_from1");
		String from_city = result.getString("hail_from3");
		String work_experience = result.getString("entire_period");
		String ids = result.getString("id_card");
		
		// The avatar loads asynchronously, so parseJSON returns before it arrives. On a null image
		// or an error, the default drawable is cached as "user_photo", but the ImageView is left
		// unchanged.
		NetComTools.getInstance(GuideInfoUpdate.this).getNetImage(head_thumb, new ImgDataListener() {
			@Override
			public void OnReceive(Bitmap bitmap) {
				if (bitmap != null) {
					user_photo.setImageBitmap(bitmap);
					mCache.put("user_photo", bitmap);
				}else{
					BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_photo);
					mCache.put("user_photo", bd.getBitmap());
					 
				}
			}
			@Override
			public void OnError(String error) {
				BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_photo);
				mCache.put("user_photo", bd.getBitmap());
			}
		});
		
		String sex;
		if (sexType == 0) {
			sex = "保密";
		} else if (sexType == 1) {
			sex = "男";
		} else {
			sex = "女";
					}
		
		// Only the in-memory User is updated here; the caller adds the tags and writes it to the
		// cache.
		user.setTrue_name(user_name);
		user.setSex(sex);
		user.setCountry(user_country);
		user.setCity(user_city);
		user.setID(ids);
		user.setFrom_country(from_country);
		user.setFrom_city(from_city);
		user.setUser_description(intro);
		user.setWork_experience(work_experience);
		

		// 修改相应的控件
		guide_name.setText(user_name);
		guide_sex.setText(sex);
		guide_location.setText(user_country + " " + user_city);
		guide_ids.setText(ids);
		guide_native_place.setText(from_country + " " + from_city);
		guide_intro.setText(intro);
		guide_work_experience.setText(work_experience);
	}
	
	
	/**
	 * A null image or a failed download adds nothing to the album row.
	 */
	private void addImgList(String url) {
		NetComTools.getInstance(GuideInfoUpdate.this).getNetImage(url, new ImgDataListener() {
			@Override
			public void OnReceive(Bitmap bitmap) {
				if (bitmap != null) {
					newImage(bitmap);
				}
				
			}
			@Override
			public void OnError(String error) {
				
			}
		});
	}

	/**
	 * 新建ImageView
	 */
	private void newImage(Bitmap bt) {
		ImageView img = new ImageView(this);
		// applyDimension returns a float that the cast truncates. At density 1.5, 45dp gives 67.5,
		// so 67px, and 9dp gives 13.5, so 13px.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);

		lp.rightMargin = right;
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

		img.setScaleType(ImageView.ScaleType.CENTER_CROP);

		img.setImageBitmap(bt);
		img_list.addView(img, lp);
	}

	/**
	 * Gives the save button its enabled background and makes it clickable; nothing here reverts
	 * it.
	 */
	private void toggleButton() {
		save_info.setBackgroundResource(R.drawable.blue_enable_btn);
		save_info.setClickable(true);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * back() and the default back key both finish the activity, so the photo state is released on
	 * either exit.
	 */
	@Override
	public void finish() {
		recycle();
		super.finish();
	}

	/**
	 * Frees the cropped bitmap's pixels and removes the temp photo. Both fields are nulled, so a
	 * second call does nothing.
	 */
	private void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
			tempFile = null;
		}
	}

	/**
	 * On a "liveimage" broadcast, the album row is rebuilt through the no-argument getUserPhoto().
	 * onDestroy unregisters this receiver.
	 */
	private void initReceiver() {
		receiver = new RefreshBroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("liveimage")) {
					getUserPhoto();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("liveimage");
		receiver.register(this, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		receiver.unregister();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A single listener serves the activity's views, the sex dialog's text views and both
		// popups' buttons, since this activity is passed to each of them.
		switch (v.getId()) {
		//保密
		case R.id.tv_secret:
			// These codes match parseJSON's mapping and are posted as "sex" by commitUserInfo.
			sexType = 0;
			guide_sex.setText("保密");
			toggleButton();
			dialog.dismiss();
			break;
		//男
		case R.id.tv_man:
			sexType = 1;
			guide_sex.setText("男");
			toggleButton();
			dialog.dismiss();
			break;
		//女
		case R.id.tv_woman:
			sexType = 2;
			guide_sex.setText("女");
			toggleButton();
			dialog.dismiss();
			break;
		//头像
		case R.id.guide_photo:
			if (menuWindow == null) {
				menuWindow = new CustomPopupWindow(this, R.layout.pop_up_pick_photo, new int[] { R.id.take_photo,
						R.id.pick_photo, R.id.pop_cancel }, this);
			}
			menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		//性别
		case R.id.rl_sex:
			// The dialog is built once, on first use. The custom layout is set after the first
			// show(), because an AlertDialog installs its own content when first shown and would
			// replace a layout set earlier.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(this).create();
				dialog.show();

				Window window = dialog.getWindow();
				window.setContentView(R.layout.dialog_sex_type);

				TextView tv_secret = (TextView) window.findViewById(R.id.tv_secret);
				TextView tv_man = (TextView) window.findViewById(R.id.tv_man);
				TextView tv_woman = (TextView) window.findViewById(R.id.tv_woman);

				tv_secret.setOnClickListener(this);
				tv_man.setOnClickListener(this);
				tv_woman.setOnClickListener(this);
			}
			// Later taps reuse the same dialog and its listeners.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;
			
			case R.id.guide_intro:
				Intent intent = new Intent(GuideInfoUpdate.this,UserIntroductionUpdate.class);
				intent.putExtra("intro", guide_intro.getText().toString());
				startActivityForResult(intent, 0);
				
				break;
			//所属领域
			case R.id.rl_good_at:
				intent=new Intent();
				intent.setClass(GuideInfoUpdate.this, AddGuideMarkActivity.class);
				startActivityForResult(intent, USER_MARK);
				break;
			//工作经历
			case R.id.done:
				// The "done" button exists only in the experience popup, which setExperience
				// created before this can be clicked.
				experienceWindow.dismiss();
				break;

			case R.id.pick_photo:
				menuWindow.dismiss();
				Utils.getImgFromGallery(this, PHOTO_REQUEST_GALLERY);
				break;
			case R.id.take_photo:
				menuWindow.dismiss();
				// The camera writes to a fixed file on external storage; commitUserInfo reuses the
				// same path for upload.
				tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
				if (!tempFile.exists()) {
					try {
						// A creation failure is only printed, and the camera is still launched.
						tempFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Utils.getImgFromCamera(this, tempFile, PHOTO_REQUEST_CAMERA);

				break;

			case R.id.pop_cancel:
				menuWindow.dismiss();
				break;
			default:
				break;
			}

		}

	/**
	 * 选择工作经历
	 * 
	 * @param v
	 */
	public void setExperience(View v) {
		// The popup is built once. Item 3 is preselected, and each wheel change writes the
		// adapter's text for the new index into the experience view and enables save.
		if (experienceWindow == null) {
			experienceWindow = new CustomPopupWindow(this, R.layout.pop_up_experience, new int[] { R.id.done }, this);

			ExperienceAdapter adapter = new ExperienceAdapter(this);
			WheelView experience = (WheelView) experienceWindow.findViewById(R.id.experience_wheel);
			experience.setVisibleItems(50);
			experience.setShadowColor(0xff000000, 0x88000000, 0x00000000);
			experience.setViewAdapter(adapter);
			experience.setCurrentItem(3);

			experience.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView arg0, int arg1, int arg2) {
					String text = adapter.getItemText(arg2);
					guide_work_experience.setText(text);
					toggleButton();
				}
			});
		}
		experienceWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// The switch dispatches on request code only; resultCode is checked only by the temp-file
		// cleanup after it.
		switch (requestCode) {
		case 0:
			if (data != null) {
				String intro = data.getStringExtra("intro");
				guide_intro.setText(intro);

			}
			break;
		// select_item holds comma-separated entries of the form
		// countryName;countryId-cityName;cityId. For example, "A;1-B;2,C;3-D;4" shows "A B|C D"
		// and sets from_country_id to "1,3" and from_city_id to "2,4".
		case FROM_SELECT:
			
			if (data != null) {
				String select_item = data.getStringExtra("select_item");
				//判断是否为空
				if (select_item != null) {
					String[] items = select_item.split(",");

					String show_msg = "";
					from_country_id = "";
					from_city_id = "";
					for (int i = 0; i < items.length; i++) {
						if (i == items.length - 1) {
							show_msg = show_msg + items[i].split("-")[0].split(";")[0] + " "
									+ items[i].split("-")[1].split(";")[0];
							from_country_id += items[i].split("-")[0].split(";")[1];
							from_city_id += items[i].split("-")[1].split(";")[1];
						} else {
							show_msg = show_msg + items[i].split("-")[0].split(";")[0] + " "
									+ items[i].split("-")[1].split(";")[0] + "|";
							from_country_id += items[i].split("-")[0].split(";")[1] + ",";
							from_city_id += items[i].split("-")[1].split(";")[1] + ",";
						}
					}
					guide_native_place.setText(show_msg);
					toggleButton();
				}
			}

			// This runs even when the picker returns no data, so cancelling still enables save.
			toggleButton();
			break;
		// Uses the same entry format as FROM_SELECT, but fills the guide location label and
		// countryId/cityId.
		case CITY_SELECT:
			if (data != null) {
				String select_item = data.getStringExtra("select_item");
				//首页选择地点为空,用户不选择地址
				if (select_item != null) {
					String[] items = select_item.split(",");
					String show_msg = "";
					countryId = "";
					cityId = "";
					for (int i = 0; i < items.length; i++) {
						if (i == items.length - 1) {
							show_msg = show_msg + items[i].split("-")[0].split(";")[0] + " "
									+ items[i].split("-")[1].split(";")[0];
							countryId += items[i].split("-")[0].split(";")[1];
							cityId += items[i].split("-")[1].split(";")[1];
						} else {
							show_msg = show_msg + items[i].split("-")[0].split(";")[0] + " "
									+ items[i].split("-")[1].split(";")[0] + "|";
							countryId += items[i].split("-")[0].split(";")[1] + ",";
							cityId += items[i].split("-")[1].split(";")[1] + ",";
						}

					}
					guide_location.setText(show_msg);
					toggleButton();
				}
			}

			toggleButton();
			break;
		// 拍照获取图片
		case PHOTO_REQUEST_CAMERA: {
			if (Utils.hasSdcard()) {
				// Cropping is requested for the camera file, and the cropped image returns under
				// PHOTO_REQUEST_CUT.
				Utils.crop(Uri.fromFile(tempFile), PHOTO_REQUEST_CUT);
			} else {
				Toast.makeText(this, "存储卡不存在无法存储图片", Toast.LENGTH_SHORT).show();
			}

		}
			break;

		// 读取相册缩放图片
		case PHOTO_REQUEST_GALLERY: {
			// 取消选择时没有返回数据
			if (data != null) {
				Utils.crop(data.getData(), PHOTO_REQUEST_CUT);
			}
		}
			break;
		case PHOTO_REQUEST_CUT:

			try {
				// If data is null, this dereference throws and the catch absorbs it, leaving the
				// previous bitmap. On success the temp file is deleted, since the crop is now held
				// in memory.
				bitmap = data.getParcelableExtra("data");
				user_photo.setImageBitmap(bitmap);

				if (tempFile != null) {
					tempFile.delete();
				}

				toggleButton();

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Tags from AddGuideMarkActivity are only displayed. commitUserInfo does not post them,
		// but it caches them from this view after a successful save.
		case USER_MARK:
			if (data != null) {
				String tags = data.getStringExtra("tags");
				person_marks.setText(tags);
			}
			break;

		}

		// After any non-OK result, the temp photo file is removed.
		if (resultCode != RESULT_OK) {
			if (tempFile != null && tempFile.exists()) {
				tempFile.delete();
			}
		}

	}
	
	/**
	 * Sends a GET request to user.php?act=photocontrol. Here the top-level "data" is an array of
	 * photos; the row is cleared and refilled with at most four thumbnails. A failed result, parse
	 * error or network error leaves no message.
	 */
	private void getUserPhoto() {
		String url = MyConfig.HOST + "user.php?act=photocontrol" + Utils.getTokenString(this);
		NetComTools.getInstance(GuideInfoUpdate.this).getNetJson(url, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						//操作成功
						img_list.removeAllViews();
						JSONArray array = jsonObject.getJSONArray("data");
						for(int i=0;i<array.length() && i<4;i++){
							String url = array.getJSONObject(i).getString("thumb_url");
							addImgList(url);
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
	 * 提交导游信息
	 * 
	 * @param v
	 */
	public void commitUserInfo(View v) {
		String user_name = guide_name.getText().toString();
		// The one-argument URLEncoder.encode uses the platform default charset.
		user_name = URLEncoder.encode(user_name);
		String ids = guide_ids.getText().toString();
		String experience = guide_work_experience.getText().toString();

		// A new client is made for each save.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		String url = MyConfig.HOST + "user.php?act=setginfo" + Utils.getTokenString(this);
		if (bitmap != null) {
			// The cropped bitmap is written back to the fixed temp path so it can go out as the
			// "pic" file part. recycle() in finish() deletes that file.
			tempFile=new File(Environment.getExternalStorageDirectory(),"temp_photo.jpg");
			Utils.compressBmpToFile(bitmap, tempFile);
			try {
				params.put("pic", tempFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// The location ids come from the pickers, while the name, id card and experience are read
		// from the views. The intro and tags are not part of this request, and "type" is always 1.
		params.put("true_name", user_name);
		params.put("sex", sexType + "");
		params.put("guide_country", countryId);
		params.put("guide_city", cityId);
		params.put("hail_from1", from_country_id);
		params.put("hail_from3", from_city_id);
		params.put("id_card", ids);
		params.put("entire_period", experience);
		params.put("type", 1);
		// The dialog stays up until the handler dismisses it, two seconds after the response.
		smallDlg.show();
		smallDlg.setContent("正在保存...");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The response bytes are decoded with the platform default charset.
				String str = new String(arg2);
				
				try {
					JSONObject jsonObj = new JSONObject(str);
					boolean result = jsonObj.getBoolean("result");
					if (result) {
					
					// The cached user is updated from what the views show, not from the server
					// reply. The whole location label goes into country and city is left blank.
					String user_name = guide_name.getText().toString().trim();
					String sex = guide_sex.getText().toString().trim();
					String location = guide_location.getText().toString();
					String ids = guide_ids.getText().toString().trim();
					// The native place label is split on spaces: "X Y" gives country X and city Y,
					// and a multi-entry label "A B|C D" gives A and "B|C".
					String[] from = guide_native_place.getText().toString().split(" ");
					String from_country = "";
					String from_city = "";
					if (from != null && from.length > 0) {
						from_country = from[0];
						from_city = from.length > 1 ? from[1] : "";
					}
					String experience = guide_work_experience.getText().toString();
					String intro = guide_intro.getText().toString();
					String marks = person_marks.getText().toString();
					User user = (User) mCache.getAsObject("user");
					if (user == null) {
						user = new User();
					}
					user.setTrue_name(user_name);
					user.setSex(sex);
					user.setCountry(location);
					user.setCity("");
					user.setID(ids);
					user.setFrom_country(from_country);
					user.setFrom_city(from_city);
					user.setWork_experience(experience);
					user.setUser_description(intro);
					user.setMarks(marks);
					mCache.put("user", user);
					// The avatar is cached only when a new crop was made on this screen.
					if (bitmap != null) {
						
						mCache.put("user_photo", bitmap);
					}
					
					// The cropped bitmap is still shown, so finish() frees it, not the save.

					smallDlg.setContent("保存资料成功");
				    // After the two-second delay, what 1 closes the dialog and broadcasts
				    // "update_user_info".
				    handler.sendEmptyMessageDelayed(1, 2000);
					} else {
						// On failure, the server's "data" text is shown and no broadcast is sent.
						smallDlg.setContent(jsonObj.getString("data"));
						handler.sendEmptyMessageDelayed(0, 2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					smallDlg.setContent("json解析错误");
					handler.sendEmptyMessageDelayed(0, 2000);
				}  
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				smallDlg.setContent("网络连接失败");
			    handler.sendEmptyMessageDelayed(0, 2000);
			}
		});

	}

	/**
	 * This public overload opens UserPhotoManager with GET_USER_IMG; the private no-argument
	 * getUserPhoto is the one that reloads the album.
	 */
	public void getUserPhoto(View v) {

		Intent intent = new Intent();
		intent.setClass(this, UserPhotoManager.class);
		startActivityForResult(intent, GET_USER_IMG);
	}

	public void setUserId(View v) {

	}

	/**
	 * 选择城市
	 * 
	 * @param v
	 */
	public void selectCity(View v) {
		// The chosen places return under CITY_SELECT and fill the guide location and
		// countryId/cityId.
		Intent intent = new Intent(this, CitySelectActivity.class);
		startActivityForResult(intent, CITY_SELECT);
	}

	/**
	 * 选择籍贯
	 * 
	 * @param v
	 */
	public void setFrom(View v) {
		Intent intent = new Intent(this, CitySelectActivity.class);
		// Requests the picker with "single" set to true; the result returns under FROM_SELECT for
		// the native place.
		intent.putExtra("single", true);
		startActivityForResult(intent, FROM_SELECT);
	}
}
