/*
 * Shows a screen with a back button and a horizontal strip of category tabs filled from a network
 * request. onCreate wires up an empty adapter and then calls initTabsData, whose callback parses
 * the category list into car items and hands them to the adapter. Selection lives in each item's
 * flag, and only one is set at a time. Tapping a tab clears every flag, sets the tapped one and
 * redraws, so the chosen title turns blue and shows its underline.
 */
package com.cydatra.aidaoyou.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.HorizontalListView;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZucheFragmentActivity extends FragmentActivity {
 private Context mContext=this;
 /**
  * 标签栏数据适配器
  */
 private myHorAdapter horAdapter;
 /**
  * 标签数据控件
  */
 private HorizontalListView horizontalListView;
 /**
  * ARGB colors used in getView: the first for the selected tab's title, the second for every other
  * title.
  */
 int lanse = 0xff00a1e0;
 int huise = 0xff666666;
	private Button back;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youke_zuche_fuwu);
		back=(Button)this.findViewById(R.id.go_zuche_left);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		horizontalListView = (HorizontalListView) this
				.findViewById(R.id.go_zuche_text_hor_list);
		horAdapter = new myHorAdapter(this.getApplicationContext());
		horizontalListView.setAdapter(horAdapter);
		// The strip stays empty until the request's callback passes parsed items to addCars.
		initTabsData();
	}
	 /**
	  * 标签数据
	  */
	private void initTabsData() {
		NetComTools.getInstance(mContext).getNetJson(
				MyConfig.HOST
				+"goods.php?act=goodslist"
				+ Utils.getTokenString(mContext)
				+ "&cat_id=13",

		new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject data) {
						try {
							// Only a true "result" leads to parsing; otherwise the adapter keeps
							// whatever it already holds.
							if (data.getBoolean("result")) {
								JSONArray fenleiArray = data
										.getJSONArray("cat_list");
								List<car> carList = new ArrayList<car>();
								for (int i = 0; i < fenleiArray.length(); i++) {
									car c = new car();
									// Each array element is turned back into a string and parsed
									// again as its own JSONObject.
									JSONObject obj = new JSONObject(
											fenleiArray.get(i).toString());
									c.setTitle(obj.getString("cat_name"));
									// The first tab starts selected, so one tab is highlighted
									// before any tap; with three categories the flags become true,
									// false, false.
									if(i==0){
										c.setFlag(true);
									}else{
									c.setFlag(false);
									}
									
									c.setId(obj.getString("cat_id"));
									
									c.setIcon(obj.getString("icon"));
									carList.add(c);
								}
								// If any element lacks one of the keys read above, a JSONException
								// skips this call, and the adapter keeps its earlier list.
								horAdapter.addCars(carList);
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
	 * One tab entry; the adapter reads and writes flag directly to track which tab is selected.
	 */
	public class car {
		String title;
		String id;
		String icon;
		boolean flag;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

	}

	class myHorAdapter extends BaseAdapter {
		private Context context;
		private List<car> cars;

		public myHorAdapter(Context context) {
			this.context = context;
			this.cars = new ArrayList<car>();
		}

		/**
		 * Replaces the whole list rather than appending. The contains check uses equals, which car
		 * does not override, so only the same object listed twice is skipped.
		 */
		public void addCars(List<car> cs) {
			this.cars.clear();
			for (int i = 0; i < cs.size(); i++) {
				if (!cars.contains(cs.get(i))) {
					cars.add(cs.get(i));
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cars.size();
		}

		@Override
		public Object getItem(int position) {
			return cars.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows keep their inflated layout, but text, color and listener are set on
			// every call so they match the current position.
			if (convertView == null) {
				convertView = LinearLayout.inflate(this.context,
						R.layout.go_traveling_car_item, null);
			}
			TextView title = (TextView) convertView
					.findViewById(R.id.car_fenglei_title);
			View v = convertView.findViewById(R.id.car_fenglei_line);
			title.setText(cars.get(position).getTitle());
			if (cars.get(position).isFlag()) {
				v.setVisibility(v.VISIBLE);
				title.setTextColor(lanse);
			} else {
				v.setVisibility(v.INVISIBLE);
				title.setTextColor(huise);
			}
			// 标签选择事件 有默认选中
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing every flag before setting the tapped one keeps exactly one tab
					// selected.
					for (int i = 0; i < cars.size(); i++) {
						cars.get(i).flag=false;
					}
					cars.get(position).flag=true;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
