/*
 * Stand-in for the SMS verification SDK's phone number page, which no registry serves.
 * show() opens a plain dialog asking for the country code (default "86") and the phone
 * number; its positive button "sends" a code (written to the log, see SmsViews), closes
 * the dialog and hands the entered zone and number to the callback. The code itself is
 * typed by the user into the caller's own screen.
 * Fields are tagged "zone" and "phone".
 */
package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class PhoneRegisterPage {

	public interface OnRequestCode {
		void onComplete(String zone, String phone);
	}

	public PhoneRegisterPage() {
	}

	public void show(final Context context, final OnRequestCode callback) {
		LinearLayout layout = SmsViews.layout(context);
		final EditText zone = SmsViews.field(context, "zone", "国家代码", "86");
		final EditText phone = SmsViews.field(context, "phone", "手机号码", "");
		layout.addView(zone);
		layout.addView(phone);

		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("填写手机号码")
				.setView(layout)
				.setPositiveButton("获取验证码", null)
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
		// Set after show() so that an empty field keeps the dialog open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String zoneText = SmsViews.text(zone);
						String phoneText = SmsViews.text(phone);
						if (zoneText.isEmpty() || phoneText.isEmpty()) {
							Toast.makeText(context, "请输入国家代码和手机号码",
									Toast.LENGTH_SHORT).show();
							return;
						}
						SmsViews.sendCode(zoneText, phoneText);
						dialog.dismiss();
						if (callback != null) {
							callback.onComplete(zoneText, phoneText);
						}
					}
				});
	}
}
