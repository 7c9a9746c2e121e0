/*
 * Runs the guide sign-up form: the user fills in name, sex, photo, region, native place, ID card
 * number, work years, intro and tags through dialogs, a popup and child activities whose results
 * land in onActivityResult and are shown in TextViews. commitUserInfo later reads those views
 * back, checks them in a fixed order, and posts the form with the region IDs and any cropped
 * photo. On a true result it caches a User built from the displayed text plus a photo bitmap, then
 * the handler marks the login and opens MainActivity. If the activity finishes before that
 * success, finish() removes the stored tokens and role.
 */
package com.cydatra.aidaoyou.main;

import android.app.AlertDialog;
import android.content.Intent;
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
import android.view.View.OnClickListener;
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
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.user.AddGuideMarkActivity;
import com.cydatra.aidaoyou.user.CitySelectActivity;
import com.cydatra.aidaoyou.user.UserIntroductionUpdate;
import com.cydatra.aidaoyou.user.UserPhotoManager;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.PreferenceUtil;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CustomPopupWindow;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.ImgDataListener;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetGuideInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Request code for choosing the working country and city; FROM_SELECT below reuses the same
	 * picker for the native place, and the two are told apart only by this code.
	 */
	private static final int CITY_SELECT = 9;
	public static final String TAG = SetGuideInfoActivity.class
			.getSimpleName();
	private static final int FROM_SELECT = 8;
	private Button back_btn;
	private TextView guide_work_experience;
	private ImageView guide_photo;
	private EditText guide_name;
	private TextView guide_location;
	private RelativeLayout rl_name;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_good_at;
	private TextView guide_sex;
	private TextView guide_intro;
	private RelativeLayout rl_from;
	/**
	 * The -1 defaults mean "not chosen"; commitUserInfo sends an empty string for any ID still at
	 * -1.
	 */
	private int countryId = -1;
	private int cityId = -1;
	private int from_country_id = -1;
	private int from_city_id = -1;
	/**
	 * 设置个人简介
	 */
	private static final int SET_INTRO = 0;

	/**
	 * 拍照的照片存储位置
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * 请求相机
	 */
	private static final int PHOTO_REQUEST_CAMERA = 10;
	/**
	 * 从相册中选取
	 */
	private static final int PHOTO_REQUEST_GALLERY = 11;
	/**
	 * 裁切
	 */
	private static final int PHOTO_REQUEST_CUT = 12;

	/**
	 * Never assigned in this class; the cached User is built locally in the upload callback
	 * instead.
	 */
	private User mUser = null;

	private CustomPopupWindow menuWindow;
	private ACache mCache;
	/**
	 * Shared by the camera, crop and upload steps: it points at the camera output, is reused as
	 * the upload file for the compressed photo, and is deleted after a crop, a cancelled result or
	 * a successful upload.
	 */
	private File tempFile = null;
	/**
	 * The cropped head photo; null until a crop succeeds, and it decides whether a "pic" part is
	 * uploaded and which bitmap is cached.
	 */
	private Bitmap bitmap = null;
	/**
	 * 用于保存提交数据时显示Loading动画
	 */
	private SmallDialog dialog;
	/**
	 * 用来标示请求用户照片管理的activity
	 */
	private static final int SET_LIVE_IMG = 7;
	/**
	 * Set only when the server accepts the form; finish() checks it to decide whether to roll back
	 * the login tokens.
	 */
	private boolean isSuccess = false;
	/**
	 * 用户选择的性别
	 */
	private static int sexType = 0;
	private AlertDialog sexDlg;
	private AlertDialog experience_dlg;
	private AlertDialog nameDlg;
	private AlertDialog id_dlg;
	private TextView guide_ids;
	private Button save_info;
	private TextView guide_native_place;
	private LinearLayout img_list;
	private static final int USER_MARK = 13;
	private static final int USER_IMG = 14;
	private TextView person_marks;

	/**
	 * Gets the delayed messages posted by the upload callbacks. Every message first closes the
	 * loading dialog; only what == 1 (success) saves the login flag and opens MainActivity with
	 * CLEAR_TOP, while any other value (SET_INTRO, i.e. 0, is used for failures) just leaves the
	 * user on the form.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 1: {
				// Set before startActivity so that if this activity is later finished, finish()
				// keeps the tokens.
				isSuccess = true;
				PreferenceUtil.getInstance(SetGuideInfoActivity.this).saveBoolean("login", true);
				Intent intent = new Intent(SetGuideInfoActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must come before setContentView, or Android throws when a window feature is requested
		 // after the content is added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.register_guide_info);
		dialog = new SmallDialog(this, "", 0);
		// Opens the named cache that the success callback writes the User and photo into.
		mCache = ACache.get(SetGuideInfoActivity.this, "idaoyoo");
		initView();
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		guide_photo = (ImageView) findViewById(R.id.guide_photo);
		guide_photo.setImageResource(R.drawable.default_user_photo);
		guide_photo.setOnClickListener(this);
		guide_name = (EditText) findViewById(R.id.guide_name);
		guide_sex = (TextView) findViewById(R.id.guide_sex);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_name.setOnClickListener(this);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(this);
		guide_intro = (TextView) findViewById(R.id.guide_intro);
		guide_intro.setOnClickListener(this);
		guide_location = (TextView) findViewById(R.id.guide_location);
		guide_native_place = (TextView) findViewById(R.id.guide_native_place);
		rl_from = (RelativeLayout) findViewById(R.id.rl_from);
		guide_work_experience = (TextView) findViewById(R.id.guide_work_experience);
		guide_work_experience.setOnClickListener(this);
		guide_ids = (TextView) findViewById(R.id.guide_id);
		rl_good_at = (RelativeLayout) findViewById(R.id.rl_good_at);
		rl_good_at.setOnClickListener(this);
		img_list = (LinearLayout) findViewById(R.id.img_list);
		person_marks = (TextView) findViewById(R.id.mark);
		save_info = (Button) findViewById(R.id.save_info_btn);
		// The save button's label is set here; it is made clickable only once toggleButton() runs
		// after the first edit.
		save_info.setText("保存资料,完成注册");
	}

	/**
	 * Leaving without a successful save undoes the partial sign-up: the two tokens and the role
	 * are removed and the global guide flag is cleared. This covers the back button too, since it
	 * calls finish().
	 */
	@Override
	public void finish() {
		if (!isSuccess) {
			PreferenceUtil util = PreferenceUtil.getInstance(this);
			util.remove("suc_token");
			util.remove("sec_token");
			util.remove("role");
			IDaoYou.guide = false;
		}
		super.finish();
	}

	/**
	 * One listener serves the page views, the sex dialog items (set in showSexPopWindow) and the
	 * photo popup items (passed to CustomPopupWindow), so the cases must keep distinct IDs across
	 * all three layouts.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_secret:
			// The sex cases can only fire after showSexPopWindow has built sexDlg, so dismissing
			// it here cannot hit a null.
			sexType = 0;
			guide_sex.setText("保密");
			toggleButton();
			sexDlg.dismiss();
			break;
		case R.id.tv_man:
			sexType = 1;
			guide_sex.setText("男");
			toggleButton();
			sexDlg.dismiss();
			break;
		case R.id.tv_woman:
			sexType = 2;
			guide_sex.setText("女");
			toggleButton();
			sexDlg.dismiss();
			break;

		case R.id.guide_photo:
			showPhotoPopWindow();
			break;
		case R.id.rl_name:
			setUserName();
			break;
		case R.id.rl_sex:
			showSexPopWindow();
			break;
		case R.id.guide_intro:
			// The current intro text is passed in so the editor opens with it; the edited text
			// comes back under the same "intro" key for SET_INTRO.
			Intent intent = new Intent(SetGuideInfoActivity.this,
					UserIntroductionUpdate.class);
			intent.putExtra("intro", guide_intro.getText().toString());
			startActivityForResult(intent, SET_INTRO);
			break;
		case R.id.rl_good_at:
			Intent intent2 = new Intent();
			intent2.setClass(SetGuideInfoActivity.this, AddGuideMarkActivity.class);
			startActivityForResult(intent2,USER_MARK);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.pick_photo:
			// 从相册选取照片
			menuWindow.dismiss();
			Utils.getImgFromGallery(SetGuideInfoActivity.this,
					PHOTO_REQUEST_GALLERY);
			break;
		case R.id.take_photo:
			menuWindow.dismiss();
			// 打开相机获取照片
			File photoFile = new File(
					Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
			if (!photoFile.exists()) {
				try {
					photoFile.createNewFile();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
			tempFile = photoFile;
			Utils.getImgFromCamera(SetGuideInfoActivity.this, photoFile,
					PHOTO_REQUEST_CAMERA);
			break;
		case R.id.pop_cancel:
			menuWindow.dismiss();
			break;
		}
	}

	/**
	 * Only ever enables the save button; nothing shown here turns it off again, so one valid edit
	 * leaves it on for the rest of the session.
	 */
	private void toggleButton() {
		save_info.setBackgroundResource(R.drawable.blue_enable_btn);
		save_info.setClickable(true);
	}

	/**
	 * Builds the dialog once and reuses it, so text typed earlier stays in the field when it is
	 * reopened.
	 */
	public void setExperience(View view) {
		if (experience_dlg == null) {
			experience_dlg = new AlertDialog.Builder(SetGuideInfoActivity.this)
					.create();
			EditText et = new EditText(SetGuideInfoActivity.this);
			// An editable view is given to setView so the AlertDialog allows the soft keyboard;
			// setContentView on the window after show() then swaps in the custom layout.
			experience_dlg.setView(et);
			experience_dlg.show();
			Window window = experience_dlg.getWindow();
			window.setContentView(R.layout.dialog_set_name);

			Button ok_btn = (Button) window.findViewById(R.id.ok_btn);
			Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
			final EditText et_name = (EditText) window
					.findViewById(R.id.user_name);
			et_name.setHint("请输入您的工作年限(以整数计)");
			et_name.setHintTextColor(0xFFDDDDDD);
			cancel_btn.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					experience_dlg.dismiss();
				}
			});
			ok_btn.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					String experience = et_name.getText().toString();
					// Only an empty string is rejected: "  " passes here, though commitUserInfo
					// later trims and rejects it.
					if (experience.isEmpty()) {
						Toast.makeText(SetGuideInfoActivity.this, "请输入您的工作年限",
								Toast.LENGTH_SHORT).show();
					} else {
						guide_work_experience.setText(experience);
						toggleButton();
						experience_dlg.dismiss();
					}
				}
			});
		}
		if (!experience_dlg.isShowing()) {
			experience_dlg.show();
		}
	}

	/**
	 * 设置用户的真实姓名
	 * 
	 */
	private void setUserName() {
		if (nameDlg == null) {
			nameDlg = new AlertDialog.Builder(SetGuideInfoActivity.this)
					.create();
			EditText et = new EditText(SetGuideInfoActivity.this);
			nameDlg.setView(et);
			nameDlg.show();

			Window window = nameDlg.getWindow();
			window.setContentView(R.layout.dialog_set_name);
			final EditText name = (EditText) window
					.findViewById(R.id.user_name);
			name.setHint("输入您的真实姓名");
			Button ok_btn = (Button) window.findViewById(R.id.ok_btn);
			Button cancel = (Button) window.findViewById(R.id.cancel_btn);
			ok_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trimmed before the check, so a name of only spaces is refused; the trimmed
					// text is what goes into guide_name.
					if (name.getText().toString().trim().equals("")) {
						Toast.makeText(SetGuideInfoActivity.this, "请填写您的姓名", Toast.LENGTH_LONG)
								.show();
					} else {
						String users = name.getText().toString().trim();
						guide_name.setText(users);
						nameDlg.dismiss();
						toggleButton();
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nameDlg.dismiss();
				}
			});
		}
		if (!nameDlg.isShowing()) {
			nameDlg.show();
		}
	}

	/**
	 * 显示用户性别选择对话框
	 */
	private void showSexPopWindow() {
		// Built lazily on the first tap; the three options send their clicks back to this
		// activity's onClick.
		if (sexDlg == null) {

			sexDlg = new AlertDialog.Builder(SetGuideInfoActivity.this)
					.create();
			sexDlg.show();
			Window window = sexDlg.getWindow();
			window.setContentView(R.layout.dialog_sex_type);

			TextView tv_secret = (TextView) window.findViewById(R.id.tv_secret);
			TextView tv_man = (TextView) window.findViewById(R.id.tv_man);
			TextView tv_woman = (TextView) window.findViewById(R.id.tv_woman);
			tv_secret.setOnClickListener(this);
			tv_man.setOnClickListener(this);
			tv_woman.setOnClickListener(this);
		}
		if (!sexDlg.isShowing()) {
			sexDlg.show();
		}
	}

	/**
	 * 
	 * 显示头像选择popupwindow
	 */
	private void showPhotoPopWindow() {
		// Created once with the three item IDs handled in onClick and anchored at the bottom of
		// the R.id.main view each time.
		if (menuWindow == null) {
			menuWindow = new CustomPopupWindow(this,
					R.layout.pop_up_pick_photo,
					new int[] { R.id.take_photo, R.id.pick_photo, R.id.pop_cancel },
					this);
		}
		menuWindow.showAtLocation((View) findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 选择所在国家和城市
	 * 
	 * @param view
	 */
	public void selectCity(View view) {
		Intent intent = new Intent(SetGuideInfoActivity.this,
				CitySelectActivity.class);
		startActivityForResult(intent, CITY_SELECT);
	}

	/**
	 * 设置导游家乡
	 * 
	 * @param view
	 */
	public void setFrom(View view) {
		Intent intent = new Intent(SetGuideInfoActivity.this,
				CitySelectActivity.class);
		startActivityForResult(intent, FROM_SELECT);
	}

	/**
	 * 设置导游的身份证号码
	 */
	public void setUserId(View v) {
		// Same lazy, reusable dialog pattern as the name dialog, but the layout is set through the
		// dialog itself rather than its window.
		if (id_dlg == null) {
			id_dlg = new AlertDialog.Builder(SetGuideInfoActivity.this)
					.create();
			EditText et = new EditText(SetGuideInfoActivity.this);
			id_dlg.setView(et);
			id_dlg.show();

			id_dlg.setContentView(R.layout.dialog_set_ids);
			Window window = id_dlg.getWindow();
			final EditText et_ids = (EditText) window.findViewById(R.id.et_ids);

			Button ok_btn = (Button) window.findViewById(R.id.ok_btn);
			Button cancel = (Button) window.findViewById(R.id.cancel_btn);
			ok_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String ids = et_ids.getText().toString().trim();
					// Only checks for empty input; the number's format is left to the server.
					if ("".equals(ids)) {
						Toast.makeText(SetGuideInfoActivity.this, "请输入您的身份证号", Toast.LENGTH_LONG)
								.show();
					} else {
						guide_ids.setText(ids);
						id_dlg.dismiss();
						toggleButton();
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					id_dlg.dismiss();
				}
			});
		}
		if (!id_dlg.isShowing()) {
			id_dlg.show();
		}
	}

	/**
	 * 打开用户照片管理
	 * 
	 * @param v
	 */
	public void getUserPhoto(View v) {
		Intent intent = new Intent();
		intent.setClass(this, UserPhotoManager.class);
		startActivityForResult(intent, SET_LIVE_IMG);
	}

	/**
	 * Checks fields in this order: name, region, ID card, native place, intro, work years, and
	 * reports only the first problem. Some branches toast and return at once; others set error and
	 * fall through to the single toast at the end. Both paths show one toast and send nothing.
	 */
	public void commitUserInfo(View view) {
		String user_name = guide_name.getText().toString().trim();
		String error = null;
		if (user_name.isEmpty()) {
			error = "您还未填写真实姓名";
			Toast.makeText(SetGuideInfoActivity.this, error, Toast.LENGTH_LONG).show();
			return;
		}
		// Only the name is URL-encoded before it goes into the parameters; the other values are
		// sent as they are.
		user_name = URLEncoder.encode(user_name);

		// Region text is written as "country city" by onActivityResult; with no space the split
		// gives one piece and the region counts as unset.
		String[] country_city = guide_location.getText().toString().trim()
				.split(" ");
		if (country_city.length < 2) {
			error = "您还未设置地区";
		} else {
			String ids = guide_ids.getText().toString().trim();
			if (ids.isEmpty()) {
				error = "您还未填写身份证号码";
				Toast.makeText(SetGuideInfoActivity.this, error, Toast.LENGTH_LONG).show();
				return;
			}
			String[] from_city = guide_native_place.getText().toString().trim()
					.split(" ");
			if (from_city.length < 2) {
				error = "您还未设置籍贯";
			} else {
				String intro = guide_intro.getText().toString().trim();
				if (intro.isEmpty()) {
					error = "您还未填写个人简介";
				} else {
					String work_experience = guide_work_experience.getText()
							.toString().trim();
					if (work_experience.isEmpty()) {
						error = "您还未设置工作年限";
						Toast.makeText(SetGuideInfoActivity.this, error, Toast.LENGTH_LONG)
								.show();
						return;
					}
					// Example: countryId 12 is sent as "12", while -1 (never picked) is sent as
					// "".
					String country = "";
					if (countryId != -1) {
						country = String.valueOf(countryId);
					}
					String city = "";
					if (cityId != -1) {
						city = String.valueOf(cityId);
					}
					String hail_from1 = "";
					if (from_country_id != -1) {
						hail_from1 = String.valueOf(from_country_id);
					}

					String hail_from3 = "";
					if (from_city_id != -1) {
						hail_from3 = String.valueOf(from_city_id);
					}
					// Unlike the trimmed check above, the untrimmed text is what gets sent as
					// entire_period.
					String experience = guide_work_experience.getText()
							.toString();

					// 网络请求上传数据
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					String url = MyConfig.HOST + "user.php?act=setginfo"
							+ Utils.getTokenString(SetGuideInfoActivity.this);
					// The cropped bitmap is compressed into the same temp_photo.jpg path the
					// camera uses, then attached as the "pic" file part; if the file cannot be
					// opened the error is logged and the form is sent without a photo.
					if (bitmap != null) {
						tempFile = new File(
								Environment.getExternalStorageDirectory(),
								"temp_photo.jpg");
						Utils.compressBmpToFile(bitmap, tempFile);
						try {
							params.put("pic", tempFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					params.put("true_name", user_name);
					params.put("sex", sexType + "");
					params.put("guide_country", country);
					params.put("guide_city", city);
					params.put("hail_from1", hail_from1);
					params.put("hail_from3", hail_from3);
					params.put("id_card", ids);
					params.put("entire_period", experience);

					// The loading dialog stays open until the handler gets the delayed message, so
					// each status text is visible for about two seconds.
					dialog.show();
					dialog.setContent("正在保存...");
					client.post(url, params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] arg1,
								byte[] arg2) {
							// The body is read as JSON with a boolean "result"; a parse error is
							// sent to onFailure, so bad JSON shows the network-failure text.
							String str = new String(arg2);
							try {
								JSONObject jsonObject = new JSONObject(str);
								if (jsonObject.getBoolean("result")) {
									if (tempFile != null) {
										// 删除临时文件
										tempFile.delete();
									}
									// The cached User is rebuilt from what the views show (names,
									// not the numeric IDs), so region and native place are split
									// again; this relies on the two-part form checked before
									// sending.
									String user_name = guide_name.getText()
											.toString().trim();
									String sex = guide_sex.getText().toString()
											.trim();
									String[] location = guide_location.getText()
											.toString().split(" ");
									String country = location[0];
									String city = location[1];
									String ids = guide_ids.getText().toString()
											.trim();
									String[] from = guide_native_place
											.getText().toString().split(" ");
									String from_country = from[0];
									String from_city = from[1];
									String experience = guide_work_experience
											.getText().toString();
									String intro = guide_intro.getText()
											.toString();
									String marks = person_marks.getText()
											.toString();
									User user = new User();
									user.setTrue_name(user_name);
									user.setSex(sex);
									user.setCountry(country);
									user.setCity(city);
									user.setID(ids);
									user.setFrom_country(from_country);
									user.setFrom_city(from_city);
									user.setWork_experience(experience);
									user.setUser_description(intro);
									user.setMarks(marks);
									mCache.put("user", user);
									// A photo is always cached: the cropped bitmap if there is
									// one, otherwise the default avatar drawable's bitmap.
									if (bitmap != null) {
										mCache.put("user_photo", bitmap);
									} else {
										BitmapDrawable bd = (BitmapDrawable) getResources()
												.getDrawable(
														R.drawable.default_user_photo);
										mCache.put("user_photo",
												bd.getBitmap());
									}
									dialog.setContent("保存资料成功");
									// Message 1 is the handler's success case, which saves the
									// login flag and moves to MainActivity.
									handler.sendEmptyMessageDelayed(1, 2000);
								} else {
									// The server's "data" text is shown, and message 0 only closes
									// the dialog so the user can fix the form and try again.
									dialog.setContent(jsonObject.getString("data"));
									handler.sendEmptyMessageDelayed(SET_INTRO, 2000);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								onFailure(statusCode, arg1, arg2, e);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							dialog.setContent("网络连接失败");
							handler.sendEmptyMessageDelayed(SET_INTRO, 2000);
						}
					});
					return;
				}
			}
		}
		Toast.makeText(SetGuideInfoActivity.this, error, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only on RESULT_OK; any other result removes a leftover temp photo,
		// which covers cancelled camera or crop screens.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Expects the editor to return the intro under "intro"; a RESULT_OK with no data would
			// throw here.
			case SET_INTRO:
				String intro = data.getStringExtra("intro");
				guide_intro.setText(intro);
				break;
			case PHOTO_REQUEST_GALLERY:
				Uri uri = data.getData();
				// Gallery and camera both lead to a crop request, and only the crop result sets
				// the bitmap.
				Utils.crop(uri, PHOTO_REQUEST_CUT);
				break;
			case PHOTO_REQUEST_CAMERA:
				if (Utils.hasSdcard()) {
					Utils.crop(Uri.fromFile(tempFile), PHOTO_REQUEST_CUT);
				} else {
					Toast.makeText(SetGuideInfoActivity.this, "存储卡不存在无法存储图片",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case PHOTO_REQUEST_CUT:
				try {
					// The cropped image is read from the "data" extra and the camera file is
					// removed; any exception is printed and not rethrown.
					bitmap = data.getParcelableExtra("data");
					guide_photo.setImageBitmap(bitmap);
					tempFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SET_LIVE_IMG:
				// After the photo manager returns, the thumbnail row is reloaded from the server.
				getUserPhoto();
				break;
			case CITY_SELECT:
				String country = data.getStringExtra("country");
				String city = data.getStringExtra("city");
				countryId = data.getIntExtra("country_id", -1);
				cityId = data.getIntExtra("city_id", -1);
				// Names are joined with one space because commitUserInfo and the success callback
				// split on spaces to get exactly country and city.
				guide_location.setText(country + " " + city);
				toggleButton();
				break;
			case FROM_SELECT:
				String fromCountry = data.getStringExtra("country");
				String fromCity = data.getStringExtra("city");
				// The native-place IDs are sent as hail_from1 and hail_from3; the names only fill
				// the visible text.
				from_country_id = data.getIntExtra("country_id", -1);
				from_city_id = data.getIntExtra("city_id", -1);
				guide_native_place.setText(fromCountry + " " + fromCity);
				toggleButton();
				break;
			case USER_MARK:
				String tags = data.getStringExtra("tags");
				person_marks.setText(tags);
				break;
			case USER_IMG:
				break;
			default:
				break;
			}
			// The superclass is called only on the RESULT_OK path.
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			if (tempFile != null) {
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
		}
	}

	/**
	 * 获取用户照片
	 */
	private void getUserPhoto() {
		// Requests the photo list with the user's token; on a true result the row is cleared and a
		// thumbnail load starts for each entry's thumb_url. Errors and JSON failures are ignored,
		// so the row keeps what it had.
		String url = MyConfig.HOST + "user.php?act=photocontrol"
				+ Utils.getTokenString(SetGuideInfoActivity.this);
		NetComTools
				.getInstance(SetGuideInfoActivity.this).getNetJson(url,
						new JsonDataListener() {

							public void OnReceive(JSONObject json) {
								try {
									if (json.getBoolean("result")) {
										// Clearing first stops repeated refreshes from piling up
										// duplicate thumbnails.
										img_list.removeAllViews();
										JSONArray jArray = json
												.getJSONArray("data");
										for (int i = 0; i < jArray.length(); i++) {
											JSONObject object = jArray
													.getJSONObject(i);
											String url = object
													.getString("thumb_url");
											addImgList(url);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							public void OnError(String error) {
							}
						});
	}

	/**
	 * Fetches one thumbnail and appends it as a square ImageView; a null bitmap or a load error
	 * adds nothing.
	 */
	private void addImgList(String url) {
		NetComTools
				.getInstance(SetGuideInfoActivity.this).getNetImage(url,
						new ImgDataListener() {

							public void OnReceive(Bitmap bitmap) {
								if (bitmap != null) {
									ImageView img = new ImageView(
											SetGuideInfoActivity.this);
									// Converted from dp to pixels for the current screen; at
									// density 2.0, 50dp gives a 100px side and the 9dp margin
									// gives 18px.
									int width = (int) TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													50,
													getResources()
															.getDisplayMetrics());
									int right = (int) TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													9,
													getResources()
															.getDisplayMetrics());
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
											width);
									lp.rightMargin = right;
									lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
									// CENTER_CROP fills the square cell from a photo of any aspect
									// ratio by cutting the overflow rather than letterboxing.
									img.setScaleType(ImageView.ScaleType.CENTER_CROP);
									img.setImageBitmap(bitmap);
									img_list.addView(img, lp);
								}
							}

							public void OnError(String error) {
							}
						});
	}
}
