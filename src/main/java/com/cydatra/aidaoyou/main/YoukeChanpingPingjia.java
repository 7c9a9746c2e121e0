/*
 * Review screen for a finished trip that only wires two buttons. The left button finishes the
 * activity, and the OK button shows a long toast without reading the layout or sending anything.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

/**
 * 游客Activity 结束行程 评价
 */
public class YoukeChanpingPingjia extends BaseActivity {

	private Button youke_chanping_pingjia_ok, youke_chanping_pingjia_btn_left;

	protected void onCreate(Bundle saveInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(saveInstanceState);
		setContentView(R.layout.youke_chanping_pingjia);
		
		youke_chanping_pingjia_ok = (Button) findViewById(R.id.youke_chanping_pingjia_ok);
		youke_chanping_pingjia_ok.setOnClickListener(youke_chanping_pingjia_ok_click);
		youke_chanping_pingjia_btn_left = (Button) findViewById(R.id.youke_chanping_pingjia_btn_left);
		youke_chanping_pingjia_btn_left.setOnClickListener(youke_chanping_pingjia_btn_left_click);

	}

	View.OnClickListener youke_chanping_pingjia_btn_left_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns to the previous screen.
			YoukeChanpingPingjia.this.finish();
		}
	};
	
	View.OnClickListener youke_chanping_pingjia_ok_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The toast is built with the application context rather than the activity.
			Toast.makeText(YoukeChanpingPingjia.this.getApplicationContext(), "", Toast.LENGTH_LONG).show();
		}
	};
}
