/*
 * Shows the user's photos full-screen in a ViewPager, starting at the "currentItem" extra (default
 * 0). It requests the "user.php?act=photocontrol" list with the token. Only when "result" is true
 * and the "data" array is non-empty does it build a PhotoImageAdapter over the array and jump to
 * the requested page; otherwise the pager stays empty.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.PhotoImageAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidePhotoDisplay extends Activity {
	private ViewPager viewpager;
	private PhotoImageAdapter adapter;
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the feature is still allowed here because setContentView has not been called
		// yet.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_viewpager_layout);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		currentItem = getIntent().getIntExtra("currentItem", 0);
		getUserPic();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getUserPic() {
		String url = MyConfig.HOST + "user.php?act=photocontrol" + Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
			
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						JSONArray array = jsonObject.getJSONArray("data");
						if (array.length() > 0) {
							adapter = new PhotoImageAdapter(GuidePhotoDisplay.this, array);
							viewpager.setAdapter(adapter);
							// Must follow setAdapter. ViewPager clamps an out-of-range index, so
							// asking for item 5 with 3 photos shows the last one.
							viewpager.setCurrentItem(currentItem);
						}
 					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void OnError(String error) {
				
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	public void back(View v) {
		finish();
	}
}
