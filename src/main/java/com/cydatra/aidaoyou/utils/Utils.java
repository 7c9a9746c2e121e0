/*
 * Static helpers for the login values kept by PreferenceUtil and for the photo flow: pick from the
 * gallery or camera, crop the image, and compress it to a JPEG file. Both pick methods record
 * their activity in a weak reference, and crop later reads it, so crop only works after one of
 * them has been called.
 */
package com.cydatra.aidaoyou.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

public class Utils {

	/** 最近一次选图/拍照的 Activity，裁剪结果也返回给它 */
	private static WeakReference<Activity> photoActivity;

	/**
	 * 登录令牌参数，未登录时为 "&suc_token=&sec_token="
	 */
	public static String getTokenString(Context context) {
		PreferenceUtil p = PreferenceUtil.getInstance(context);
		// With no stored tokens, both values are empty but the parameter names are still sent.
		return "&suc_token=" + p.getString("suc_token", "") + "&sec_token=" + p.getString("sec_token", "");
	}

	/**
	 * "guide" 或 "user"，未登录时为 null
	 */
	public static String getRole(Context context) {
		return PreferenceUtil.getInstance(context).getString("role", null);
	}

	public static boolean isLogin(Context context) {
		return PreferenceUtil.getInstance(context).getBoolean("login", false);
	}

	/**
	 * 从相册选图
	 */
	public static void getImgFromGallery(Activity activity, int requestCode) {
		// The weak reference lets a finished activity be collected; crop then does nothing.
		photoActivity = new WeakReference<Activity>(activity);
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照，照片存入 file
	 */
	public static void getImgFromCamera(Activity activity, File file, int requestCode) {
		photoActivity = new WeakReference<Activity>(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full photo into this file instead of returning it in the
		// result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	public static boolean hasSdcard() {
		// True only while external storage is mounted for reading and writing.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 裁剪图片，结果以 "data"（Bitmap）返回给最近一次选图/拍照的 Activity
	 */
	public static void crop(Uri uri, int requestCode) {
		// Returns quietly when no pick happened first or when that activity has been collected.
		Activity activity = photoActivity == null ? null : photoActivity.get();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// A 1:1 aspect ratio together with the 300x300 output gives a square bitmap.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 图片随结果一起返回，尺寸不宜过大
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出图片格式
		intent.putExtra("noFaceDetection", true); // no face detection
		// The bitmap comes back inside the result Intent under "data", which is why the output is
		// kept small.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 压缩为 JPEG（不超过约 100K）写入文件
	 */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		if (bmp == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality drops by 10 each pass while the data exceeds 100 KiB, and never goes below 10.
		// For example, 250 KB at 90, 150 KB at 80 and 90 KB at 70 stops at 70; output still too
		// large at quality 10 is written anyway.
		int quality = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > 100 * 1024 && quality > 10) {
			baos.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		try {
			// Replaces any existing file, and the write happens only after the loop has chosen a
			// quality.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
