/*
 * Application subclass that keeps app-wide static state: a network flag, a debug flag, the guide
 * flag, the current city, the current user and the list of registered activities. On creation it
 * builds MyConfig.HOST from resources and sets the guide flag from the stored role. Activities add
 * themselves through saveActivity. loginOut then finishes every one of them, and exitApp also ends
 * the process.
 */
package com.cydatra.aidaoyou.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 爱导游应用的上下文
 * 
 */
public class IDaoYou extends Application {
	private final static String TAG = IDaoYou.class.getSimpleName();

	// application instance
	private static IDaoYou instance = null;

	// net connect
	public static boolean netConnect = false;

	// debug message
	public static boolean debug = false;

	// is guide tourist
	public static boolean guide = false;

	// current city geo infomation
	public static String CurrentCity;

	public static int lastActivityId;

	// current user
	public static User my;

	// all activity stack
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();

	/**
	 * Android constructs the Application itself, so instance ends up pointing at the
	 * framework-created object.
	 */
	public IDaoYou() {
		instance = this;
	}

	public IDaoYou getInstance() {
		if (instance == null) {
			instance = new IDaoYou();
		}
		return instance;
	}

	public static void setMy(User my) {
		IDaoYou.my = my;
	}

	public static User getMy() {
		return my;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String[] host = this.getResources().getStringArray(R.array.site_url);
		MyConfig.HOST = "http://" + host[0] + "/" + host[1] + "/";
		String role = Utils.getRole(this);
		// A null role, or any role other than "guide", leaves guide unchanged; nothing here sets
		// it back to false.
		if (role != null) {
			if (role.equals("guide")) {
				guide = true;
			}
		}

	}

	// 网络监听
	public boolean isNetWorkOn() {
		boolean netSataus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result stays false.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			netSataus = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}

	public void saveActivity(Activity activity) {
		// There is no duplicate check, so an activity saved twice is listed twice.
		allActivity.add(activity);
	}

	public static Activity getActivityByName(String name) {
		Activity getac = null;
		// Matches on a substring of the fully qualified class name. The loop does not stop at a
		// match, so the last matching activity in the list is returned, and null is returned when
		// none matches.
		Iterator it = allActivity.iterator();
		while (it.hasNext()) {
			Activity ac = (Activity) it.next();
			if (ac.getClass().getName().indexOf(name) >= 0) {
				getac = ac;
			}
		}
		return getac;
	}

	// 退出程序，如退出登录、异常退出
	public static void exitApp() {
		// Every saved activity is finished before the process is killed.
		loginOut();
		System.exit(0);
	}

	public static void loginOut() {
		ArrayList<Activity> allActivity = getAllActivity();
		// 结束所有已保存的activity
		for (Activity activity : allActivity) {
			System.out.println("activityName" + activity.getClass().getName());
			activity.finish();
		}
	}

	public static ArrayList<Activity> getAllActivity() {
		return allActivity;
	}

	public static void setDebug(boolean debug) {
		IDaoYou.debug = debug;
	}
}
