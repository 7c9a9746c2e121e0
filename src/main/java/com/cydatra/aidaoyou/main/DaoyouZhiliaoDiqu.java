/*
 * A static profile-detail page whose only wired control is a back button, and pressing it finishes
 * the activity. The listener is a field initialised with the instance, so it already exists when
 * onCreate attaches it.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class DaoyouZhiliaoDiqu extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		//隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This runs after the no-title request and before setContentView, which keeps the feature
		// request ahead of any content being set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoyou_zhiliao_haed_diqu);

		// Looked up only after setContentView, since findViewById searches the inflated layout.
		daoyou_touxiang_xuanzhe_ok_left_diqu = (Button) findViewById(R.id.daoyou_touxiang_xuanzhe_ok_left_diqu);
		daoyou_touxiang_xuanzhe_ok_left_diqu
				.setOnClickListener(daoyou_touxiang_xuanzhe_ok_left_diqu_click);

	}

	private Button daoyou_touxiang_xuanzhe_ok_left_diqu;

	/**
	 * 定义返回键监听程序
	 */
	View.OnClickListener daoyou_touxiang_xuanzhe_ok_left_diqu_click = new View.OnClickListener() {
		public void onClick(View v) {
			finish();

		}
	};

}
