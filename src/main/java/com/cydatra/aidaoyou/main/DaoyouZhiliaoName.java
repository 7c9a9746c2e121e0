/*
 * A profile name-entry page with a back button and a confirm button. onCreate requests a
 * title-less window, inflates the layout, looks up both buttons, binds their field-held listeners,
 * then calls xiangji. Both listeners end the screen the same way, by calling finish.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.entivity.YoukeZhiliaoZhuceEntivity;
import com.cydatra.aidaoyou.home.BaseActivity;

/**
 * 个人资料界面的名字
 */
public class DaoyouZhiliaoName extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		//隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Kept between the window feature request and setContentView so the no-title request lands
		// before any content exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoyou_zhiliao_haed_name);
		
		// Both buttons must be looked up after setContentView; before it they aren't in the view
		// hierarchy.
		daoyou_touxiang_xuanzhe_ok_rigth=(Button) findViewById(R.id.daoyou_touxiang_xuanzhe_ok_rigth);
		daoyou_touxiang_xuanzhe_ok_rigth.setOnClickListener(daoyou_touxiang_xuanzhe_ok_rigth_click);
		daoyou_touxiang_xuanzhe_ok_left=(Button) findViewById(R.id.daoyou_touxiang_xuanzhe_ok_left);
		daoyou_touxiang_xuanzhe_ok_left.setOnClickListener(daoyou_touxiang_xuanzhe_ok_left_click);
		// Called last, once both buttons are bound.
		xiangji();
	}
	private Button daoyou_touxiang_xuanzhe_ok_left,daoyou_touxiang_xuanzhe_ok_rigth;
	private EditText daoyou_touxiang_xuanzhe_edit_name;
	YoukeZhiliaoZhuceEntivity zhiliaoEntivity=new YoukeZhiliaoZhuceEntivity();

	public void xiangji() {

	}
	/**
	 * 定义确认键监听程序
	 */
	View.OnClickListener daoyou_touxiang_xuanzhe_ok_rigth_click=new View.OnClickListener() {		
		// Like the back button, confirm only closes the screen; it makes no setResult call, so
		// nothing is handed back to the caller.
		public void onClick(View v) {
			finish();
			
		}
	};
	
	/**
	 * 定义返回键监听程序
	 */
	View.OnClickListener daoyou_touxiang_xuanzhe_ok_left_click=new View.OnClickListener() {		
		// Closes the screen without a result.
		public void onClick(View v) {
			finish();
			
		}
	};

}
