/*
 * Hosts four order-list fragments in one container and switches among them with four tab rows. The
 * starting tab comes from the "order_type" extra. setTabIndex hides every fragment created so far,
 * resets all four indicators and label colors, then adds the selected fragment on first use
 * (tagged "0" to "3") or shows it, and commits. Fragments are created lazily and hidden rather
 * than removed, so returning to a tab reuses the same instance. After recreation they are
 * recovered by their tags.
 */
package com.cydatra.aidaoyou.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;

public class GuideOrdersActivity extends FragmentActivity implements
		OnClickListener {
	private TextView youke_dingdan_button_1;
	private TextView youke_dingdan_button_2;
	private TextView youke_dingdan_button_3;
	private TextView youke_dingdan_button_4;
	private TextView tv_all;
	private TextView tv_undeal;
	private TextView tv_cancel;
	private TextView tv_done;
	private static int order_type = 0;
	private static int current_type = 0;
	/**
	 * Static, so it is shared by every instance in the process. onCreate overwrites it from the
	 * intent, so a value left by an earlier instance is not reused at start.
	 */
	private static int tabIndex = 0;
	private TextView youke_dingdan_text_top_haed;
	RelativeLayout quanbudingdan = null;
	RelativeLayout weichulidingdan = null;
	RelativeLayout yiquxiao = null;
	RelativeLayout yiwancheng = null;

	LayoutInflater m_flater = null;
	/**
	 * Opaque ARGB colors for the inactive and active tab labels.
	 */
	int unchecked_color = 0xff666666;
	int checked_color = 0xff00a1e0;

	private Fragment orders_all_fg;
	private Fragment orders_unfinish_fg;
	private Fragment orders_done_fg;
	private Fragment orders_cancel_fg;
	private Button btn_back;

	/**
	 * Assigned in onCreate before setTabIndex runs, which depends on it.
	 */
	FragmentManager fragmentManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_orders_frament);
		initView();
		m_flater = LayoutInflater.from(this);
		fragmentManager = getSupportFragmentManager();
		// After a recreation the fragment manager has restored the fragments; pick them up by tag.
		if (savedInstanceState != null) {
			// These tags must match the ones passed to transaction.add in setTabIndex; each tag
			// equals its tab index.
			orders_all_fg = fragmentManager.findFragmentByTag("0");
			orders_unfinish_fg = fragmentManager.findFragmentByTag("1");
			orders_cancel_fg = fragmentManager.findFragmentByTag("2");
			orders_done_fg = fragmentManager.findFragmentByTag("3");
		}
		// A missing extra gives 0, the all-orders tab. A value outside 0 to 3 matches no case,
		// leaving every fragment hidden and every indicator off.
		tabIndex = getIntent().getIntExtra("order_type", 0);
		setTabIndex();
	}

	private void initView() {
		youke_dingdan_button_1 = (TextView) findViewById(R.id.youke_dingdan_button_1);
		youke_dingdan_button_2 = (TextView) findViewById(R.id.youke_dingdan_button_2);
		youke_dingdan_button_3 = (TextView) findViewById(R.id.youke_dingdan_button_3);
		youke_dingdan_button_4 = (TextView) findViewById(R.id.youke_dingdan_button_4);
		youke_dingdan_text_top_haed = (TextView) findViewById(R.id.youke_dingdan_text_top_haed);
		quanbudingdan = (RelativeLayout) findViewById(R.id.youke_dingdan_quanbudingdan);
		weichulidingdan = (RelativeLayout) findViewById(R.id.youke_dingdan_quxiao);
		yiquxiao = (RelativeLayout) findViewById(R.id.youke_dingdan_yiquxiao);
		yiwancheng = (RelativeLayout) findViewById(R.id.youke_dingdan_wangcheng);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_undeal = (TextView) findViewById(R.id.tv_undeal);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_done = (TextView) findViewById(R.id.tv_done);

		yiwancheng.setOnClickListener(this);
		yiquxiao.setOnClickListener(this);
		quanbudingdan.setOnClickListener(this);
		weichulidingdan.setOnClickListener(this);
	}

	private void setTabIndex() {
		// Every tab is first reset to hidden and unchecked, so exactly the selected one ends up
		// shown and highlighted.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		youke_dingdan_button_1.setVisibility(View.INVISIBLE);
		tv_all.setTextColor(unchecked_color);
		youke_dingdan_button_2.setVisibility(View.INVISIBLE);
		tv_undeal.setTextColor(unchecked_color);
		youke_dingdan_button_3.setVisibility(View.INVISIBLE);
		tv_cancel.setTextColor(unchecked_color);
		youke_dingdan_button_4.setVisibility(View.INVISIBLE);
		tv_done.setTextColor(unchecked_color);
		switch (tabIndex) {
		case 0:
			// For example, the first tap on tab 2 adds OrdersCancelFragment tagged "2". Tapping
			// tab 0 then hides it, and tapping 2 again shows the same instance with its state
			// intact.
			if (orders_all_fg == null) {
				orders_all_fg = new AllOrdersFragment();
				transaction.add(R.id.youke_dingdan_frament, orders_all_fg, "0");
			} else {
				transaction.show(orders_all_fg);
			}
			youke_dingdan_button_1.setVisibility(View.VISIBLE);
			tv_all.setTextColor(checked_color);
			break;
		case 1:
			if (orders_unfinish_fg == null) {
				orders_unfinish_fg = new OrdersUnfinishFragment();
				transaction.add(R.id.youke_dingdan_frament, orders_unfinish_fg, "1");
			} else {
				transaction.show(orders_unfinish_fg);
			}
			youke_dingdan_button_2.setVisibility(View.VISIBLE);
			tv_undeal.setTextColor(checked_color);
			break;
		case 2:
			if (orders_cancel_fg == null) {
				orders_cancel_fg = new OrdersCancelFragment();
				transaction.add(R.id.youke_dingdan_frament, orders_cancel_fg, "2");
			} else {
				transaction.show(orders_cancel_fg);
			}
			youke_dingdan_button_3.setVisibility(View.VISIBLE);
			tv_cancel.setTextColor(checked_color);
			break;
		case 3:
			if (orders_done_fg == null) {
				orders_done_fg = new OrdersDoneFragment();
				transaction.add(R.id.youke_dingdan_frament, orders_done_fg, "3");
			} else {
				transaction.show(orders_done_fg);
			}
			youke_dingdan_button_4.setVisibility(View.VISIBLE);
			tv_done.setTextColor(checked_color);
			break;
		}
		// The hides and the add or show are applied together as one transaction.
		transaction.commit();
	}

	/**
	 * The null checks are needed because fragments are created only when their tab is first
	 * selected.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (orders_all_fg != null) {
			transaction.hide(orders_all_fg);
		}
		if (orders_unfinish_fg != null) {
			transaction.hide(orders_unfinish_fg);
		}
		if (orders_cancel_fg != null) {
			transaction.hide(orders_cancel_fg);
		}
		if (orders_done_fg != null) {
			transaction.hide(orders_done_fg);
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {

		// Maps each tab row to its index, 0 to 3, in the same order as setTabIndex's cases.
		switch (v.getId()) {
		case R.id.youke_dingdan_quanbudingdan:
			tabIndex = 0;
			setTabIndex();
			break;
		case R.id.youke_dingdan_quxiao:
			tabIndex = 1;
			setTabIndex();
			break;
		case R.id.youke_dingdan_yiquxiao:
			tabIndex = 2;
			setTabIndex();
			break;
		case R.id.youke_dingdan_wangcheng:
			tabIndex = 3;
			setTabIndex();
			break;

		default:
			break;
		}

	}
}
