/*
 * Part of the stand-in for the SMS verification SDK's pages, which no registry serves:
 * the input fields of their dialogs, and the "sending" of a code, which only writes a
 * random 4-digit code to the log (no message service is contacted).
 */
package cn.smssdk.gui;

import java.util.Locale;
import java.util.Random;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

class SmsViews {

	private static final String TAG = "SMSSDK";
	private static final Random random = new Random();

	private SmsViews() {
	}

	static LinearLayout layout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad / 2, pad, 0);
		return layout;
	}

	/** A one-line number field, tagged so it can be found with findViewWithTag. */
	static EditText field(Context context, String tag, String hint, String text) {
		EditText field = new EditText(context);
		field.setTag(tag);
		field.setHint(hint);
		field.setSingleLine(true);
		field.setInputType(InputType.TYPE_CLASS_PHONE);
		field.setText(text);
		return field;
	}

	static String text(EditText field) {
		return field.getText().toString().trim();
	}

	/** "Sends" a new code to the number: writes it to the log and returns it. */
	static String sendCode(String zone, String phone) {
		String code = String.format(Locale.US, "%04d", random.nextInt(10000));
		String line = "SMS code for +" + zone + " " + phone + ": " + code;
		Log.i(TAG, line);
		System.out.println(TAG + ": " + line);
		return code;
	}
}
