/*
 * Manages a guide's display tags. The tags are shown as views in flow_layout, filled either from
 * the local "tags" cache or from the server. The user adds a tag through a dialog and deletes one
 * with a long press. After each successful change getMark reloads the full list from the server
 * and rebuilds flow_layout, the space-joined tags string and both caches. When mark_change has
 * been set, finish hands that string back to the caller.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.Tags;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.FlowLayout;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGuideMarkActivity extends Activity {

	private static final String TAG = AddGuideMarkActivity.class.getSimpleName();
	FlowLayout flow_layout;
	LinearLayout mark_show_layout = null;
	LinearLayout mark_add_layout = null;
	public AlertDialog dlg = null;
	/**
	 * Tag words joined by spaces with a trailing space, rebuilt by getMark, e.g. "hiking food ".
	 */
	private String tags = "";
	private static final String CACHE_NAME = "tags";
	private ACache mCache;
	/**
	 * Set only after a server add or delete succeeds. finish uses it to decide whether the caller
	 * gets a result.
	 */
	private boolean mark_change = false;
	TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_add_mark);
		
		// flow_layout must be found before generateLayout runs, because each generated tag view is
		// appended to it.
		mCache = ACache.get(this, CACHE_NAME);
		mark_show_layout = (LinearLayout) findViewById(R.id.mark_show_layout);
		mark_add_layout = (LinearLayout) findViewById(R.id.mark_add_layout);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("展示标签");
		flow_layout = (FlowLayout) findViewById(R.id.mark_content);
		ArrayList<Tags> tagsList = (ArrayList<Tags>) mCache.getAsObject("tags");
		// A cached list skips the network entirely. A null or empty list falls through to getMark.
		if (tagsList != null && tagsList.size() != 0) {
			for (int i = 0 ; i < tagsList.size(); i ++) {
				int tagId = tagsList.get(i).getTagId();
				String tagWords = tagsList.get(i).getTagWords();
				generateLayout(tagWords, tagId);
				flow_layout.setVisibility(View.VISIBLE);
			}
		}
		else {
			getMark();
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void finish() {
		// The "tags" extra and RESULT_OK are sent only after a change. Otherwise the caller gets
		// the Activity's default result.
		if (mark_change) {
			Intent intent = new Intent();
			intent.putExtra("tags", tags);
			setResult(RESULT_OK, intent);
		}
		tags = "";
		super.finish();
	}

	/**
	 * 获取标签
	 */
	private void getMark() {
		String url = MyConfig.HOST + "user.php?act=gettags" + Utils.getTokenString(AddGuideMarkActivity.this);
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jobj) {
				try {
					boolean result = jobj.getBoolean("result");
					if (result) {
						// The views and the tags string are cleared first, so repeated calls
						// (after every add or delete) rebuild the list instead of appending
						// duplicates.
						flow_layout.removeAllViews();
						tags = "";
						JSONArray list = jobj.getJSONArray("tags");
						ArrayList<Tags> tags_list = new ArrayList<Tags>();
						for (int i = 0; i < list.length(); i++) {
							JSONObject tx = list.getJSONObject(i);
							final String tag_words = tx.getString("tag_words");
							// Entries with empty words are neither shown nor cached. For example
							// [{1,"hiking"},{2,""},{3,"food"}] yields two views and tags "hiking
							// food ".
							if (!"".equals(tag_words)) {
								final int tag_id = tx.getInt("tag_id");
								generateLayout(tag_words, tag_id);
								tags += tag_words + " ";

								Tags tag = new Tags();
								tag.setTagId(tag_id);
								tag.setTagWords(tag_words);
								tags_list.add(tag);
							}
						}

						mCache.put(CACHE_NAME, tags_list);
						// The user record in the "idaoyoo" cache gets the new tags string. A fresh
						// User is created when none is cached.
						ACache acache = ACache.get(AddGuideMarkActivity.this, "idaoyoo");
						User user = (User) acache.getAsObject("user");
						if (user == null) {
							user = new User();
						}
						user.setMarks(tags);
						acache.put("user", user);

						if (flow_layout.getChildCount() != 0) {
							flow_layout.setVisibility(View.VISIBLE);
						} else {
							flow_layout.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String str) {
			}
		});
	}

	/**
	 * 添加标签
	 */
	public void add_mark(View v) {
		
		// An EditText is set before show so the dialog window can take the soft keyboard. The real
		// layout, which has its own mark_name field, replaces the content after show, since the
		// window's views only exist once the dialog is shown.
		dlg = new AlertDialog.Builder(this).create();
		dlg.setView(new EditText(this));
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_add_mark);

		Button ok_btn = (Button) window.findViewById(R.id.ok_btn);
		Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
		final EditText ed_mark = (EditText) window.findViewById(R.id.mark_name);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String mark_str = ed_mark.getText().toString();
				// Empty input only shows a toast. The dialog stays open and is dismissed only when
				// the server accepts the tag.
				if (!mark_str.isEmpty()) {
					addMarksToServer(mark_str);
				} else {
					Toast.makeText(AddGuideMarkActivity.this, "请输入标签", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*
	 * 自定义一个生成标签样式方法
	 */
	public void generateLayout(String tag_name, final int tag_id) {
		// Each tag view keeps its own tag_id and view reference, so a confirmed delete removes
		// exactly this view.
		final View view = LayoutInflater.from(this).inflate(R.layout.mark_layout, null);
		TextView mark = (TextView) view.findViewById(R.id.mark_name);
		mark.setText(tag_name);

		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AddGuideMarkActivity.this).setMessage("确认删除标签吗？")
						.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteMarkById(view, tag_id);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				// Returning true consumes the long press, so no click event follows it.
				return true;
			}
		});
		flow_layout.addView(view);
	}

	/**
	 * 删除标签
	 */
	private void deleteMarkById(final View tag_view, int tag_id) {
		// The tag to delete is sent by id.
		String url = MyConfig.HOST + "user.php?act=deltag" + Utils.getTokenString(this) + "&tag_id=" + tag_id;
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jobj) {
				try {
					boolean result = jobj.getBoolean("result");
					if (result) {
						// The view is removed at once, and then getMark refetches and rebuilds the
						// whole list from the server.
						flow_layout.removeView(tag_view);
						Toast.makeText(AddGuideMarkActivity.this, "删除标签成功", Toast.LENGTH_SHORT).show();
						mark_change = true;
						getMark();
					} else {
						Toast.makeText(AddGuideMarkActivity.this, "删除标签失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String str) {
			}
		});
	}

	/**
	 * 添加标签到服务器
	 */
	private void addMarksToServer(String mark) {
		String mark_encode = URLEncoder.encode(mark);
		// The new mark is appended directly after getAllMarks, which already ends in a comma. For
		// example, existing "a" and "b c" plus a new "d" give tags=a,b+c,d, because URLEncoder
		// turns spaces into "+".
		String url = MyConfig.HOST + "user.php?act=settags" + Utils.getTokenString(AddGuideMarkActivity.this) + "&tags=" + getAllMarks()
				+ mark_encode;
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jobj) {
				try {
					boolean result = jobj.getBoolean("result");
					// A false result does nothing, leaving the dialog open with its text.
					if (result) {
						Toast.makeText(AddGuideMarkActivity.this, "添加标签成功", Toast.LENGTH_SHORT).show();
						getMark();
						dlg.dismiss();
						mark_change = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String str) {
			}
		});
	}

	/**
	 * 获取所有标签，URL编码后以逗号连接
	 */
	private String getAllMarks() {
		String marks = "";
		// The labels are read from the views on screen, each URL-encoded and followed by a comma.
		// An empty layout gives "".
		for (int i = 0; i < flow_layout.getChildCount(); i++) {
			TextView tx = (TextView) flow_layout.getChildAt(i).findViewById(R.id.mark_name);
			String str = tx.getText().toString();
			String str_encode = URLEncoder.encode(str);
			marks += str_encode + ",";
		}
		return marks;
	}

	public void hide_add_mark_layout(View v) {
		mark_add_layout.setVisibility(View.GONE);
	}

}
