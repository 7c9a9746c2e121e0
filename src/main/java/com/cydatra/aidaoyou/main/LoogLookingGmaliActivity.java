/*
 * Runs a closing step of the registration flow: a radio tab closes this screen, and the OK button
 * opens MainActivity on top of the current stack.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.home.MainActivity;

public class LoogLookingGmaliActivity extends BaseActivity{
	private RadioButton radio_phone;
	private Button gmali_btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.loog_looking_gmali);
		findView();
	}
	
	/**
	 * Must run after setContentView so that both ids are found in R.layout.loog_looking_gmali.
	 */
	public void findView(){
		radio_phone = (RadioButton) findViewById(R.id.gmali_my_tab);
		gmali_btn_ok = (Button) findViewById(R.id.gmali_btn_ok);
		radio_phone.setOnClickListener(looglooking_my_tab);
		gmali_btn_ok.setOnClickListener(looglookingok);
	}
	
	/**
	 * 往后推
	 */
	View.OnClickListener looglooking_my_tab = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			LoogLookingGmaliActivity.this.finish();
		}
	};
	/**
	 * 完成
	 */
	View.OnClickListener looglookingok = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			loogok();
			
		}
	};
	/**
	 * 完成事件
	 */
	public void loogok(){
		Intent intent = new Intent();
		// An explicit Intent with no flags, so this screen and earlier ones stay on the back stack
		// underneath MainActivity.
		intent.setClass(this,MainActivity.class);
		
		startActivity(intent);		
	}
}
