/*
 * A lazily created singleton over the one private SharedPreferences file named by NAME. It holds
 * the application context, so every read and write goes through that context. Writes use commit,
 * which saves synchronously on the calling thread.
 */
package com.cydatra.aidaoyou.utils;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * 本地配置（登录令牌、角色、登录状态）
 */
public class PreferenceUtil {

	private static final String NAME = "idaoyoo";

	private static PreferenceUtil instance;

	/**
	 * Stays null until getInstance receives a usable context; any read or write before then fails
	 * with NullPointerException.
	 */
	private Context mContext;

	private PreferenceUtil() {
	}

	/**
	 * 只保存应用的 Context：传入 Application 时直接保存它；其它 Context 只在还没有保存时取一次
	 * getApplicationContext()。可传 null 或还没有 base context 的 Activity（字段初始化时），
	 * 此时沿用已保存的 Context。
	 */
	public static synchronized PreferenceUtil getInstance(Context context) {
		// The method is synchronized, so concurrent first calls still create just one instance.
		if (instance == null) {
			instance = new PreferenceUtil();
		}
		// An Application always replaces the stored context, even when one is already set.
		if (context instanceof Application) {
			instance.mContext = context;
		} else if (instance.mContext == null && context != null
				&& !(context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null)) {
			// An Activity whose base context is not attached yet would fail here, which is why the
			// check above skips it.
			instance.mContext = context.getApplicationContext();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		// commit blocks until the value is written, and its success flag is discarded.
		getPreferences().edit().putString(key, value).commit();
	}

	public void saveBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		getPreferences().edit().remove(key).commit();
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}
}
