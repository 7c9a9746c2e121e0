/*
 * Base fragment activity offering the same mobile-or-Wi-Fi check as BaseActivity. Each check also
 * records its result in IDaoYou.netConnect and shows a long toast when offline. It also has a
 * short toast helper.
 */
package com.cydatra.aidaoyou.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.cydatra.aidaoyou.global.IDaoYou;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public boolean isConnection() {
		boolean connection = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Offline means mobile is absent or disconnected and Wi-Fi is disconnected. The static
		// flag therefore reflects the latest check made by any subclass.
		if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
			Toast.makeText(getApplicationContext(), "网络不可用,请检查...",
					Toast.LENGTH_LONG).show();
			IDaoYou.netConnect = false;
		}else{
			IDaoYou.netConnect = true;
			connection = true;
		}
		return connection;
	}
	
	public void showMsg(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
