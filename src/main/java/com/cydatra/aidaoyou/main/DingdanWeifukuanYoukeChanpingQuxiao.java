/*
 * A cancel-reason page that builds a single-choice list by hand from four reason rows. Each row's
 * listener shows its own tick image and hides the other three, so after any tap exactly one tick
 * is visible. Each listener also sets whether the "other" input row is shown: reason four shows it
 * and reasons one to three hide it. The tick images and the input row are fields shared by all
 * four listeners, so changing one selection rule means editing every listener to keep them
 * consistent.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class DingdanWeifukuanYoukeChanpingQuxiao extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sits after the no-title request and before setContentView, the order Android requires
		// for window features.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_cancel_reason);
		
		finView();
	}

	/**
	 * 取消原因布局控件
	 */
	private Button dingdan_chanping_quxiao_left; // 返回键
	/**
	 * Four selectable reason rows, plus the container for the free-text "other" input that only
	 * the fourth reason reveals.
	 */
	private RelativeLayout dingdan_chanping_quxiao_yuanyi1,
			dingdan_chanping_quxiao_yuanyi2, dingdan_chanping_quxiao_yuanyi3,
			dingdan_chanping_quxiao_yuanyi4,
			dingdan_chanping_quxiao_qita_edit; //原因1，2，3，4
	/**
	 * One tick image per reason row, in the same order: tick n belongs to reason row n.
	 */
	private ImageView dingdan_chanping_quxiao_tupiao1,
			dingdan_chanping_quxiao_tupiao2, dingdan_chanping_quxiao_tupiao3,
			dingdan_chanping_quxiao_tupiao4;		//选中图片

	/**
	 * Binds each of the four reason rows to its own listener.
	 */
	private void finView() {
		dingdan_chanping_quxiao_yuanyi1
				.setOnClickListener(dingdan_chanping_quxiao_yuanyi1_click);
		dingdan_chanping_quxiao_yuanyi2
				.setOnClickListener(dingdan_chanping_quxiao_yuanyi2_click);
		dingdan_chanping_quxiao_yuanyi3
				.setOnClickListener(dingdan_chanping_quxiao_yuanyi3_click);
		dingdan_chanping_quxiao_yuanyi4
				.setOnClickListener(dingdan_chanping_quxiao_yuanyi4_click);
	}

	/**
	 * 返回
	 */
	View.OnClickListener dingdan_chanping_quxiao_left_click = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * 原因1
	 */
	View.OnClickListener dingdan_chanping_quxiao_yuanyi1_click = new View.OnClickListener() {
		// Selecting reason 1 makes tick 1 the only visible tick and hides the input row. For
		// example, after tapping reason 4 and then reason 1, tick 4 and the input row both become
		// GONE.
		public void onClick(View v) {
			dingdan_chanping_quxiao_tupiao1.setVisibility(View.VISIBLE);
			// Every listener sets this same drawable on its own tick, so a selected tick looks the
			// same whichever reason is chosen.
			dingdan_chanping_quxiao_tupiao1.setBackgroundResource(R.drawable.dingdang_chanping_danji);
			
			dingdan_chanping_quxiao_tupiao2.setVisibility(View.GONE);
			dingdan_chanping_quxiao_tupiao3.setVisibility(View.GONE);
			dingdan_chanping_quxiao_tupiao4.setVisibility(View.GONE);			
			// Hidden because only reason 4 takes extra text; this also undoes an earlier reason 4
			// choice.
			dingdan_chanping_quxiao_qita_edit.setVisibility(View.GONE);
			
		}
	};
	/**
	 * 原因2
	 */
	View.OnClickListener dingdan_chanping_quxiao_yuanyi2_click = new View.OnClickListener() {
		// Reason 2 follows the same pattern: its tick is shown, the other three are hidden, and
		// the input row is hidden.
		public void onClick(View v) {
			dingdan_chanping_quxiao_tupiao1.setVisibility(View.GONE);
			
			dingdan_chanping_quxiao_tupiao2.setVisibility(View.VISIBLE);
			dingdan_chanping_quxiao_tupiao2.setBackgroundResource(R.drawable.dingdang_chanping_danji);
			
			dingdan_chanping_quxiao_tupiao3.setVisibility(View.GONE);
			dingdan_chanping_quxiao_tupiao4.setVisibility(View.GONE);			
			dingdan_chanping_quxiao_qita_edit.setVisibility(View.GONE);
		}
	};
	/**
	 * 原因3
	 */
	View.OnClickListener dingdan_chanping_quxiao_yuanyi3_click = new View.OnClickListener() {
		// Reason 3 shows only its own tick and also hides the input row.
		public void onClick(View v) {
			dingdan_chanping_quxiao_tupiao1.setVisibility(View.GONE);
			dingdan_chanping_quxiao_tupiao2.setVisibility(View.GONE);
			
			dingdan_chanping_quxiao_tupiao3.setVisibility(View.VISIBLE);
			dingdan_chanping_quxiao_tupiao3.setBackgroundResource(R.drawable.dingdang_chanping_danji);
			
			dingdan_chanping_quxiao_tupiao4.setVisibility(View.GONE);			
			dingdan_chanping_quxiao_qita_edit.setVisibility(View.GONE);
		}
	};
	/**
	 * 原因4
	 */
	View.OnClickListener dingdan_chanping_quxiao_yuanyi4_click = new View.OnClickListener() {
		// Reason 4 is the only choice that shows the input row as well as its tick. Picking any
		// other reason later hides the row again.
		public void onClick(View v) {
			dingdan_chanping_quxiao_tupiao1.setVisibility(View.GONE);
			dingdan_chanping_quxiao_tupiao2.setVisibility(View.GONE);
			dingdan_chanping_quxiao_tupiao3.setVisibility(View.GONE);
			
			dingdan_chanping_quxiao_tupiao4.setVisibility(View.VISIBLE);
			// The same selected-state drawable the other three reasons use.
			dingdan_chanping_quxiao_tupiao4.setBackgroundResource(R.drawable.dingdang_chanping_danji);
			
			dingdan_chanping_quxiao_qita_edit.setVisibility(View.VISIBLE);	//显示输入框
		}
	};
}
