package com.cydatra.aidaoyou.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;

/**
 * 请稍后: a small loading dialog, a spinner beside a text that setContent changes while it shows.
 */
public class SmallDialog extends Dialog {

	private TextView content;

	public SmallDialog(Context context, String text) {
		super(context, R.style.myDialog);
		setContentView(R.layout.small_dailog);
		content = (TextView) findViewById(R.id.dialog_content);
		content.setText(text);
	}

	/**
	 * @param dimAmount how far the screen behind darkens, 0 (not at all) to 1 (black)
	 */
	public SmallDialog(Context context, String text, float dimAmount) {
		this(context, text);
		getWindow().setDimAmount(dimAmount);
	}

	public void setContent(String text) {
		content.setText(text);
	}
}
