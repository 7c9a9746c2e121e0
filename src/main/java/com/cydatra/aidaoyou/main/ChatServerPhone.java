/*
 * Shows a line of text handed in by whoever starts this screen. onCreate inflates the layout, then
 * intentWei copies the "Sleirong" string extra from the launching Intent into the text view, and
 * back closes the screen.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class ChatServerPhone extends BaseActivity {
	private TextView chat_server_liaotian_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request has to come before setContentView, because window features can't be
		// requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_server_liaotian);

		intentWei();

	}

	public void intentWei() {
		chat_server_liaotian_text = (TextView) findViewById(R.id.chat_server_liaotian_text);

		Intent myintent = getIntent();
		// When the launcher put no "Sleirong" extra this is null, and the text view then shows
		// nothing.
		java.lang.String Sleirong = myintent.getStringExtra("Sleirong");
		chat_server_liaotian_text.setText(Sleirong);
	}

	/**
	 * Matches the public void (View) signature a layout onClick attribute needs. The view argument
	 * is ignored.
	 */
	public void back(View view) {
		finish();
	}
}
