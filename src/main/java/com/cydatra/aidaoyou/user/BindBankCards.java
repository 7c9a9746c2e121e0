/*
 * Screen for binding or editing the user's bank card. On start it shows any cached binding, then
 * asks the server for the current binding and for cat_list, the banks the user may pick from. The
 * real name and card number are typed into small dialogs, and the bank is picked in
 * BankListActivity. updateBankInfo sends all three to the server. The static cat_id, bank_id and
 * to_act are shared by loading, picking and saving, and they decide whether a save inserts a new
 * binding or updates the one with bank_id. bind_change records a save the server accepted, and
 * finish passes it back to the caller.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.Bank;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 绑定银行卡
 */
public class BindBankCards extends Activity {

	/**
	 * Both dialogs are built on first use and then reused, so text typed earlier stays in their
	 * fields.
	 */
	private AlertDialog card_dlg,name_dlg;
	private TextView cards,bank_name,user_name;
	/**
	 * Set from the cache, the server reply or the bank picker, and sent as cat_id on save; being
	 * static, it is shared by every instance of this screen.
	 */
	private static  int cat_id;                //银行卡种类ID
	/**
	 * Stays "insert" until a binding is known; setCacheInfo or a server reply with a binding
	 * switch it to "update", which also makes the save send bank_id.
	 */
	private static String to_act = "insert"; 
	private SmallDialog dialog;                //请稍后
	private Button ok_btn;
	private static int bank_id;                // 用户绑定银行卡ID
	/**
	 * Set only when the server accepts a save; finish turns it into RESULT_OK.
	 */
	private boolean bind_change = false;       // 绑定信息修改
	private boolean is_bind = false;
	/**
	 * Banks parsed from cat_list and handed to BankListActivity by selectBank; empty until
	 * getBindCardInfo gets a successful reply.
	 */
	private ArrayList<Bank>  array = new ArrayList<Bank>();
	private ACache mCache;
	/**
	 * Key under which the last known binding is stored as a Bank object in the "idaoyoo" cache.
	 */
	private final static String CACHE_NAME = "bank";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_bank_cards);
		dialog = new SmallDialog(this,"",(float)0.0);
		mCache = ACache.get(this,"idaoyoo");
		user_name = (TextView) findViewById(R.id.user_name);
	    bank_name = (TextView) findViewById(R.id.bank_name);
	    cards = (TextView) findViewById(R.id.cards_num);
	    ok_btn = (Button) findViewById(R.id.ok_btn);
	    
	    // A cached binding fills the form at once; the network call still runs, as it alone
	    // brings cat_list, the banks to choose from.
	    Bank bank_info = (Bank)mCache.getAsObject(CACHE_NAME);
	    if(bank_info != null)
	    	setCacheInfo(bank_info);
	    getBindCardInfo();         // 获得银台卡绑定信息
	}
	
	/**
	 * Does what the server's binding branch in getBindCardInfo does to the form and ids, but
	 * writes nothing back to the cache.
	 */
	private void setCacheInfo(Bank bank_info) {
		user_name.setText(bank_info.getTrue_name());
		bank_name.setText(bank_info.getName());
		cards.setText(bank_info.getCard_num());
		ok_btn.setText("保存修改");
		to_act = "update";
		bank_id = bank_info.getId();
		cat_id = bank_info.getCat_id();
	}

	/**
	 *  获得银台卡绑定信息
	 */
	private void getBindCardInfo() {
		if (!dialog.isShowing())
			dialog.show();
		dialog.setContent("请稍后...");
		// Utils.getTokenString supplies the rest of the query, so this request and the save share
		// the user's token.
		String url = MyConfig.HOST+"user.php?act=bindbcard"+Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if(jsonObject.getBoolean("result")){
						JSONObject object = jsonObject.getJSONObject("data");
						// A binding counts only when cat_id is non-empty and bank_id is non-zero.
						// For example, cat_id "" or bank_id 0 selects insert, and any values the
						// cache put in the form stay on screen.
						if(!object.getString("cat_id").isEmpty() && object.getInt("bank_id") != 0){
							String true_name = object.getString("true_name");
							String bank = object.getString("cat_name");
							String cards_num = object.getString("num");
						    user_name.setText(true_name);
							bank_name.setText(bank);
							cards.setText(cards_num);
							ok_btn.setText("保存修改");
							to_act="update";
							bank_id = object.getInt("bank_id");
							cat_id = object.getInt("cat_id");
							// The cache is refreshed so the next opening of this screen can show
							// the binding before the network replies.
							Bank bank_info = new Bank(true_name,cards_num,bank);
							bank_info.setId(bank_id);
							bank_info.setCat_id(cat_id);
							mCache.put(CACHE_NAME, bank_info);
						}
						else {
							
							to_act="insert";	
						}
						// Read even when no binding exists, so the bank picker has choices for a
						// first binding.
						JSONArray list = jsonObject.getJSONArray("cat_list");
						for(int i=0;i<list.length();++i){
						   JSONObject data = list.getJSONObject(i);
						   // This local cat_id hides the field, so parsing the list does not
						   // change the selected bank.
						   int cat_id = data.getInt("cat_id");
						   String cat_name = data.getString("cat_name");
						   String bank_icon = data.getString("icon");
						   Bank bank = new Bank(cat_id,cat_name);
						   bank.setBank_icon(bank_icon);
						   array.add(bank);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, after result false and after a JSON error, so the wait
				// dialog never stays up once a reply arrives.
				dialog.dismiss();
			}
			@Override
			public void OnError(String error) {
				 dialog.dismiss();
			}
		});
	}

	public void back(View v){
		finish();
	}
	@Override
	public void finish() {
		// Both the back button and system finishes go through here; the caller receives bank_id
		// only after a save the server accepted.
		if(bind_change){
			Intent intent  = new Intent();
			intent.putExtra("bind_change", bind_change);
			intent.putExtra("bank_id", bank_id);
			setResult(RESULT_OK,intent);
		}
		else{
			setResult(RESULT_CANCELED,null);
		}
		super.finish();
	}
	/**
	 * 用户真实姓名
	 * @param v
	 */
	public void setUser(View v){
		if (name_dlg == null) {
			name_dlg = new AlertDialog.Builder(this).create();
			// An AlertDialog normally blocks the soft keyboard; giving it an EditText view lets
			// the keyboard open for the field in the custom layout.
			name_dlg.setView(new EditText(this));
			// The dialog must be shown before its window content can be swapped for
			// dialog_set_name.
			name_dlg.show();
			Window window = name_dlg.getWindow();
			window.setContentView(R.layout.dialog_set_name);
			// This local ok_btn is the dialog's button, not the save button field.
			Button ok_btn = (Button) window.findViewById(R.id.ok_btn);
			Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
			final EditText et_name = (EditText) window.findViewById(R.id.user_name);
			et_name.setHint("请输入您的姓名");
			et_name.setHintTextColor(0xffdddddd);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					name_dlg.dismiss();
				}
			});
			ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String name = et_name.getText().toString();
					// Only emptiness is checked here; the save trims the name, so a name of only
					// spaces still fails there.
					if (name.isEmpty()) {
						Toast.makeText(BindBankCards.this, "请填写您的真实姓名", Toast.LENGTH_SHORT).show();
					} else {
						user_name.setText(name);
                        // Enables the save button, because a field has now been filled.
                        toggleButton();
						name_dlg.dismiss();
					}
				}
			});
		}
		if (!name_dlg.isShowing()) {
			name_dlg.show();
		}
	}
	
	
	/**
	 * 选择银行
	 * @param v
	 */
	public void selectBank(View v){
		// Request code 0 is what onActivityResult matches to read the chosen bank.
		Intent intent = new Intent(this,BankListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("bank_list", array);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	
	/**
	 * 银行账号
	 * @param v
	 */
	public void setCards(View v){
		if (card_dlg == null) {
			card_dlg = new AlertDialog.Builder(this).create();
			card_dlg.setView(new EditText(this));
			card_dlg.show();
			Window window = card_dlg.getWindow();
			// Reuses the name dialog layout, so the field with id user_name holds the card number
			// here.
			window.setContentView(R.layout.dialog_set_name);
			Button ok_btn = (Button) window.findViewById(R.id.ok_btn);
			Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
			final EditText et_name = (EditText) window.findViewById(R.id.user_name);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					card_dlg.dismiss();
				}
			});
			ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String name = et_name.getText().toString();
					// Any non-empty text is accepted; the card number's format is not checked.
					if (name.isEmpty()) {
						Toast.makeText(BindBankCards.this, "请填写银行卡号", Toast.LENGTH_SHORT).show();
					} else {
						cards.setText(name);
						card_dlg.dismiss();
				        toggleButton();
					}
				}
			});
		}
		if (!card_dlg.isShowing()) {
			card_dlg.show();
		}
	}
	
	// 当正确填写后跳转按钮变蓝
	private void toggleButton() {
		// Nothing in this class turns the button back off once it has been enabled.
		ok_btn.setBackgroundResource(R.drawable.blue_enable_btn);
		ok_btn.setClickable(true);
	}
	/**
	 * 修改用户绑定的银行卡信息
	 * @param v
	 */
	public void updateBankInfo(View v){
		// The checks run in order, name then bank then card number, and the first empty field
		// shows a toast and stops the save.
		String name = user_name.getText().toString().trim();
		if(name.isEmpty())
			Toast.makeText(this, "您还未填写真实姓名", Toast.LENGTH_LONG).show();
		else{
			// Only the name is URL-encoded; num and cat_id are appended as typed.
			final String true_name = URLEncoder.encode(name);
			String bank = bank_name.getText().toString().trim();
			if(bank.isEmpty())
				Toast.makeText(this, "您还未选择绑定银行", Toast.LENGTH_LONG).show();
			else{
				String num = cards.getText().toString().trim();
				if(num.isEmpty())
					Toast.makeText(this, "您还未填写银行卡号", Toast.LENGTH_LONG).show();
				else{
					if(!dialog.isShowing())
						dialog.show();
					dialog.setContent("请稍后...");
					// Built before the request from the current ids, but cached only if the server
					// accepts it.
					final Bank bank_info = new Bank(name,num,bank); // 缓存
					bank_info.setId(bank_id);
					bank_info.setCat_id(cat_id);
					String url = MyConfig.HOST+"user.php?act=setbcard"+Utils.getTokenString(this);
					url +="&true_name=" + true_name;
					url +="&num=" + num;
					url +="&cat_id=" + cat_id;
					// bank_id tells the server which binding to change; an insert leaves it out.
					if (to_act.equals("update"))
						url +="&bank_id=" + bank_id;
					url += "&to_act="+to_act;
					NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
						@Override
						public void OnReceive(JSONObject jsonObject) {
							try {
								// When result is false, nothing changes and no message is shown;
								// only the dialog is closed.
								if (jsonObject.getBoolean("result")) {
									bind_change = true;
									mCache.put(CACHE_NAME, bank_info);	
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
						@Override
						public void OnError(String error) {
							dialog.dismiss();
						}
					});
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or missing data leaves the current bank selected.
		if(resultCode == RESULT_OK && data!=null){
			Bank bank = null;
			switch (requestCode) {
				case 0:
					bank = data.getParcelableExtra("bank");
					// The chosen bank's id becomes cat_id, which updateBankInfo sends.
					cat_id = bank.getId();
					String name = bank.getName();
					bank_name.setText(name);
					toggleButton();
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
