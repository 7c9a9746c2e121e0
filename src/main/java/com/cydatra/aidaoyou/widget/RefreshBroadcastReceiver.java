package com.cydatra.aidaoyou.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receives the app's own refresh broadcasts ("update_user_info", "update_orders", "liveimage"),
 * which it sends with sendBroadcast; subclasses say in onReceive what to reload.
 */
public abstract class RefreshBroadcastReceiver extends BroadcastReceiver {

	private Context mContext;

	/**
	 * Registers on the given context itself, so that context may also unregister it.
	 */
	public void register(Context context, IntentFilter filter) {
		mContext = context;
		// from Android 13 on a receiver says whether other apps may reach it; these broadcasts
		// come only from this app
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	/**
	 * Unregisters from the context given to register.
	 */
	public void unregister() {
		mContext.unregisterReceiver(this);
	}
}
