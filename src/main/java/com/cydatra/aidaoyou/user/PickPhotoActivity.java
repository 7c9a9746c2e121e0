/*
 * Lets the user take or choose one photo, previews it scaled to the screen, and uploads it as the
 * "pic" part to the live image endpoint. onCreate reads the "type" extra and opens the gallery
 * (request 0) or the camera (request 1, writing to temp_photo.jpg in the external storage root).
 * onActivityResult decodes the chosen image into bitmap and shows it in show_image. The confirm
 * handler rewrites that bitmap into the temp file and posts it. The reply text appears in the
 * SmallDialog, and one second later the handler finishes the activity with RESULT_OK or
 * RESULT_CANCELED. The cancel handler frees the bitmap and finishes with RESULT_CANCELED without
 * uploading.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.SmallDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PickPhotoActivity extends Activity{

	private ImageView show_image;
	private Bitmap bitmap;
	/**
	 * A single name is used both for the camera's output and for the compressed copy that gets
	 * uploaded, so the two share one file.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private Uri mUri;
	private SmallDialog dialog;
	/**
	 * 存放拍照后图片
	 */
	private File tempFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pick_photo_layout);
		show_image = (ImageView) findViewById(R.id.show_image);
		
		/**
		 * 0=相册
		 * 1=拍照
		 */
		int type = getIntent().getIntExtra("type", 0);
		
		// Any value other than 0, not only 1, takes the camera branch.
		if (type==0) {
			Utils.getImgFromGallery(PickPhotoActivity.this, 0);
		} else {
			// The file is created in advance so the camera has a target. If creation fails, the
			// error is only logged and the camera is still started.
			tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
			if (!tempFile.exists()) {
				try {
					tempFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Utils.getImgFromCamera(PickPhotoActivity.this, tempFile, 1);
		}
		
		// Built here but only shown by uploadImg. Touches outside cannot dismiss it, so the
		// delayed handler message is what closes it.
		dialog = new SmallDialog(this, "", 0f);
		dialog.setCanceledOnTouchOutside(false);
	}
	

	public void cancelUpload(View v) {
		// The recycled check avoids a second recycle if confirmUpload already freed the bitmap.
		if (bitmap!=null&&!bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
		setResult(Activity.RESULT_CANCELED, null);
		finish();
	}
	
	public void confirmUpload(View v) {
		// The upload always goes through the external storage file, even for gallery picks, so the
		// gallery original itself is never posted.
		String path = Environment.getExternalStorageDirectory()+"/"+PHOTO_FILE_NAME;
		
		tempFile = new File(path);
		// The upload sends the file, not the bitmap. That is why the bitmap can be recycled right
		// after uploadImg starts the asynchronous post, once the preview no longer shows it.
		Utils.compressBmpToFile(bitmap, tempFile);
		uploadImg();
		if (bitmap!=null&&!bitmap.isRecycled()) {
			show_image.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
	}
	/**
	 * 从图库或相机获取图片回调
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	  if(resultCode != RESULT_OK){   //此处的 RESULT_OK 是系统自定义得一个常量
	     if (tempFile!=null&&tempFile.exists()) {
	    	 tempFile.delete();
		 }
		 finish();
	  }
	switch (requestCode) { 
	   case 0: 
		   if (data==null) {
			finish();
			return;
		   }
		   
		   mUri = data.getData();
		   
		   // This local is fixed at false, so the else branch always runs and gallery images are
		   // decoded from their media-store file path.
		   boolean crop = false;
		   
		   if (crop) {
			   Utils.crop(mUri,2);
		   } else {
			   String path = getPathFromMedia(mUri);
			   bitmap = getJustBitmap(path);
			   show_image.setImageBitmap(bitmap);
		   }
	    break;
	    
	   case 1:
		   if (Utils.hasSdcard()) {
			   try {
				   // The camera wrote the full image into the temp file, so it is decoded from
				   // that path instead of from the returned Intent.
				   String path = Environment.getExternalStorageDirectory()+"/"+PHOTO_FILE_NAME;
				   bitmap = getJustBitmap(path);
				   show_image.setImageBitmap(bitmap);
			   } catch (Exception e) {
				   e.printStackTrace();
			   }
		   } else {
			   Toast.makeText(PickPhotoActivity.this, "存储卡不存在无法存储图片", Toast.LENGTH_SHORT).show();
		   }
		    break;
	   default : 
	    break;
	   } 
	super.onActivityResult(requestCode, resultCode, data); 
	} 
	
	
	private String getPathFromMedia(Uri uri) {
		String path = null;
		String[] projection = {MediaStore.Images.Media.DATA};
		// A null cursor leaves path null, and that null is passed on to getJustBitmap.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor!=null) {
			int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(colunm_index);
		}
		return path;
	}
	
	
	/**
	 * 按屏幕尺寸缩放获取图片的Bitmap
	 */
	private Bitmap getJustBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight; no pixel memory is allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;
		
		Display display = getWindowManager().getDefaultDisplay();
		
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		// Integer division gives the whole factor by which each side exceeds the screen, and the
		// larger factor is kept so both sides fit. For example, a 4000x3000 photo on a 1080x1920
		// screen gives 3 and 1, so sampleSize is 3. An image smaller than the screen gives 0,
		// which BitmapFactory treats like 1.
		int widthScale = imageWidth / screenWidth;
		int heightScale = imageHeight / screenHeight;
		
		int sampleSize = widthScale > heightScale ? widthScale : heightScale;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		return BitmapFactory.decodeFile(path, opts);
	}
	
	public void uploadImg() {
		// The dialog stays up for the whole upload. Every outcome below sets its text and
		// schedules the closing message one second later.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		if (tempFile==null) {
			dialog.setContent("上传失败");
			handler.sendEmptyMessageDelayed(UPLOAD_ERROR, 1000);
		} else {
			final String url = MyConfig.HOST+"user.php?act=uploadliveimg"+Utils.getTokenString(PickPhotoActivity.this);
			// A missing or zero-length file, for example when compressing wrote nothing, is
			// reported as not found instead of being posted.
			if (tempFile.exists() && tempFile.length()>0) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				 try {
					 // If the file disappears between the check and this put, the exception is
					 // only logged and the post is sent without the pic part.
					 params.put("pic", tempFile);
				 } catch (FileNotFoundException e) {
					 e.printStackTrace();
				 }
				 dialog.setContent("正在上传...");
				 client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String body = new String(responseBody);
					
					try {
						JSONObject jsonObject = new JSONObject(body);
						// The server answers with a boolean result; on failure its data field
						// holds the text shown to the user.
						if (jsonObject.getBoolean("result")) {
							dialog.setContent("图片上传成功");
							handler.sendEmptyMessageDelayed(UPLOAD_SUCCESS, 1000);
						} else {
							String data = jsonObject.getString("data");
							 dialog.setContent(data);
							handler.sendEmptyMessageDelayed(UPLOAD_ERROR, 1000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.setContent("图片上传失败");
						handler.sendEmptyMessageDelayed(UPLOAD_ERROR, 1000);
					}
					// The temp file is deleted after every response that reaches onSuccess,
					// including one that fails to parse.
					tempFile.delete();
					tempFile = null;
				}
					
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					 dialog.setContent("图片上传失败");
					handler.sendEmptyMessageDelayed(UPLOAD_ERROR, 1000);
					tempFile.delete();
					tempFile = null;
				}
			});
				 
				
			} else {
				dialog.setContent("图片不存在");
				handler.sendEmptyMessageDelayed(UPLOAD_ERROR, 1000);
			}
		
			
		}
	
	}
	
	private static final int UPLOAD_SUCCESS = 0x04;
	private static final int UPLOAD_ERROR = 0x05;
	
	/**
	 * Created together with the activity on the main thread, so the dialog dismissal, setResult
	 * and finish all run there.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPLOAD_SUCCESS:
				dialog.dismiss();
				setResult(Activity.RESULT_OK, null);
				finish();
				break;
			case UPLOAD_ERROR:
				dialog.dismiss();
				setResult(Activity.RESULT_CANCELED, null);
				finish();
				break;
			default:
				break;
			}
		};
	};
	
}
