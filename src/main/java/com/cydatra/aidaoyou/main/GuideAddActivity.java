/*
 * Lets the user pick a city from a country-and-city tree fetched from the server. getCityList
 * parses the reply into four parallel lists: group names and ids, plus each group's child names
 * and ids. The inner adapter reads these lists by position, and after parsing the list is
 * refreshed and every group expanded. A child click looks up the chosen names and ids in the same
 * lists, ends the screen with result code 9 and prints the selection.
 */
package com.cydatra.aidaoyou.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideAddActivity extends BaseActivity {
	MyExpandableListViewAdapter adapter;
	private ExpandableListView expand_list;
	/**
	 * group_list, item_list, group_id and child_id are appended together for each region. Index i
	 * in each list therefore refers to the same country, and index j in the nested lists to the
	 * same city; both the adapter and the click handler rely on this.
	 */
	private List<String> group_list = new ArrayList<String>();
	private List<List<String>> item_list = new ArrayList<List<String>>();
	private List<Integer> group_id = new ArrayList<Integer>();
	private List<List<Integer>> child_id = new ArrayList<List<Integer>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.city_list_layout);
		expand_list = (ExpandableListView) findViewById(R.id.expand_list);
		adapter = new MyExpandableListViewAdapter(this);
		// Attached while the lists are still empty, so the tree shows nothing until getCityList's
		// reply arrives.
		expand_list.setAdapter(adapter);
		getCityList();

		expand_list
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Intent intent = new Intent(GuideAddActivity.this,
								MainLookingGuide.class);
						// Positions map straight into the parallel lists; for example,
						// groupPosition 1 and childPosition 0 read item_list.get(1).get(0) and
						// child_id.get(1).get(0).
						String country = group_list.get(groupPosition);
						String city = item_list.get(groupPosition).get(
								childPosition);
						int countryId = group_id.get(groupPosition);
						int cityId = child_id.get(groupPosition)
								.get(childPosition);
						
						// Only the fixed "back" extra goes back with result code 9; the selected
						// names and ids are printed to standard output and nowhere else.
						intent.putExtra("back", "Back Data");
						GuideAddActivity.this.setResult(9, intent);
						GuideAddActivity.this.finish();
						System.out.println(country + "\n" + city + "\n" + countryId + "\n" + cityId);
						finish();
						return false;
					}
					

				});

	}

	/**
	 * Closes the screen without setting a result, so the caller receives the default cancelled
	 * result.
	 */
	public void returnBack(View v) {
		finish();
	}

	/**
	 * Each element of "data" becomes a group built from its region_name and region_id, and its
	 * "son" array becomes that group's children in the same order. A false result or an OnError
	 * call adds nothing. The lists are only ever appended to, so a second call would add every
	 * region again.
	 */
	private void getCityList() {
		String path = MyConfig.HOST + "user.php?act=region"
				+ Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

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
							group_list.add(group_name);
							group_id.add(id);

							JSONArray child_array = object
									.getJSONArray("son");
							ArrayList<String> child_list = new ArrayList<String>();
							ArrayList<Integer> ids = new ArrayList<Integer>();
							for (int j = 0; j < child_array.length(); j++) {
								JSONObject child = child_array.getJSONObject(j);
								String child_name = child
										.getString("region_name");
								int id2 = child.getInt("region_id");
								child_list.add(child_name);
								ids.add(id2);
							}
							item_list.add(child_list);
							child_id.add(ids);
						}
						adapter.notifyDataSetChanged();
						// Read before any group is expanded, while the flattened row count equals
						// the number of groups, so the loop expands each group once.
						int groupCount = expand_list.getCount();
						for(int i = 0; i < groupCount; i++){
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

	/**
	 * Reads the activity's lists directly instead of holding a copy, so calling
	 * notifyDataSetChanged after appending is enough to show new regions.
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

		private Context context;

		public MyExpandableListViewAdapter(Context context) {
			this.context = context;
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
			// Region ids serve as row ids, which is what hasStableIds returning true depends on.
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
			// Rows are inflated once and then reused; the holder stored in the tag keeps the
			// TextView, so a reused row skips findViewById.
			if (convertView == null) {

				getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.city_list_parent_layout, null);
				groupHolder = new GroupHolder();
				groupHolder.txt = (TextView) convertView
						.findViewById(R.id.country);
				convertView.setTag(groupHolder);
			} else
				groupHolder = (GroupHolder) convertView.getTag();

			groupHolder.txt.setText(group_list.get(groupPosition));

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder itemHolder;

			if (convertView == null) {
				getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.city_list_child_layout, null);

				itemHolder = new ChildHolder();
				itemHolder.txt = (TextView) convertView.findViewById(R.id.city);

				convertView.setTag(itemHolder);
			} else
				itemHolder = (ChildHolder) convertView.getTag();

			itemHolder.txt.setText(item_list.get(groupPosition)
					.get(childPosition));

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	public class GroupHolder {
		public TextView txt;
	}

	/**
	 * Caches a child row's city TextView, in the same way GroupHolder caches a group row's country
	 * TextView.
	 */
	public class ChildHolder {
		public TextView txt;
	}

}
