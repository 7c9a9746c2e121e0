/*
 * Stand-in for the SMS verification SDK's registration page, which no registry serves.
 * show() opens a plain dialog in two steps: first the country code (default "86") and the
 * phone number, whose positive button "sends" a code (written to the log, see SmsViews);
 * then the code: any other code is refused ("验证码错误") and the dialog stays open; the one
 * sent is handed with number and zone to the callback. The dialog stays open until the
 * caller reports its own request: requestSuccess() closes it, requestFailure(message)
 * shows the message and lets the user enter the code again.
 * Fields are tagged "zone", "phone", "code"; the message line "message".
 */
package cn.smssdk.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RegisterPage {

	public interface OnRequestCode {
		void onComplete(String code, String phone, String zone);
	}

	private AlertDialog dialog;
	private TextView message;
	private String sent;

	public RegisterPage() {
	}

	public void show(Context context, final OnRequestCode callback) {
		LinearLayout layout = SmsViews.layout(context);
		final EditText zone = SmsViews.field(context, "zone", "国家代码", "86");
		final EditText phone = SmsViews.field(context, "phone", "手机号码", "");
		final EditText code = SmsViews.field(context, "code", "验证码", "");
		code.setVisibility(View.GONE);
		message = new TextView(context);
		message.setTag("message");
		message.setVisibility(View.GONE);
		layout.addView(zone);
		layout.addView(phone);
		layout.addView(code);
		layout.addView(message);

		dialog = new AlertDialog.Builder(context)
				.setTitle("验证手机号码")
				.setView(layout)
				.setPositiveButton("获取验证码", null)
				.setNegativeButton("取消", null)
				.create();
		if (context instanceof Activity) {
			final Activity caller = (Activity) context;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					if (!caller.isFinishing()) {
						// resumed as after the SDK's page Activity: UserSecurityUpdate shows the bound number in onResume
						new Instrumentation().callActivityOnResume(caller);
					}
				}
			});
		}
		dialog.show();
		// Set after show() so that the dialog stays open between the steps.
		final Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String zoneText = SmsViews.text(zone);
				String phoneText = SmsViews.text(phone);
				if (code.getVisibility() != View.VISIBLE) {
					if (zoneText.isEmpty() || phoneText.isEmpty()) {
						showMessage("请输入国家代码和手机号码");
						return;
					}
					sent = SmsViews.sendCode(zoneText, phoneText);
					zone.setEnabled(false);
					phone.setEnabled(false);
					code.setVisibility(View.VISIBLE);
					code.requestFocus();
					positive.setText("确定");
					showMessage("验证码已发送至 +" + zoneText + " " + phoneText);
				} else {
					String codeText = SmsViews.text(code);
					if (codeText.isEmpty()) {
						showMessage("请输入验证码");
						return;
					}
					if (!codeText.equals(sent)) {
						showMessage("验证码错误");
						return;
					}
					showMessage("请稍候...");
					if (callback != null) {
						callback.onComplete(codeText, phoneText, zoneText);
					}
				}
			}
		});
	}

	/** The caller's request with the code succeeded: closes the dialog. */
	public void requestSuccess() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** The caller's request with the code failed: shows why; the code may be entered again. */
	public void requestFailure(String reason) {
		showMessage(reason);
	}

	private void showMessage(String text) {
		if (message != null) {
			message.setText(text);
			message.setVisibility(View.VISIBLE);
		}
	}
}
