package com.cydatra.aidaoyou.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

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
		context.registerReceiver(this, filter);
	}

	/**
	 * Unregisters from the context given to register.
	 */
	public void unregister() {
		mContext.unregisterReceiver(this);
	}
}
