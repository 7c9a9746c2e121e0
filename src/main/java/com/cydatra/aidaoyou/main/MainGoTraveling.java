/*
 * Shows the go-traveling layout without a title bar. go_relative_f_1_click routes a click to
 * GoRelativeF, which starts GoTravelingMain. The title feature is requested before super.onCreate
 * and setContentView, as the window requires.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class MainGoTraveling extends BaseActivity {
	private RelativeLayout go_relative_f_1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_go_traveling);
	}
	
	View.OnClickListener go_relative_f_1_click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GoRelativeF();
		}
	};
	
	public void GoRelativeF(){
		Intent intent = new Intent();
		intent.setClass(this, GoTravelingMain.class);
		startActivity(intent);
	}
}
