/*
 * Shows the user's orders in four tabs (all, unfinished, cancelled, done), each a fragment placed
 * in one container and tagged "0" to "3". onCreate picks up any tab fragments the fragment manager
 * restored, takes the starting tab from the "order_type" extra and calls setTabIndex. That method
 * hides every created fragment, resets all four indicators and label colours, then adds the chosen
 * fragment on its first visit or shows it again, all in one transaction. Tab clicks only set
 * tabIndex and call setTabIndex. A receiver for the "update_orders" broadcast makes each created
 * tab reload. It is registered in onCreate and unregistered in onDestroy. The three youkeDingdan
 * callbacks each open a separate order page.
 */
package com.cydatra.aidaoyou.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.global.IDaoYou;
import com.cydatra.aidaoyou.main.DingdanWangchengYoukeChanping;
import com.cydatra.aidaoyou.main.DingdanWeifukuanYoukeChanping;
import com.cydatra.aidaoyou.main.DingdanYijuehuiYoukeChanping;
import com.cydatra.aidaoyou.view.OnClicklistenerDingdan;
import com.cydatra.aidaoyou.widget.RefreshBroadcastReceiver;

/*
 *user order fragmentactivity
 */
public class UserOrdersActivity extends FragmentActivity implements OnClickListener,OnClicklistenerDingdan{

	/**
	 * The four button views are the indicators shown under the selected tab; the tv_ views are the
	 * tab labels, coloured by selection.
	 */
	private TextView youke_dingdan_button_1,youke_dingdan_button_2,youke_dingdan_button_3,youke_dingdan_button_4
			,youke_dingdan_text_top_haed,tv_all,tv_undeal,tv_cancel,tv_done;
	RelativeLayout quanbudingdan = null;		
	RelativeLayout weichulidingdan = null;	
	RelativeLayout yiquxiao = null;
	RelativeLayout yiwancheng = null;
	LayoutInflater m_flater = null;
	/**
	 * ARGB grey for unselected tab labels; the next line is the blue for the selected one.
	 */
	int unchecked_color = 0xff666666;
	int checked_color = 0xff00a1e0;
	FragmentManager fragmentManager = null;
	private static int order_type=0;
	private static int current_type = 0;
	/**
	 * Static, so it is shared across instances, but onCreate overwrites it from the intent each
	 * time.
	 */
	private static int tabIndex =0;//  fragment下标;
    private ImageView btn_back;

	private OrdersUnfinishFragment orders_unfinish_fg;//未处理订单
	private OrdersCancelFragment orders_cancel_fg;
	private OrdersDoneFragment orders_done_fg;//  已完成订单
	private AllOrdersFragment orders_all_fg;//  全部订单
	private RefreshBroadcastReceiver receiver;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView adds content, so this comes
    	// first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youke_dingdan_frament);
		initView();
		initReceiver();
		m_flater = LayoutInflater.from(this);
		fragmentManager = getSupportFragmentManager();
		// After a recreation the fragment manager has brought back the tabs already added.
		orders_all_fg = (AllOrdersFragment) fragmentManager.findFragmentByTag("0");
		orders_unfinish_fg = (OrdersUnfinishFragment) fragmentManager.findFragmentByTag("1");
		orders_cancel_fg = (OrdersCancelFragment) fragmentManager.findFragmentByTag("2");
		orders_done_fg = (OrdersDoneFragment) fragmentManager.findFragmentByTag("3");
		// Defaults to 0, the all-orders tab; a value outside 0 to 3 hides every tab and highlights
		// none.
		tabIndex = getIntent().getIntExtra("order_type",0);
		setTabIndex();
	}

	private void initReceiver() {

		receiver = new RefreshBroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only tabs already created are told to reload; a tab not yet visited loads fresh
				// when first added.
				if (intent.getAction().equals("update_orders")){
					if (orders_all_fg!=null){
						orders_all_fg.updateOrders();
					}
					if (orders_unfinish_fg!=null){
						orders_unfinish_fg.updateOrders();
					}
					if (orders_cancel_fg!=null){
						orders_cancel_fg.updateOrders();
					}
					if (orders_done_fg!=null){
						orders_done_fg.updateOrders();
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_orders");
		// Registered per activity instance and paired with the unregister in onDestroy.
		registerReceiver(receiver, intentFilter);
	}

	private void initView() {
		youke_dingdan_button_1 = (TextView)findViewById(R.id.youke_dingdan_button_1);
		youke_dingdan_button_2 = (TextView)findViewById(R.id.youke_dingdan_button_2);
		youke_dingdan_button_3 = (TextView)findViewById(R.id.youke_dingdan_button_3);
		youke_dingdan_button_4 = (TextView)findViewById(R.id.youke_dingdan_button_4);
		youke_dingdan_text_top_haed = (TextView)findViewById(R.id.youke_dingdan_text_top_haed);
		quanbudingdan = (RelativeLayout)findViewById(R.id.youke_dingdan_quanbudingdan);
		// Despite its id name, onClick maps this row to index 1, the unfinished-orders tab.
		weichulidingdan = (RelativeLayout)findViewById(R.id.youke_dingdan_quxiao);
		yiquxiao =(RelativeLayout)findViewById(R.id.youke_dingdan_yiquxiao);
		yiwancheng = (RelativeLayout)findViewById(R.id.youke_dingdan_wangcheng);
	    btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_all = (TextView)findViewById(R.id.tv_all);
		tv_undeal = (TextView)findViewById(R.id.tv_undeal);
		tv_cancel = (TextView)findViewById(R.id.tv_cancel);
		tv_done = (TextView)findViewById(R.id.tv_done);

		yiwancheng.setOnClickListener(this);
		yiquxiao.setOnClickListener(this);
		quanbudingdan.setOnClickListener(this);
		weichulidingdan.setOnClickListener(this);
		
		// In guide mode the third tab's label changes; the tab still shows OrdersCancelFragment.
		if (IDaoYou.guide) {
			tv_cancel.setText("已拒回");
		}
	}

	private void setTabIndex() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();//  创建一个fragment 事务
		// Hiding every existing fragment first leaves only the one chosen below visible after
		// commit.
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

			// Each tab is created on first selection and added with its index as tag, which is how
			// onCreate finds it again after recreation.
			if (orders_all_fg==null){
				orders_all_fg = new AllOrdersFragment();
				transaction.add(R.id.youke_dingdan_frament,orders_all_fg,"0");
			}else {
				transaction.show(orders_all_fg);
			}
			youke_dingdan_button_1.setVisibility(View.VISIBLE);
			tv_all.setTextColor(checked_color);
			break;
		case 1:
			if (orders_unfinish_fg==null){
				orders_unfinish_fg = new OrdersUnfinishFragment();
				transaction.add(R.id.youke_dingdan_frament,orders_unfinish_fg,"1");
			}else {
				transaction.show(orders_unfinish_fg);
			}
			youke_dingdan_button_2.setVisibility(View.VISIBLE);
			tv_undeal.setTextColor(checked_color);
			break;
		case 2:
			if (orders_cancel_fg==null){
				orders_cancel_fg = new OrdersCancelFragment();
				transaction.add(R.id.youke_dingdan_frament,orders_cancel_fg,"2");
			}else {
				transaction.show(orders_cancel_fg);
			}
			youke_dingdan_button_3.setVisibility(View.VISIBLE);
			tv_cancel.setTextColor(checked_color);
			break;
		case 3:
			if (orders_done_fg==null){
				orders_done_fg = new OrdersDoneFragment();
				transaction.add(R.id.youke_dingdan_frament,orders_done_fg,"3");
			}else {
				transaction.show(orders_done_fg);
			}
			youke_dingdan_button_4.setVisibility(View.VISIBLE);
			tv_done.setTextColor(checked_color);
			break;
		// No fragment is added or shown and every indicator stays hidden.
		default:
			break;
		}
		// The hides, the add or show, and the indicator changes above take effect together when
		// the transaction runs.
		transaction.commit();
	}

	/**
	 * Null checks are needed because tabs exist only after they have been selected once.
	 */
	private void hideFragments(FragmentTransaction transaction){
		if (orders_all_fg!=null){
			transaction.hide(orders_all_fg);
		}
		if (orders_unfinish_fg!=null){
			transaction.hide(orders_unfinish_fg);
		}
		if (orders_cancel_fg!=null){
			transaction.hide(orders_cancel_fg);
		}
		if (orders_done_fg!=null){
			transaction.hide(orders_done_fg);
		}
	}


	/**
	 * Opens the completed-order page; the next two callbacks open the unpaid and rejected order
	 * pages in the same way.
	 */
	@Override
	public void youkeDingdanWancheng() {
		Intent intent = new Intent();
		intent.setClass(UserOrdersActivity.this, DingdanWangchengYoukeChanping.class);
		startActivity(intent);
	}

	@Override
	public void youkeDingdanWeichuli() {
		Intent intent = new Intent();
		intent.setClass(UserOrdersActivity.this, DingdanWeifukuanYoukeChanping.class);
		startActivity(intent);
	}

	@Override
	public void youkeDingdanYiquxiao() {
		Intent intent = new Intent();
		intent.setClass(UserOrdersActivity.this, DingdanYijuehuiYoukeChanping.class);
		startActivity(intent);
	}
	public void back(View v){
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each tab row sets its index and reruns setTabIndex; selecting the current tab again
		// hides it and shows it in the same transaction.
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
	@Override
	protected void onDestroy() {
		// Unregistering here matches the registration in onCreate so the receiver does not outlive
		// this activity.
		unregisterReceiver(receiver);
		super.onDestroy();
		}
}
