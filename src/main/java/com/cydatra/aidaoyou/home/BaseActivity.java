/*
 * Base activity that gives subclasses a connectivity check over the mobile and Wi-Fi networks and
 * a short toast helper.
 */
package com.cydatra.aidaoyou.home;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public boolean isConnection() {
		boolean state = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Returns true when either the mobile or the Wi-Fi network is connected. The mobile info
		// is null-checked because a device may report no mobile network.
		if ((mobNetInfo != null && mobNetInfo.isConnected()) || wifiNetInfo.isConnected()) {
			state = true;
		}
		return state;
	}

	public void showMsg(String msg) {
		// The toast uses the application context, so it does not hold on to this activity.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
