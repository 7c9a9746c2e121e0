/*
 * Stand-in for the SMS verification SDK's phone number page, which no registry serves.
 * show() opens RegisterPage's dialog: the country code (default "86") and the phone number,
 * whose positive button "sends" a code (written to the log, see SmsViews), then the code.
 * Only the code sent closes the dialog and hands the entered zone and number to the callback.
 * The code is typed again by the user into the caller's own screen.
 * Fields are tagged "zone", "phone", "code"; the message line "message".
 */
package cn.smssdk.gui;

import android.content.Context;

public class PhoneRegisterPage {

	public interface OnRequestCode {
		void onComplete(String zone, String phone);
	}

	public PhoneRegisterPage() {
	}

	public void show(Context context, final OnRequestCode callback) {
		final RegisterPage page = new RegisterPage();
		page.show(context, new RegisterPage.OnRequestCode() {
			@Override
			public void onComplete(String code, String phone, String zone) {
				page.requestSuccess();
				if (callback != null) {
					callback.onComplete(zone, phone);
				}
			}
		});
	}
}
