/*
 * Shows a two-tab screen. The left tab closes the screen, and a tap on the layout block opens the
 * ChanpingXiangqing detail screen. The right tab is only styled as the selected one, with white
 * text, and has no listener.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class TouistMuShouchangChanping extends BaseActivity {

	private RadioButton shangchang_chanping_tab_left;
	private RadioButton shangchang_chanping_tab_right;
	private RelativeLayout shouchang_chanping_rela2;

	/**
	 * Opaque ARGB blue used for the tab text that is not selected.
	 */
	int unchecked_color = 0xff00a0e0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar has to be removed before setContentView, because Android rejects window
		// features requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shouchang_chanping);

		shangchang_chanping_tab_left = (RadioButton) findViewById(R.id.shangchang_chanping_tab_left);
		shangchang_chanping_tab_left
				.setOnClickListener(shangchang_chanping_tab_left_click);
		shangchang_chanping_tab_right = (RadioButton) findViewById(R.id.shangchang_chanping_tab_right);
		// White text marks the right tab as active, and blue marks the left tab as inactive.
		shangchang_chanping_tab_right.setTextColor(0xffffffff);
		shangchang_chanping_tab_left.setTextColor(unchecked_color);

		shouchang_chanping_rela2 = (RelativeLayout) findViewById(R.id.shouchang_chanping_rela2);
		shouchang_chanping_rela2
				.setOnClickListener(shouchang_chanping_rela2_click);
	}

	View.OnClickListener shouchang_chanping_rela2_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ShouchangChanoingXiangqing();
		}
	};

	public void ShouchangChanoingXiangqing() {
		Intent i = new Intent();
		// Explicit intent, so the detail screen opens on top and this screen stays on the back
		// stack.
		i.setClass(TouistMuShouchangChanping.this, ChanpingXiangqing.class);
		startActivity(i);
	}

	View.OnClickListener shangchang_chanping_tab_left_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The left tab just closes the screen, returning to whatever activity launched it.
			finish();
		}
	};
}
