/*
 * Shows the signed-in user's album in a grid, loads it from the server on create, and reloads it
 * after every change. The upload button opens a bottom popup whose buttons come back through
 * onClick, which starts PickPhotoActivity with a type; a RESULT_OK for PICK_PHOTO counts as a
 * change. A long press asks for confirmation and sends a delete request, and a successful reply is
 * also a change. Every change goes through photoChanged, which sets the result, broadcasts and
 * refetches into the shared photos list.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.UserPhotoMgrAdapter;
import com.cydatra.aidaoyou.bean.Photo;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CustomAlertDialog;
import com.cydatra.aidaoyou.widget.CustomPopupWindow;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户照片管理：上传、删除、查看生活照
 */
public class UserPhotoManager extends Activity implements View.OnClickListener {

	/**
	 * Request code checked in onActivityResult, so only results from PickPhotoActivity can trigger
	 * a reload.
	 */
	private static final int PICK_PHOTO = 1;

	private GridView gridview;
	private UserPhotoMgrAdapter adapter;
	/**
	 * Only getUserPhoto fills this list, and it clears it first, so repeated reloads never
	 * duplicate entries.
	 */
	private ArrayList<Photo> photos = new ArrayList<Photo>();
	/**
	 * Built on the first upload tap and reused afterwards; the take_photo, pick_photo and
	 * pop_cancel cases can dereference it because those buttons exist only inside this popup.
	 */
	private CustomPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photo_manager);

		findViewById(R.id.upload_photo).setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		// Wraps the adapter's cell so that a tap on the image opens GuidePhotoDisplay at the
		// tapped grid position.
		adapter = new UserPhotoMgrAdapter(this) {
			// 点击照片查看大图
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Set again on every getView because a recycled convertView would otherwise keep
				// the listener with an old position.
				view.findViewById(R.id.user_img).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserPhotoManager.this, GuidePhotoDisplay.class);
						intent.putExtra("currentItem", position);
						startActivity(intent);
					}
				});
				return view;
			}
		};
		// 长按删除照片
		adapter.setOnLongClickPhoto(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The cell's tag must hold its Photo; the id is captured now so the confirm button
				// deletes the photo that was pressed.
				final Photo photo = (Photo) v.getTag();
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(UserPhotoManager.this);
				builder.setMessage("确定删除这张照片吗？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deletePhoto(photo.getId());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		gridview.setAdapter(adapter);

		// The grid stays empty until the first server reply arrives.
		getUserPhoto();
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 上传照片
		case R.id.upload_photo:
			if (menuWindow == null) {
				menuWindow = new CustomPopupWindow(this, R.layout.pop_up_pick_photo, new int[] { R.id.take_photo,
						R.id.pick_photo, R.id.pop_cancel }, this);
			}
			// The grid is used only as the anchor that supplies the window; the popup is placed at
			// the bottom centre of the screen.
			menuWindow.showAtLocation(gridview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 拍照
		case R.id.take_photo:
			menuWindow.dismiss();
			// Type 1 is the camera and type 0 is the gallery, matching the two menu entries.
			pickPhoto(1);
			break;
		// 相册
		case R.id.pick_photo:
			menuWindow.dismiss();
			pickPhoto(0);
			break;
		case R.id.pop_cancel:
			menuWindow.dismiss();
			break;
		}
	}

	private void pickPhoto(int type) {
		Intent intent = new Intent(this, PickPhotoActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the album as it is and makes no request.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			photoChanged();
		}
	}

	/**
	 * 获取用户照片
	 */
	private void getUserPhoto() {
		// The token string begins with "&", so it is appended directly after the album path.
		String url = MyConfig.HOST + MyConfig.USER_ALBUM_URL + Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					// When result is false, or the JSON is malformed, the grid keeps its old
					// contents and no message is shown.
					if (jsonObject.getBoolean("result")) {
						JSONArray array = jsonObject.getJSONArray("data");
						// Cleared only after a successful reply, so a failed fetch never blanks
						// the grid.
						photos.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							photos.add(new Photo(obj.getInt("img_id"), obj.getString("thumb_url")));
						}
						// The adapter gets the same list each time, and the refresh redraws the
						// grid with the new entries.
						adapter.setArray(photos);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network errors are ignored, so the grid keeps whatever it showed before.
			@Override
			public void OnError(String error) {
			}
		});
	}

	/**
	 * 删除照片
	 */
	private void deletePhoto(int img_id) {
		// img_id is added as one more query parameter after the token pair.
		String url = MyConfig.HOST + MyConfig.DEL_PHOTO_URL + Utils.getTokenString(this) + "&img_id=" + img_id;
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if (jsonObject.getBoolean("result")) {
						photoChanged();
					} else {
						// On failure the server's "data" text is shown as the message.
						Toast.makeText(UserPhotoManager.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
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
	 * 照片有变化：重新获取，并通知调用页面和生活照的监听者
	 */
	private void photoChanged() {
		// RESULT_OK tells the caller the photos changed even if the user leaves with back; the
		// "liveimage" broadcast reaches other listeners; the refetch then redraws this grid.
		setResult(RESULT_OK);
		sendBroadcast(new Intent("liveimage"));
		getUserPhoto();
	}
}
