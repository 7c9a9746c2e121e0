/*
 * Shows a guide's authentication application and lets the user submit or resubmit it with an auth
 * type, a country and city, and a cropped photo. onCreate reads an optional "auth" extra: status 3
 * shows the rejection reason and switches the submission to "update", and any other status makes
 * the upload button, city row and type row unclickable and shows the stored image. A photo comes
 * from camera or gallery through the popup menu, goes through a crop request, and lands in the
 * bitmap field via onActivityResult. commitAuthInfo posts the collected fields plus the compressed
 * bitmap, and the handler closes the progress dialog a second after the reply. finish() recycles
 * the bitmap and deletes the temporary file.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.Auth;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CustomPopupWindow;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideAuthCommit extends Activity implements View.OnClickListener {
	private static final String TAG = GuideAuthCommit.class.getSimpleName();
	/**
	 * The four request codes are told apart only by value in onActivityResult, so they must stay
	 * distinct.
	 */
	private static final int CITY_SELECT = 9;
	private static final int PHOTO_REQUEST_CAMERA = 10;
	/**
	 * One fixed path in the external storage root serves both as the camera's output target and as
	 * the compressed upload file, so each use overwrites the last.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private static final int PHOTO_REQUEST_GALLERY = 11;
	private static final int PHOTO_REQUEST_CUT = 12;
	private Activity activity;
	private ImageView auth_img; // 认证图片
	private TextView no_auth;
	private TextView auth_city;
	private TextView tv_auth_type; // 认证资料的类型
	private Button commitBtn; // 提交按钮
	private Uri mUri;
	private Button uploadBtn;
	private File tempFile = null;
	private int authType = 0; // 认证类型
	private int authId = 0; // 认证项的认证id
	/**
	 * -1 means no place has been chosen; commitAuthInfo then sends an empty string for that field.
	 */
	private int countryId = -1;
	private int cityId = -1;
	private int applyed = 0; // 已经申请认证,0:没申请， 1：已申请待审核，2：已过审核， 3:审核没过
	private String city;
	private String country;
	private String photo_path;
	private CustomPopupWindow menuWindow;
	private AlertDialog dlg;
	private Bitmap bitmap; // bitmap 对象
	private RelativeLayout rl_city;
	private RelativeLayout rl_auth_type;
	private SmallDialog dialog;
	/**
	 * "insert" for a first application; it becomes "update" for a rejected one, and only then is
	 * auth_id sent.
	 */
	private String to_act = "insert";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_auth_commit);
		activity = this;
		// One progress dialog is reused by every commit and is closed only by the handler.
		dialog = new SmallDialog(this, "", 0f);
		auth_img = (ImageView) findViewById(R.id.auth_img);
		no_auth = (TextView) findViewById(R.id.no_img);
		auth_city = (TextView) findViewById(R.id.auth_city);
		tv_auth_type = (TextView) findViewById(R.id.auth_type);
		commitBtn = (Button) findViewById(R.id.commit_btn);
		uploadBtn = (Button) findViewById(R.id.upload_btn);
		rl_city = (RelativeLayout) findViewById(R.id.rl_citye);
		rl_auth_type = (RelativeLayout) findViewById(R.id.rl_auth_type);

		// With no extra the form stays editable and the empty-image notice is shown.
		Auth auth = getIntent().getParcelableExtra("auth");
		if (auth != null) {
			authId = auth.getAuth_id();
			applyed = auth.getIs_applyed();
			if (applyed == 3) {
				String reason = auth.getReason(); // 审核没通过的原因
				no_auth.setText("认证失败:" + reason);
				no_auth.setVisibility(View.VISIBLE);
				to_act = "update";
			} else {
				// 非审核失败状态，禁止修改资料
				uploadBtn.setClickable(false);
				uploadBtn.setBackgroundResource(R.drawable.orange_disable_btn);
				rl_city.setClickable(false);
				rl_auth_type.setClickable(false);
				getAuthImage(auth.getThumb_url());
			}
			// Runs in both branches so authType and its label match the stored application even
			// when editing is locked.
			setAuthType(auth.getAuth_type());
		} else {
			no_auth.setVisibility(View.VISIBLE);
		}
	}

	// 已经认证过了，则显示认证的图片
	private void getAuthImage(String url) {
		NetComTools.getInstance(this).loadNetImage(auth_img, url,
				R.drawable.default_user_photo, 0, 0);
	}

	/**
	 * Codes 1 to 4 map to labels; any other code still sets authType, which is then posted, but
	 * leaves the label empty.
	 */
	private void setAuthType(int authType) {
		this.authType = authType;
		String type = "";
		switch (authType) {
		case 1:
			type = "爱导游签约导游";
			break;
		case 2:
			type = "个人身份认证";
			break;
		case 3:
			type = "旅行社认证";
			break;
		case 4:
			type = "机构认证";
			break;
		}
		tv_auth_type.setText(type);
	}

	/**
	 * Overwrites authType, authId and to_act from the server's current application; a false
	 * result, a missing key or an empty thumb_url leaves the empty-image notice visible.
	 */
	private void getAuthInfo() {
		String url = MyConfig.HOST + "user.php?act=controlauth"
				+ Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jo) {
				try {
					boolean result = jo.getBoolean("result");
					if (result) {
						JSONObject data = jo.getJSONObject("data");
						String apply_time = data.getString("apply_time");

						authType = data.getInt("auth_type");
						authId = data.getInt("auth_id");
						to_act = data.getString("to_act"); // 如果是审核没通过 to_act 为update指令
						String url = data.getString("thumb_url");

						if (!url.isEmpty()) {
							NetComTools.getInstance(GuideAuthCommit.this)
									.loadNetImage(auth_img, url,
											R.drawable.default_user_photo,
											0, 0);
						} else {
							no_auth.setVisibility(View.VISIBLE);
						}
					} else {
						no_auth.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					no_auth.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void OnError(String res) {

			}
		});
	}

	/**
	 * Goes through the overridden finish so the bitmap and temp file are released.
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 上传图片
	 * 
	 * @param v
	 */
	public void uploadImg(View v) {
		// Built once and reused; its three item ids route clicks back to onClick.
		if (menuWindow == null) {
			menuWindow = new CustomPopupWindow(this,
					R.layout.pop_up_pick_photo, new int[] {R.id.take_photo,R.id.pick_photo,R.id.pop_cancel}, this);
		}
		menuWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 提交资料
	public void commitAuthInfo(View v) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = MyConfig.HOST + "user.php?act=applyauth"
				+ Utils.getTokenString(this); // 提交资料的url

		// Example: countryId 12 posts "12", while the unset -1 posts "".
		String gc_id = "";
		String gct_id = "";
		if (countryId != -1) {
			gc_id = countryId + "";
		}

		if (cityId != -1) {
			gct_id = cityId + "";
		}

		params.put("guide_country", gc_id);
		params.put("guide_city", gct_id);
		if ("update".equals(to_act)) {
			params.put("auth_id", authId + "");
		}
		params.put("auth_type", authType);
		params.put("to_act", to_act);
		// The cropped bitmap is written to the temp file; it is still shown, so finish() frees it,
		// not the commit, and a second commit posts it again.
		if (bitmap != null) {
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			Utils.compressBmpToFile(bitmap, tempFile);
			try {
				params.put("pic", tempFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Re-shown only if a previous commit's dialog is already gone.
		if (!dialog.isShowing()) {
			dialog.show();
		}

		dialog.setContent("正在提交资料...");
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				try {
					JSONObject jo = new JSONObject(str);
					boolean result = jo.getBoolean("result");
					if (result) {
						// The temp file is removed only after a successful reply; on failure it
						// stays, and the next commit rewrites it from the bitmap anyway.
						if (tempFile != null) {
							tempFile.delete();
							tempFile = null;
						}
						dialog.setContent("资料提交成功");
						// Both the 0 and the 1 message just close the dialog; the one-second delay
						// leaves the status text readable.
						handler.sendEmptyMessageDelayed(0, 1000);
					} else {
						// On a false result the server's message from "data" replaces the progress
						// text.
						String data = jo.getString("data");
						dialog.setContent(data);
						handler.sendEmptyMessageDelayed(1, 1000);
					}
				} catch (JSONException e) {
					// An unparseable body leaves the progress text as it was and still closes the
					// dialog.
					handler.sendEmptyMessageDelayed(1, 1000);
					Log.e(TAG, e.toString());
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dialog.setContent("资料提交失败" + ":" + arg2);
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		});
	}

	// 选择认证类型
	public void selectAuthType(View v) {
		// Status 2 means approved, so the type can no longer be changed.
		if (applyed == 2) {
			return;
		}
		// The dialog is built once; show() comes before setContentView on its window so the custom
		// layout replaces the one AlertDialog installs when first shown.
		if (dlg == null) {
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_auth_type);
			TextView guide1 = (TextView) window.findViewById(R.id.guide1);
			TextView guide2 = (TextView) window.findViewById(R.id.guide2);
			TextView guide3 = (TextView) window.findViewById(R.id.guide3);
			TextView guide4 = (TextView) window.findViewById(R.id.guide4);
			guide1.setOnClickListener(this);
			guide2.setOnClickListener(this);
			guide3.setOnClickListener(this);
			guide4.setOnClickListener(this);
		}
		if (!dlg.isShowing()) {
			dlg.show();
		}

	}

	// 选择城市
	public void selectCity(View v) {
		// The chosen place returns to onActivityResult under CITY_SELECT.
		Intent intent = new Intent(this, CitySelectActivity.class);
		startActivityForResult(intent, CITY_SELECT);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, a cancelled city pick included, deletes an existing temp file and
		// returns before data, which may be null, is read.
		if (resultCode != Activity.RESULT_OK) {
			if (tempFile != null && tempFile.exists()) {
				tempFile.delete();
			}
			return;
		}
		switch (requestCode) {
		case CITY_SELECT:
			country = data.getStringExtra("country");
			city = data.getStringExtra("city");
			countryId = data.getIntExtra("country_id", -1);
			cityId = data.getIntExtra("city_id", -1);
			toggleButton();
			auth_city.setText(country + " " + city);
			break;
		// The camera wrote into tempFile, prepared in onClick, so that file is what gets cropped;
		// the cropped result returns as PHOTO_REQUEST_CUT.
		case PHOTO_REQUEST_CAMERA:
			if (Utils.hasSdcard()) {
				Utils.crop(Uri.fromFile(tempFile), PHOTO_REQUEST_CUT);
			} else {
				Toast.makeText(this, "存储卡不存在无法存储图片", Toast.LENGTH_SHORT).show();
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			Utils.crop(data.getData(), PHOTO_REQUEST_CUT);
			break;
		case PHOTO_REQUEST_CUT:
			try {
				// The cropped image comes back as the "data" extra; any exception here is only
				// printed and leaves the previous image and state.
				bitmap = data.getParcelableExtra("data");
				auth_img.setImageBitmap(bitmap);
				toggleButton();
				no_auth.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * The default back key handling also calls finish, so this cleanup covers that exit too.
	 */
	public void finish() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle(); // 回收资源
		}
		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}
		super.finish();
	}

	// 提交结束后延时关闭进度框
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				dialog.dismiss();
				break;
			}
		}
	};

	// 使按钮可以点击
	private void toggleButton() {
		// Called after any single choice of city, photo or type, so the commit button becomes
		// active before all three are set.
		commitBtn.setBackgroundResource(R.drawable.orange_enable_btn);
		commitBtn.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide1:
		case R.id.guide2:
		case R.id.guide3:
		case R.id.guide4:
			TextView tv = (TextView) v;
			tv_auth_type.setText(tv.getText());
			// Example: tapping guide3 gives code 3, and setAuthType relabels it "旅行社认证",
			// overriding the text copied just before.
			setAuthType(v.getId() == R.id.guide1 ? 1 : v.getId() == R.id.guide2 ? 2 : v.getId() == R.id.guide3 ? 3 : 4);
			toggleButton();
			dlg.dismiss();
			break;
		case R.id.take_photo:
			menuWindow.dismiss();
			// The file is created ahead of time so the camera has a target; a creation failure is
			// only printed.
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			if (!tempFile.exists()) {
				try {
					tempFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Utils.getImgFromCamera(this, tempFile, PHOTO_REQUEST_CAMERA);
			break;
		case R.id.pick_photo:
			menuWindow.dismiss();
			Utils.getImgFromGallery(this,PHOTO_REQUEST_GALLERY);
			break;
		case R.id.pop_cancel:
			menuWindow.dismiss();
			break;
		}
	}
}
