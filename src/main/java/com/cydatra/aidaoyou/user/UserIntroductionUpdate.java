/*
 * Edits the user's introduction text and saves it to the server. initData preloads the "intro"
 * extra, and the text watcher keeps the n/150 counter current and enables the save label once the
 * field holds non-blank text. saveInfo sends the trimmed text, URL-encoded, with the user's token.
 * On a true result it writes the new description into the cached "user" object and sets isSuccess.
 * finish hands the text back to the caller only when textChange and isSuccess are both set, so a
 * save must succeed before leaving for the caller to see the change.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户的简介编辑
 */
public class UserIntroductionUpdate extends Activity {
	private TextView personal_signature,save_info,input_number;//  输入框,保存栏,字数
	private ImageView back_btn;
	/**
	 * Set the first time the field holds non-blank text and never cleared afterwards.
	 */
	private boolean textChange = false;
	/**
	 * ARGB colour given to the save label once it becomes active.
	 */
	private int changeColor=0xff00a1e0;
	private SmallDialog dialog;
	private ACache mCache;
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.visitor_introduction_update);
		// The same cache name must be used wherever the "user" object is read, or this page's
		// update will not be seen there.
		mCache = ACache.get(this,"idaoyoo");
		dialog = new SmallDialog(this,"",0.0f);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		personal_signature = (TextView) findViewById(R.id.personal_signature);
		input_number = (TextView) findViewById(R.id.input_number);
		save_info = (TextView)findViewById(R.id.save_info);
		
		personal_signature.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content= personal_signature.getText().toString().trim();
				// Blank or whitespace-only text is skipped, so clearing the field leaves the
				// counter and save label as they were.
				if(content.length()>0){
					getInputNumbers();
					textChange = true;
					save_info.setTextColor(changeColor);
					save_info.setClickable(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		initData();
	}

	private void initData() {
		String intro = getIntent().getStringExtra("intro");
		if (intro!=null&&intro.length()>0){
			personal_signature.setText(intro);
			// setText also fires the text watcher, so a preloaded non-empty intro already sets
			// textChange and enables save without any typing.
			getInputNumbers();
		}
	}

	//  获取输入字数
	private void getInputNumbers(){
		// Counts the untrimmed length; 150 is only shown as the limit and is not enforced here.
		// For example, "hello " shows 6/150.
		int words = personal_signature.getText().toString().length();
		input_number.setText(words+"/150");
	}
	public void onBack(View v){
		finish();
	}

	@Override
	public void finish() {
		// A result is returned only if the text was edited and a save succeeded. The current field
		// text is returned, which can differ from what was saved.
		if(textChange && isSuccess){
			Intent intent = new Intent();
			String intro = personal_signature.getText().toString().trim();
			intent.putExtra("intro",intro);
			this.setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	public void saveInfo(View v){
		final String intro = personal_signature.getText().toString().trim();
		// Blank input sends no request and gives no message.
		if(!"".equals(intro)){
			dialog.show();
			dialog.setContent("正在保存...");
			String url = MyConfig.HOST+"user.php?act=setintro"+Utils.getTokenString(this)+"&intro=";
			// The one-argument encode uses the platform's default charset, and it turns spaces
			// into "+".
			url += URLEncoder.encode(intro);
			NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
				@Override
				public void OnReceive(JSONObject jsonObject) {
					try {
						// "data" is read even on success, so a success reply without a "data" key
						// throws and shows the save-failed toast instead.
						String str = jsonObject.getString("data");
						boolean result = jsonObject.getBoolean("result");
						if (result) {
							isSuccess = true;
							// If no user is cached yet, a new User holding only the description is
							// stored.
							User user = (User) mCache.getAsObject("user");
							if (user == null) {
								user = new User();
							}
							user.setUser_description(intro);
							mCache.put("user", user);
							Toast.makeText(UserIntroductionUpdate.this, "操作成功", Toast.LENGTH_SHORT).show();
						} else {
							// On failure the server's "data" text is shown to the user as the
							// error message.
							String data = jsonObject.getString("data");
							Toast.makeText(UserIntroductionUpdate.this, data, Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						Toast.makeText(UserIntroductionUpdate.this, "保存失败:json exception", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void OnError(String error) {
					// isSuccess stays false, so finish returns no result unless an earlier save in
					// this screen succeeded.
					dialog.dismiss();
					Toast.makeText(UserIntroductionUpdate.this,"网络连接失败",Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
