/*
 * Shows the main_chat layout as a BaseActivity screen.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class MainChat extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_chat);
	}
}
