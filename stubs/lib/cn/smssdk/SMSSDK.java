/*
 * Stand-in for the SMS verification SDK's entry class, which no registry serves.
 * No message service is contacted: the pages in cn.smssdk.gui write the codes they
 * "send" to the log, so initialising needs no key and does nothing.
 */
package cn.smssdk;

import android.content.Context;

public class SMSSDK {

	private SMSSDK() {
	}

	public static void initSDK(Context context, String appKey, String appSecret) {
	}
}
