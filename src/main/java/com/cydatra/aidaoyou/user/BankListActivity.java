/*
 * Lets the user pick a bank from a list the caller passes as the "bank_list" parcelable extra.
 * Tapping a row returns that Bank under "bank" with RESULT_OK. back returns RESULT_CANCELED with
 * no data.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.BankListAdapter;
import com.cydatra.aidaoyou.bean.Bank;
import com.cydatra.aidaoyou.widget.SmallDialog;

import java.util.ArrayList;

public class BankListActivity extends Activity {
	
	private ListView listview;
	private BankListAdapter adapter;
	private SmallDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bank_list_layout);
		// The list comes entirely from the launching Intent, and no network request is made here.
		ArrayList<Bank> banks = getIntent().getParcelableArrayListExtra("bank_list");
		
		listview = (ListView) findViewById(R.id.listview);
		adapter = new BankListAdapter(this);
		adapter.setArrayList(banks);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps directly to the adapter's Bank, which is wrapped in a Bundle
				// as a Parcelable for the caller.
				Bank b = adapter.getItem(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("bank", b);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	public void back(View v){
		// Cancelling sends no Intent, so the caller must not expect a "bank" extra.
		setResult(RESULT_CANCELED, null);
		finish();
	}

}
