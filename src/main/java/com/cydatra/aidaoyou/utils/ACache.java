/*
 * Keeps values as files named by key inside a folder under the app's cache directory: objects
 * through Java serialization, bitmaps as PNG. Reads return null when the file is missing, and
 * getAsObject also returns null when the file cannot be read; clear empties the folder.
 */
package com.cydatra.aidaoyou.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地文件缓存：每个名字是应用缓存目录下的一个文件夹，每个 key 一个文件
 */
public class ACache {

	private File mDir;

	private ACache(File dir) {
		mDir = dir;
	}

	public static ACache get(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		// The result is ignored, because mkdirs also returns false when the folder already exists.
		dir.mkdirs();
		return new ACache(dir);
	}

	public void put(String key, Serializable value) {
		try {
			// The key becomes the file name inside mDir, and an existing file with that name is
			// overwritten.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)));
			out.writeObject(value);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, Bitmap value) {
		try {
			FileOutputStream out = new FileOutputStream(new File(mDir, key));
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有缓存或读取失败时返回 null
	 */
	public Object getAsObject(String key) {
		File file = new File(mDir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 没有缓存时返回 null
	 */
	public Bitmap getAsBitmap(String key) {
		File file = new File(mDir, key);
		if (!file.exists()) {
			return null;
		}
		// decodeFile also returns null when the file exists but is not a decodable image.
		return BitmapFactory.decodeFile(file.getPath());
	}

	public void clear() {
		// listFiles returns null if the folder is missing or unreadable; only the files directly
		// inside it are deleted.
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
