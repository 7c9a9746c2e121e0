/*
 * Displays and edits the user's profile: nickname, sex, location, intro and photo. onCreate fills
 * the views from a User passed in the intent extra "user". When no User is given, it requests the
 * profile from the server and hands the JSON to handler, which fills the views. Changing the photo
 * runs as a chain of activity results: a picked image's uri is kept in mUri, sent to a crop
 * activity that writes back to the same uri, and then turned into a file path in photo_path. The
 * save button gathers the fields into params and file_map and passes them, with the photo file, to
 * NetComTools.uploadFile.
 */
package com.cydatra.aidaoyou.main;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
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

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.user.UserIntroductionUpdate;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CustomPopupWindow;
import com.zhiyicx.aidaoyou.http.FileUploadListener;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoogLookingZhiliaoActivty extends BaseActivity implements View.OnClickListener {
	RelativeLayout gegrenzhongxing_layout = null;
	LinearLayout gerenzhongxing_name_layout = null;
	LinearLayout gerenzhongxing_sex_layout = null;
	LinearLayout gerenzhongxing_add_layout = null;
	LinearLayout gerenzhongxing_geren_layout = null;
	private RelativeLayout rl_user_intro;
	private static final String TAG = "VisitorInfoSet";
	/**
	 * Filesystem path of the cropped photo; it stays empty until a crop result arrives, and while
	 * it is empty, save puts null under the "pic" key.
	 */
	private String photo_path = "";
	private TextView user_intro;
	private ImageView user_photo;
	private EditText nick_name;
	private TextView user_sex;
	private TextView user_location;

	/**
	 * Request fields and files for the save upload; both maps live as long as the activity, so
	 * each save overwrites the same keys rather than starting from empty maps.
	 */
	private Map<String, File> file_map = new HashMap<String, File>();
	private Map<String, String> params = new HashMap<String, String>();

	private Intent mIntent;
	/**
	 * Uri of the chosen image, kept across two activity results: set on request code 1 and read
	 * again on request code 2 after the crop has written into it.
	 */
	private Uri mUri;
	private Button save_btn;
	/**
	 * Receives the outcome of loadData: what 0 carries the profile JSONObject to show, and what 1
	 * carries a server message shown as a toast.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					JSONObject data = (JSONObject) msg.obj;
					try {
						int sex_int = data.getInt("sex");
						String sex;
						// Server sex code 1 shows 男; any other value shows 女.
						if (sex_int == 1) {
							sex = "男";
						} else {
							sex = "女";
						}
						// The server key is spelled "nike_name", and save sends the same key back.
						String user_name = data.getString("nike_name");
						String user_country = data.getString("user_country");
						String user_city = data.getString("user_city");
						String head_thumb = data.getString("head_thumb");
						String intro = data.getString("intro");
						nick_name.setText(user_name);
						user_sex.setText(sex);
						// Location is shown as country and city joined by one space, e.g. "China
						// Beijing".
						user_location.setText(user_country + " " + user_city);
						user_intro.setText(intro);
						NetComTools.getInstance(LoogLookingZhiliaoActivty.this).loadNetImage(user_photo, head_thumb,
								R.drawable.default_user_photo, 0, 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Toast.makeText(LoogLookingZhiliaoActivty.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	private CustomPopupWindow menuWindow;
	private RelativeLayout gerenzhongxin_relat_zhiliao_xiugai_haed;
	private LinearLayout touxiang_touxiang_lin;
	private Button touxiang_zhaopian;
	private Button touxiang_xiangche;
	private Button touxiang_quxiao;
	private Button title_back;

	private User mUser;

	View.OnClickListener gerenzhongxin_btn_zhiliao_xiugai_ok_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener touxiang_touxiang_lin_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			touxiang_touxiang_lin.setVisibility(View.GONE);
		}
	};

	View.OnClickListener touxiang_zhaopian_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			xiangji();
		}
	};

	View.OnClickListener gerenzhongxin_relat_zhiliao_xiugai_haed_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			touxiang_touxiang_lin.setVisibility(View.VISIBLE);
		}
	};

	View.OnClickListener touxiang_quxiao_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			touxiang_touxiang_lin.setVisibility(View.GONE);
		}
	};

	View.OnClickListener gerenzhongxin_zhiliao_xiugai_btn_left_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/* 个人资料 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loogking_youke_zhiliao);
		// mUser must be read before initData, which uses it to choose between showing local data
		// and asking the server; it is null when the intent carries no "user" extra.
		mUser = (User) getIntent().getParcelableExtra("user");
		initView();
		initData();

	}

	private void initView() {
		// Binds the profile views; save_btn and user_photo route to onClick below, which
		// dispatches by view id.
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
		user_photo = (ImageView) findViewById(R.id.user_photo);
		nick_name = (EditText) findViewById(R.id.nick_name);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_location = (TextView) findViewById(R.id.user_location);
		user_intro = (TextView) findViewById(R.id.user_intro);
		user_photo.setOnClickListener(this);

	}

	private void initData() {
		// A passed-in User is shown directly with no network call; otherwise loadData fetches the
		// same fields.
		if (mUser != null) {
			nick_name.setText(mUser.getNick_name());
			user_sex.setText(mUser.getSex());
			user_location.setText(mUser.getCountry() + " " + mUser.getCity());
			user_intro.setText(mUser.getUser_description());
			NetComTools.getInstance(LoogLookingZhiliaoActivty.this).loadNetImage(user_photo, mUser.getUser_face(),
					R.drawable.default_user_photo, 0, 0);
		} else {
			loadData();

		}

	}

	private void loadData() {
		// A GET to user.php with act=getuinfo, with the token string from Utils appended.
		String path = MyConfig.HOST + "user.php?act=getuinfo" + Utils.getTokenString(LoogLookingZhiliaoActivty.this);
		NetComTools.getInstance(LoogLookingZhiliaoActivty.this).getNetJson(path, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				Log.d(TAG, jsonObject.toString());
				// what starts at 1, so only a true result with a data object switches it to 0; a
				// false result sends the server's data text for a toast.
				Message msg = new Message();
				msg.what = 1;
				try {
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						msg.what = 0;
						msg.obj = jsonObject.getJSONObject("data");
					} else {
						msg.obj = jsonObject.getString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Sending in finally means handler gets a message even when parsing throws.
					handler.sendMessage(msg);
				}
			}

			@Override
			public void OnError(String error) {

			}
		});
	}

	public void xiangji() {
		// Starts the camera with request code 1, the same code the gallery pick uses, so its
		// result goes through the same branch of onActivityResult that starts the crop.
		Intent xiangji = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(xiangji, 1);
	}

	/* 对应个人资料显示名字的按钮 */
	public void gerenzhongxin_relat_zhiliao_xiugai_name(View v) {
		YoukeDituName();
	}

	public void YoukeDituName() {
		Intent intent = new Intent();
		intent.setClass(this, DaoyouZhiliaoName.class);
		startActivity(intent);
	}

	/* 对应个人资料显示名字cancle */
	public void gerenzhongxing_name_cancle_btn(View v) {
		gerenzhongxing_name_layout.setVisibility(View.GONE);
	}

	/* 对应个人资料显示性别的按钮 */
	public void gerenzhongxin_relat_zhiliao_xiugai_sex(View v) {
		gerenzhongxing_sex_layout.setVisibility(View.VISIBLE);
	}

	/* 对应个人资料显示性别cancle */
	public void gerenzhongxing_sex_cancle_btn(View v) {
		gerenzhongxing_sex_layout.setVisibility(View.GONE);
	}

	/* 对应个人资料显示地区的按钮 */
	public void gerenzhongxin_relat_zhiliao_xiugai_add(View v) {
		YoukeDituTiaozhuan();
	}

	public void YoukeDituTiaozhuan() {
		Intent intent = new Intent();
		intent.setClass(this, DaoyouZhiliaoDiqu.class);
		startActivity(intent);
	}

	/* 对应个人资料显示地区cancle */
	public void gerenzhongxing_add_cancle_btn(View v) {
		gerenzhongxing_add_layout.setVisibility(View.GONE);
	}

	/* 对应个人资料显示个人中心的按钮 */
	public void gerenzhongxin_relat_zhiliao_xiugai_geren(View v) {
		YoukeDituGerenzhongxin();
	}

	public void YoukeDituGerenzhongxin() {
		Intent intent = new Intent();
		intent.setClass(this, DaoyouZhiliaoGerenzhongxing.class);
		startActivity(intent);
	}

	/* 对应个人资料显示个人中心cancle */
	public void gerenzhongxing_geren_cancle_btn(View v) {
		gerenzhongxing_geren_layout.setVisibility(View.GONE);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save_btn:
				// Builds the upload from the current screen. The sex text is mapped back to the
				// server code: 男 to 1, 女 to 2, anything else to 0. For example, a label showing 女
				// sends sex=2.
				String url = MyConfig.HOST + "user.php?act=setuinfo" + Utils.getTokenString(this);
				String nike_name = nick_name.getText().toString();
				params.put("nike_name", nike_name);
				String sex = "";
				if ("男".equals(user_sex.getText().toString())) {
					params.put("sex", "1");
					sex = "1";
				} else if ("女".equals(user_sex.getText().toString())) {
					params.put("sex", "2");
					sex = "2";
				} else {
					params.put("sex", "0");
					sex = "0";
				}
				// Country and city come from mUser, not from the location view; with no User
				// passed in, both are sent as "-1".
				String country = mUser == null ? "-1" : mUser.getCountry();
				String city = mUser == null ? "-1" : mUser.getCity();
				// Only city and country are URL-encoded here; nike_name goes into params as typed.
				params.put("user_city", URLEncoder.encode(city));
				params.put("user_country", URLEncoder.encode(country));
				Log.d("DEBUG", "资料上传参数:" + nike_name + " " + sex + " " + country + " " + city);
				// With no cropped photo, "pic" maps to null rather than being left out of
				// file_map.
				file_map.put("pic", photo_path.isEmpty() ? null : new File(photo_path));
				uploadFile(url);
				break;

			case R.id.user_photo:
				// The popup is built once and reused; its take_photo, pick_photo and pop_cancel
				// buttons call back into this same onClick.
				if (menuWindow == null) {
					menuWindow = new CustomPopupWindow(this, R.layout.pop_up_pick_photo, new int[]{R.id.take_photo,
							R.id.pick_photo, R.id.pop_cancel}, this);
				}
				// 显示窗口
				menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				break;
			case R.id.pick_photo:
				menuWindow.dismiss();
				// Gallery pick uses request code 1, which onActivityResult answers by starting the
				// crop.
				LoogLookingZhiliaoActivty.getImageFromPhoto(this, 1);
				break;
			case R.id.take_photo:
				menuWindow.dismiss();
				break;
			case R.id.pop_cancel:
				menuWindow.dismiss();
				break;
			default:
				break;
		}
	}

	private void updateUserInfo(String url) {
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {

			}

			@Override
			public void OnError(String error) {

			}
		});
	}

	private void uploadFile(String url) {
		// Shows the server's data message as a toast whether result is true or false; OnError has
		// no body, so an upload error produces no message here.
		NetComTools.getInstance(LoogLookingZhiliaoActivty.this).uploadFile(url, file_map, params,
				new FileUploadListener() {
					@Override
					public void OnReceive(JSONObject response) {
						try {
							boolean result = response.getBoolean("result");
							Toast.makeText(LoogLookingZhiliaoActivty.this, response.getString("data"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String error) {

					}
				});
	}

	public static void getImageFromPhoto(Context context, int REQUE_CODE_PHOTO) {
		// Opens a picker over external image media; the context is cast to Activity to start it
		// for a result, so callers must pass an Activity.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) context).startActivityForResult(intent, REQUE_CODE_PHOTO);

	}

	public static File getImageFromCamer(Context context, File mime_photo_path, int REQUE_CODE_CAMERA, Intent data) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Names the target file by the current time in milliseconds inside mime_photo_path, e.g.
		// dir/1700000000000.jpg, and returns it so the caller knows where the photo will be
		// written.
		File cameraFile = new File(mime_photo_path.getAbsoluteFile() + "/" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		((Activity) context).startActivityForResult(intent, REQUE_CODE_CAMERA);
		return cameraFile;
	}

	public static void startPhotoZoom(Context context, Uri uri, int REQUE_CODE_CROP) {
		// Requests a square 1:1 crop scaled to 500 by 500 JPEG and written back over the input
		// uri; with return-data false, the image is not put in the result intent, so the caller
		// reads the file at uri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出图片格式
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false); // 若为false则表示不返回数据
		((Activity) context).startActivityForResult(intent, REQUE_CODE_CROP);
	}

	public static Bitmap getBitmapFromUri(Uri uri, Context mContext) {
		// Returns null if opening or decoding the uri throws any exception.
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private String getImagePathFromPhone(Uri uri) {
		ContentResolver resolver = getContentResolver();
		String[] proj = {MediaStore.Images.Media.DATA};
		// Queries the media DATA column for the uri and returns the first row's value, the image's
		// path on disk.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	public void updatePhoto(View v) {
		touxiang_touxiang_lin.setVisibility(View.VISIBLE);
	}

	public void updateIntro(View v) {
		Intent intent = new Intent(LoogLookingZhiliaoActivty.this, UserIntroductionUpdate.class);
		intent.putExtra("intro", user_intro.getText().toString());
		// Request code 0 brings the edited intro back in the "intro" extra.
		startActivityForResult(intent, 0);
	}

	public void updateSex(View v) {

	}

	public void updateLocation(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, or results with no intent, are ignored, so photo_path and the intro
		// keep their old values.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
				case 0:// 修改简介
					String intro = data.getStringExtra("intro");
					user_intro.setText(intro);
					Log.d("DEBUG", intro);
					break;
				case 1:
					// The uri is kept in mUri because the crop result for code 2 arrives later and
					// needs it to resolve the path.
					mUri = data.getData();
					startPhotoZoom(LoogLookingZhiliaoActivty.this, mUri, 2);
					break;
				case 2:
					photo_path = getImagePathFromPhone(mUri);
					break;
			}
		}
	}
}
