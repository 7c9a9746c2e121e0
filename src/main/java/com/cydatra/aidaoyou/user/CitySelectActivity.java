/*
 * Shows regions fetched from the server as an expandable list of groups with child cities, lets
 * the user tick cities and returns the picks to the caller as the activity result. getCityList
 * fills four parallel lists (names and ids per group and per child) that the inner adapter reads
 * by position. The adapter keeps selection state in a map keyed by "group-child" strings, where
 * "0" means ticked and "1" unticked. The "single" intent extra both changes the request and limits
 * the selection to one city.
 */
package com.cydatra.aidaoyou.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择界面
 * **/
public class CitySelectActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout back;
	private Button confirmBtn;
	/**
	 * Each entry is "name;id", so the name and the region id travel together and are split on ';'
	 * wherever they are needed.
	 */
	private List<String> group_list = new ArrayList<String>();
	/**
	 * item_list.get(g) holds the children of group_list.get(g), also as "name;id"; the index g
	 * must match across all four lists.
	 */
	private List<List<String>> item_list = new ArrayList<List<String>>();
	private List<Integer> group_id = new ArrayList<Integer>();
	private List<List<Integer>> child_id = new ArrayList<List<Integer>>();
	private Map<Integer, Integer> citys = new HashMap<Integer, Integer>();
	private int shownNum = 0;
	private ExpandableListView expand_list;
	MyExpandableListViewAdapter adapter;
	String url;
	/**
	 * Read once in onCreate; the network callback and the adapter's click listener both read it
	 * afterwards.
	 */
	private boolean single;// 为true时只能选择1个城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_list_layout);
		single = getIntent().getBooleanExtra("single", false);
		confirmBtn = (Button) findViewById(R.id.save_btn);
		confirmBtn.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.city_list_back);
		back.setOnClickListener(this);

		expand_list = (ExpandableListView) findViewById(R.id.expand_list);

		// 给ExpandableListView设置内容.
		adapter = new MyExpandableListViewAdapter(this);
		expand_list.setAdapter(adapter);

		getCityList();

	}

	/**
	 * With single set, the request adds "&type=1". On a false result or a JSON error the lists
	 * stay empty and nothing is shown.
	 */
	private void getCityList() {
		if (single) {
			url = MyConfig.HOST + "user.php?act=region" + "&type=1"
					+ Utils.getTokenString(this);
		} else {
			url = MyConfig.HOST + "user.php?act=region"
					+ Utils.getTokenString(this);
		}
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if (jsonObject.getBoolean("result")) {
						JSONArray array = jsonObject.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String group_name = object
									.getString("region_name");
							int id = object.getInt("region_id");
							// The parse order of the groups becomes their position in the list,
							// and the adapter looks everything up by that position.
							group_list.add(group_name + ";" + id);
							group_id.add(id);

							JSONArray child_array = object
									.getJSONArray("son");
							// A group whose "son" array is empty still gets an empty list here, so
							// item_list and group_list stay the same length.
							List<String> items = new ArrayList<String>();
							List<Integer> ids = new ArrayList<Integer>();
							for (int j = 0; j < child_array.length(); j++) {
								JSONObject child = child_array
										.getJSONObject(j);
								String child_name = child
										.getString("region_name");
								int child_id = child.getInt("region_id");
								items.add(child_name + ";"
										+ child_id);
								ids.add(child_id);
							}
							item_list.add(items);
							child_id.add(ids);
						}
						// The adapter reads the shared lists directly, so this refresh is what
						// makes the parsed data appear.
						adapter.notifyDataSetChanged();
						// Each group is expanded so that every city is visible without a tap.
						int groupCount = expand_list.getCount();
						for (int i = 0; i < groupCount; i++) {
							expand_list.expandGroup(i);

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

	public void confirm(View v) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_list_back:
			finish();
			break;
		case R.id.save_btn:
			//返回确认选择的城市
			List<String> sList = adapter.getSelectItem();
			if (sList.size() == 0) {
				showMsg("请选择城市...");
				break;
			}
			String select_item = "";
			for (int i = 0; i < sList.size(); i++) {
				// Every pick ends with a comma, including the last, e.g. "A;1-B;12,".
				select_item += sList.get(i) + ",";
			}

			Intent intent = new Intent();
			intent.putExtra("select_item", select_item);
			// SetGuideInfoActivity and GuideAuthCommit read the first pick as names and int ids
			String[] first = sList.get(0).split("-");
			intent.putExtra("country", first[0].split(";")[0]);
			intent.putExtra("city", first[1].split(";")[0]);
			intent.putExtra("country_id", Integer.parseInt(first[0].split(";")[1]));
			intent.putExtra("city_id", Integer.parseInt(first[1].split(";")[1]));
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

	public class GroupHolder {
		public TextView txt;
	}

	public class ChildHolder {
		public TextView txt;
		public String father;
		public String child;
		public ImageView iv_state;
		/**
		 * Holders are stored as view tags and reused across recycled rows, so they keep no
		 * selection state of their own.
		 */
		public boolean flag = false;
	}

	/**
	 * 适配器
	 **/
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

		private Context context;
		private List<ChildHolder> childHolders;
		/**
		 * Maps "groupName;gid-childName;cid" to "0" when the city is ticked and to "1" when it
		 * isn't.
		 */
		private Map<String, Object> status;

		private int clickIndex = 0;

		public MyExpandableListViewAdapter(Context context) {
			this.context = context;
			childHolders = new ArrayList<ChildHolder>();
			status = new HashMap<String, Object>();
		}

		/**
		 * Marks every known key as unticked; the single-select click uses it before ticking the
		 * new city.
		 */
		public void colseAll() {
			Set<String> key = status.keySet();
			for (Iterator<String> it = key.iterator(); it.hasNext();) {
				String k = it.next();
				status.put(k, "1");
			}
		}

		/**
		 * Returns the full composite keys of ticked cities, which onClick then splits back into
		 * names and ids.
		 */
		public List<String> getSelectItem() {
			List<String> selectCity = new ArrayList<String>();
			Set<String> key = status.keySet();
			for (Iterator<String> it = key.iterator(); it.hasNext();) {
				String k = it.next();
				if (status.get(k).equals("0")) {
					selectCity.add(k);
				}
			}

			return selectCity;
		}

		@Override
		public int getGroupCount() {
			return group_list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return item_list.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group_list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return item_list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {

			// Region ids double as stable ids, which hasStableIds declares.
			return group_id.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return child_id.get(groupPosition).get(childPosition);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			if (convertView == null) {

				getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.city_list_parent_layout, null);
				groupHolder = new GroupHolder();
				groupHolder.txt = (TextView) convertView
						.findViewById(R.id.country);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			groupHolder.txt.setText(group_list.get(groupPosition).split(";")[0]);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ChildHolder itemHolder;
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.city_list_child_layout, null);
				itemHolder = new ChildHolder();
				itemHolder.txt = (TextView) convertView
						.findViewById(R.id.city);
				itemHolder.iv_state = (ImageView) convertView
						.findViewById(R.id.iv_state);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ChildHolder) convertView.getTag();
			}

			// A row drawn for the first time registers its key as unticked, so the map grows only
			// as rows are shown.
			if (!status
					.containsKey(group_list.get(groupPosition) + "-"
							+ item_list.get(groupPosition).get(childPosition))) {
				status.put(group_list.get(groupPosition) + "-"
						+ item_list.get(groupPosition).get(childPosition), "1");
				itemHolder.iv_state.setVisibility(View.INVISIBLE);
			} else {

				if (status.get(
						group_list.get(groupPosition) + "-"
								+ item_list.get(groupPosition).get(childPosition))
						.equals("0")) {
					itemHolder.iv_state.setVisibility(View.VISIBLE);
				} else {
					itemHolder.iv_state.setVisibility(View.INVISIBLE);
				}
			}
			itemHolder.txt.setText(item_list.get(groupPosition)
					.get(childPosition).split(";")[0]);
			itemHolder.father = group_list.get(groupPosition);
			itemHolder.child = item_list.get(groupPosition).get(childPosition);

			// A new listener is attached on every bind, so a recycled view always acts on the key
			// of the row it now shows.
			convertView.setOnClickListener(new myOnclickListener(clickIndex++,
					group_list.get(groupPosition) + "-"
							+ item_list.get(groupPosition).get(childPosition)));

			return convertView;
		}

		class myOnclickListener implements OnClickListener {

			private int item_id;
			private int group_id;
			private String key;

			public myOnclickListener(int item_id, String key) {
				this.item_id = item_id;
				this.key = key;

			}

			@Override
			public void onClick(View v) {
				// In single mode every drawn child is cleared before this one is marked, so at
				// most one "0" exists. In multi mode a click marks a child, or unmarks it when it
				// is marked. status cannot be empty here, because drawing this row added its key.
				if (single) {
					if (!status.isEmpty()) {
						colseAll();
						status.put(key, "0");
						notifyDataSetChanged();
					}

				} else {
					if (!status.isEmpty()) {
						status.put(key, "0".equals(status.get(key)) ? "1" : "0");
						notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	}

}
