/*
 * Shows a server-fetched list of guides for one city and lets the user change the city, sort the
 * list or filter it. A city comes from a popup of regions and their cities. Sorting by rank or by
 * years uses two small dialogs. Filtering by sex, keyword and up to seven server-supplied tags
 * uses a third dialog. Every query goes through getGuideList: its response empties and refills the
 * GuideListAdapter, then posts SUCCESS to the handler, which redraws the list. The `city` field is
 * shared by all query URLs and is changed by picking a city. The filter selection lives in `tags`,
 * `mSex` and the `mBiaoqian*` strings, while `mTag` holds the tag labels fetched from the server.
 */
package com.cydatra.aidaoyou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.GuideListAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseFragmentActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the filter dialog's sex, tag and confirm buttons can all
 * register `this`; the shared onClick below tells them apart by view id.
 */
public class MainLookingGuide extends BaseFragmentActivity implements OnClickListener {
	private SlidingMenu menu; // 左侧滑

	/**
	 * SUCCESS is the message code getGuideList posts once the adapter holds new data; the handler
	 * reacts only to this code.
	 */
	public final static int SUCCESS = 1;
	public final static int ERROR = 0;

	private PopupWindow pop; // 列表

	private AlertDialog guide_dialog_star_sorting; // 星级排序
	private AlertDialog guide_dialog_life_sorting; // 年限排序
	private AlertDialog guide_dialog_screnne_sorting; // 标签搜索

	private ScrollView loogking_sc;

	private Button looking_guide_btn_left; // 列表左侧返回按钮
	private Button looking_guide_text_top_haed; // 列表顶部城市中心名
	private Button searchBtn; // 搜索
	private ListView lv;
	private GuideListAdapter adapter;
	private Activity mActivity;

	private Button spinner_nian; // 选择框年限排序
	private Button spinner_xin; // 选择框星级排序

	private RelativeLayout loogking_guide_waicheng_v;
	private Button loogking_guide_saixuan; // 筛选按钮
	private RelativeLayout loogking_guide_saixuan_relat;

	private Button looking_guide_saixuan_quanbu; // 筛选全部按钮
	private Button looking_guide_saixuan_nan; // 男
	private Button looking_guide_saixuan_nv; // 女
	private EditText looking_guide_saixuan_ext; // 关键字
	private Button looking_guide_saixuan_baiqian_quanbu;
	private Button looking_guide_saixuan_biaoqian1;
	private Button looking_guide_saixuan_biaoqian2;
	private Button looking_guide_saixuan_biaoqian3;
	private Button looking_guide_saixuan_biaoqian4;
	private Button looking_guide_saixuan_biaoqian5;
	private Button looking_guide_saixuan_biaoqian6;
	private Button looking_guide_saixuan_biaoqian7;
	private Button looking_guide_saixuan_queding; // 确定

	/**
	 * ARGB colours: a selected filter button gets white text on the filled blue_enable_btn
	 * background, and an unselected one gets blue text on the btn_border_blue outline.
	 */
	public int cBaishe = 0xFFFFFFFF;
	public int cLanshe = 0xFF00A0E0;

	private RelativeLayout looking_guide_relative1; // 列表
	private RelativeLayout looking_guide1;

	// 调试输出用的状态值
	int filterState0 = 1, filterState1 = 2, filterState2 = 2, filterState3 = 2,
			filterState4 = 2, filterState5 = 2, filterState6 = 2,
			filterState7 = 2, filterState8 = 2;

	/**
	 * Selection flags for the tag row: index 0 is 1 while "all tags" is selected, and indexes 1 to
	 * 7 are 1 while the matching tag button is selected, so tag button i reads its label from
	 * mTag[i - 1].
	 */
	private int[] tags = new int[8];

	// 筛选列表 性别
	String mSex = "";

	// 筛选列表 标签一
	String mBiaoqian1 = "";

	// 筛选列表 标签二
	String mBiaoqian2 = "";

	// 筛选列表 标签三
	String mBiaoqian3 = "";

	// 筛选列表 标签四
	String mBiaoqian4 = "";

	// 筛选列表 标签五
	String mBiaoqian5 = "";

	// 筛选列表 标签六
	String mBiaoqian6 = "";

	// 筛选列表 标签七
	String mBiaoqian7 = "";

	// 筛选列表的地区
	String city = "";

	private String name;

	private int countryId = -1;// 国家编号
	private int cityId = -1; // 城市编号
	int weiwei = 1;

	private ArrayAdapter<String> arr_adapter; // 选择框apter

	private List<String> data_list; // 选择框content

	private List<Integer> group_id = new ArrayList<Integer>();
	private List<List<Integer>> child_id = new ArrayList<List<Integer>>();
	private ExpandableListView expandable;
	private Map<Integer, Integer> citys = new HashMap<Integer, Integer>();
	private boolean single = true;
	private MExpandableListViewAdapter mAdapter;
	private int shownNum = 0;
	
	/**
	 * Tag labels from the getselecttags response, filled by getTag; slots the response does not
	 * reach stay null, or keep the label from an earlier response.
	 */
	private String mTag[] = new String[8];

	/**
	 * 创建子列表类
	 * 
	 */
	class MExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context context;
		/**
		 * group_list holds region names and item_list holds, at the same index, that region's
		 * cities; ids come from the outer group_id and child_id lists, which getCityList fills in
		 * the same order.
		 */
		private List<String> group_list;
		private List<List<son>> item_list;

		public MExpandableListViewAdapter(Context context) {
			this.context = context;
			group_list = new ArrayList<String>();
			item_list = new ArrayList<List<son>>() ;
		}

		/**
		 * Skips names already present (String equality) and then refreshes the list view; region
		 * ids are still appended to group_id by the caller either way.
		 */
		public void addGroup_list(List<String> list) {
			for (int i = 0; i < list.size(); i++) {
				if (!group_list.contains(list.get(i)))
					group_list.add(list.get(i));
			}
			this.notifyDataSetChanged();
		}

		/**
		 * contains compares whole lists, and son does not override equals, so a city list counts
		 * as present only if it holds the very same son objects.
		 */
		public void addSon_list(List<List<son>> list) {
			for (int i = 0; i < list.size(); i++) {
				if (!item_list.contains(list.get(i)))
					item_list.add(list.get(i));
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {

			return group_list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Needs an item_list entry for every group index, which holds because getCityList adds
			// each region's name and its city list in the same pass.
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
			// Region id for the group, read from the outer group_id list at the same position;
			// together with child ids this backs hasStableIds returning true.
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
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			// The first call inflates a row and caches its TextView in a holder set as the view
			// tag; recycled rows reuse that holder, so only the text is updated.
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
			groupHolder.txt.setText(group_list.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildHolder itemHolder = null;
			if (convertView == null) {
				getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.city_list_child_layout, null);
				itemHolder = new ChildHolder();
				itemHolder.txt = (TextView) convertView
						.findViewById(R.id.city);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ChildHolder) convertView.getTag();
			}
			itemHolder.txt.setText(item_list.get(groupPosition).get(childPosition).getName());
			// The listener is set again on every bind, so a recycled row always opens the city at
			// its current position.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final String path = MyConfig.HOST
							+ "guides.php?act=guideslist" + "&city="
							+ item_list.get(groupPosition).get(childPosition)
									.getId();
					// Storing the city id here makes the later sort and filter queries use the
					// newly picked city, not the one from the intent.
					city = item_list.get(groupPosition).get(childPosition)
							.getId() + "";
					looking_guide_text_top_haed.setText(item_list.get(groupPosition).get(childPosition)
							.getName());
					getGuideList(path);
					if (pop.isShowing()) {
						pop.dismiss();
					}
				}

			});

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

	public class ChildHolder {
		public TextView txt;
		public ImageView iv_state;
	}

	/**
	 * One city in the popup: its region_id is used as the `city` query value and its region_name
	 * as the label.
	 */
	public class son {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Created in a field initializer, so the handler binds to the looper of the thread that builds
	 * the activity; SUCCESS only invalidates the list so it redraws from the refilled adapter.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				adapter.notifyDataSetInvalidated();
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content,
		// so this call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_recommend);

		// 初始化控件
		lookingFindView();

		// The order matters here. lookingFindView runs first because the first response writes the
		// title button, and the adapter must exist before getGuideList because the response
		// clears it.
		adapter = new GuideListAdapter(this);

		lv = (ListView) findViewById(R.id.looking_guide_daoyou_list);

		lv.setAdapter(adapter);

		Intent intent = getIntent();
		// Taken as is from the launching intent; it becomes the `city` parameter of the first
		// query and of later sort queries until a city is picked in the popup.
		city = intent.getStringExtra("city");
		
		name = intent.getStringExtra("name");
		
		Log.v("city", "------------" + city + "----------");

		final String path = MyConfig.HOST + "guides.php?act=guideslist"
				+ "&city=" + city ;
		getGuideList(path);

		printFilterState();

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The row view holds the guide id in the looking_guide_id TextView; that text is
				// passed on as the "guide_id" extra to the detail screen.
				TextView tA = (TextView) view
						.findViewById(R.id.looking_guide_id);
				String tGuide = tA.getText().toString();
				intent.putExtra("guide_id", tGuide);
				intent.setClass(MainLookingGuide.this, GuideDetailsActivity.class);
				MainLookingGuide.this.startActivity(intent);
			}
		});
		// Starts the tag row in the "all tags" state, which is what the dialog layout shows before
		// any tag is chosen.
		tags[0] = 1;

	}

	/**
	 * Fetches JSON from the given URL and, on success, replaces the list contents; OnError does
	 * nothing, so a failed request leaves the current list on screen.
	 */
	private void getGuideList(String path) {
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					// The response is expected to hold an array under "data"; any other type there
					// throws ClassCastException, which the JSONException handler does not catch.
					JSONArray js = (JSONArray) jsonObject.get("data");
					System.out.println("json" + jsonObject);
					System.out.println("js" + js);
					// Clearing before the length check means a query with no matches empties the
					// list, and the title keeps its previous text.
					adapter.clear();
					//如果数组长度不是0
					if (js.length() != 0) {
						adapter.setArrayList(js);
						// The title shows the city_name of the first guide, and only when that
						// name is not empty.
						String city_name = js.getJSONObject(0)
								.getString("city_name");
						if (!city_name.equals("")){
							looking_guide_text_top_haed.setText(city_name);
						}
					}
					// The redraw goes through the handler's message queue and not through a direct
					// call on the adapter.
					Message msg = handler.obtainMessage(SUCCESS);
    				handler.sendMessage(msg);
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
	 * 初始化控件
	 */

	public void lookingFindView() {
		// Builds the city popup and starts the region download before the other views are looked
		// up, so `pop` exists by the time the title button can be tapped.
		initPopwindow();

		searchBtn = (Button) findViewById(R.id.looking_guide_btn_right);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// isConnection comes from the base activity; when it returns false, the tap
					// does nothing and shows no message.
					if (isConnection()) {
						Intent intent = new Intent();
						intent.setClass(MainLookingGuide.this.getApplicationContext(), SearchGuideActivity.class);
						MainLookingGuide.this.startActivity(intent);
					} 
			}
		});// 最右侧搜索按钮

		spinner_nian = (Button) findViewById(R.id.looking_duide_nian);
		spinner_nian.setOnClickListener(spinner_nian_click);

		spinner_xin = (Button) findViewById(R.id.looking_duide_xin);
		spinner_xin.setOnClickListener(spinner_xin_Click);

		looking_guide_btn_left = (Button) findViewById(R.id.looking_guide_btn_left);
		looking_guide_btn_left.setOnClickListener(looking_guide_btn_left_click);

		loogking_sc = (ScrollView) findViewById(R.id.loogking_sc);

		looking_guide_relative1 = (RelativeLayout) findViewById(R.id.looking_guide_relative1);

		looking_guide_relative1
				.setOnClickListener(looking_guide_relative1_click);

		looking_guide_text_top_haed = (Button) findViewById(R.id.looking_guide_text_top_haed);
		looking_guide_text_top_haed
				.setOnClickListener(looking_guide_text_top_haed_click);

		loogking_guide_waicheng_v = (RelativeLayout) findViewById(R.id.loogking_guide_waicheng_v);

		loogking_guide_saixuan = (Button) findViewById(R.id.loogking_guide_saixuan);
		loogking_guide_saixuan.setOnClickListener(loogking_guide_saixuan_click);
	}

	/**
	 * Debug output of filterState0 to filterState7 joined by "+"; with the initial values it
	 * prints 1+2+2+2+2+2+2+2.
	 */
	public void printFilterState() {
		System.out.println(filterState0 + "+" + filterState1 + "+"
				+ filterState2 + "+" + filterState3 + "+" + filterState4 + "+"
				+ filterState5 + "+" + filterState6 + "+" + filterState7);

	}

	/**
	 * 直接改变状态并赋值
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Handles every button of the filter dialog; the sex buttons and the tag buttons each form
		// a group whose colours follow the tags/mSex state.
		switch (v.getId()) {
		case R.id.looking_guide_saixuan_quanbu:
			// 性别-全部
			looking_guide_saixuan_quanbu.setTextColor(cBaishe);
			looking_guide_saixuan_quanbu
					.setBackgroundResource(R.drawable.blue_enable_btn);
			looking_guide_saixuan_nan.setTextColor(cLanshe);
			looking_guide_saixuan_nan
					.setBackgroundResource(R.drawable.btn_border_blue);
			looking_guide_saixuan_nv.setTextColor(cLanshe);
			looking_guide_saixuan_nv
					.setBackgroundResource(R.drawable.btn_border_blue);

			// mSex goes into the query as `sex`: empty for all, "1" for the 男 button and "2" for
			// the 女 button.
			mSex = "";
			break;
		case R.id.looking_guide_saixuan_nan:
			// 性别-男
			looking_guide_saixuan_quanbu.setTextColor(cLanshe);
			looking_guide_saixuan_quanbu
					.setBackgroundResource(R.drawable.btn_border_blue);
			looking_guide_saixuan_nan.setTextColor(cBaishe);
			looking_guide_saixuan_nan
					.setBackgroundResource(R.drawable.blue_enable_btn);
			looking_guide_saixuan_nv.setTextColor(cLanshe);
			looking_guide_saixuan_nv
					.setBackgroundResource(R.drawable.btn_border_blue);

			mSex = "1";
			break;
		case R.id.looking_guide_saixuan_nv:
			// 性别-女
			looking_guide_saixuan_quanbu.setTextColor(cLanshe);
			looking_guide_saixuan_quanbu
					.setBackgroundResource(R.drawable.btn_border_blue);
			looking_guide_saixuan_nan.setTextColor(cLanshe);
			looking_guide_saixuan_nan
					.setBackgroundResource(R.drawable.btn_border_blue);
			looking_guide_saixuan_nv.setTextColor(cBaishe);
			looking_guide_saixuan_nv
					.setBackgroundResource(R.drawable.blue_enable_btn);

			mSex = "2";
			break;
		case R.id.looking_guide_saixuan_baiqian_quanbu:
			// 标签-全部：取消所有已选标签

			if (tags[0] == 0) {
				looking_guide_saixuan_baiqian_quanbu.setTextColor(cBaishe);
				looking_guide_saixuan_baiqian_quanbu
						.setBackgroundResource(R.drawable.blue_enable_btn);
				looking_guide_saixuan_biaoqian1
						.setBackgroundResource(R.drawable.btn_border_blue);
				looking_guide_saixuan_biaoqian2
						.setBackgroundResource(R.drawable.btn_border_blue);
				looking_guide_saixuan_biaoqian3
						.setBackgroundResource(R.drawable.btn_border_blue);
				looking_guide_saixuan_biaoqian4
						.setBackgroundResource(R.drawable.btn_border_blue);
				looking_guide_saixuan_biaoqian5
						.setBackgroundResource(R.drawable.btn_border_blue);
				looking_guide_saixuan_biaoqian6
						.setBackgroundResource(R.drawable.btn_border_blue);
				looking_guide_saixuan_biaoqian7
						.setBackgroundResource(R.drawable.btn_border_blue);

				looking_guide_saixuan_biaoqian1.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian2.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian3.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian4.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian5.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian6.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian7.setTextColor(cLanshe);

				for (int i = 1; i < 8; i++) {
					tags[i] = 0;
				}

				mBiaoqian1 = "";
				mBiaoqian2 = "";
				mBiaoqian3 = "";
				mBiaoqian4 = "";
				mBiaoqian5 = "";
				mBiaoqian6 = "";
				mBiaoqian7 = "";
			}
			break;
		case R.id.looking_guide_saixuan_biaoqian1:

			// Each tag button toggles: selecting copies its label and removes the "all" highlight,
			// and deselecting clears the label; deselecting the last tag does not select "all"
			// again.
			if (tags[1] == 0) {
				looking_guide_saixuan_biaoqian1.setTextColor(cBaishe);
				looking_guide_saixuan_biaoqian1
						.setBackgroundResource(R.drawable.blue_enable_btn);
				// Buttons are numbered from 1 but labels from 0, so button 1 takes mTag[0].
				mBiaoqian1 = mTag[0];
				tags[0] = 0;
				looking_guide_saixuan_baiqian_quanbu.setTextColor(cLanshe);
				looking_guide_saixuan_baiqian_quanbu
						.setBackgroundResource(R.drawable.btn_border_blue);
				tags[1] = 1;
			} else {
				looking_guide_saixuan_biaoqian1.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian1
						.setBackgroundResource(R.drawable.btn_border_blue);
				mBiaoqian1 = "";
				tags[1] = 0;
			}

			break;
		case R.id.looking_guide_saixuan_biaoqian2:

			if (tags[2] == 0) {
				looking_guide_saixuan_biaoqian2.setTextColor(cBaishe);
				looking_guide_saixuan_biaoqian2
						.setBackgroundResource(R.drawable.blue_enable_btn);
				mBiaoqian2 = mTag[1];
				tags[0] = 0;
				tags[2] = 1;

				looking_guide_saixuan_baiqian_quanbu.setTextColor(cLanshe);
				looking_guide_saixuan_baiqian_quanbu
						.setBackgroundResource(R.drawable.btn_border_blue);
			} else {
				looking_guide_saixuan_biaoqian2.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian2
						.setBackgroundResource(R.drawable.btn_border_blue);
				mBiaoqian2 = "";
				tags[2] = 0;
			}

			break;
		case R.id.looking_guide_saixuan_biaoqian3:

			if (tags[3] == 0) {
				looking_guide_saixuan_biaoqian3.setTextColor(cBaishe);
				looking_guide_saixuan_biaoqian3
						.setBackgroundResource(R.drawable.blue_enable_btn);
				mBiaoqian3 = mTag[2];
				tags[0] = 0;
				tags[3] = 1;

				looking_guide_saixuan_baiqian_quanbu.setTextColor(cLanshe);
				looking_guide_saixuan_baiqian_quanbu
						.setBackgroundResource(R.drawable.btn_border_blue);
			} else {
				looking_guide_saixuan_biaoqian3.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian3
						.setBackgroundResource(R.drawable.btn_border_blue);
				mBiaoqian3 = "";
				tags[3] = 0;
			}

			break;
		case R.id.looking_guide_saixuan_biaoqian4:

			if (tags[4] == 0) {
				looking_guide_saixuan_biaoqian4.setTextColor(cBaishe);
				looking_guide_saixuan_biaoqian4
						.setBackgroundResource(R.drawable.blue_enable_btn);
				mBiaoqian4 = mTag[3];
				tags[0] = 0;
				tags[4] = 1;

				looking_guide_saixuan_baiqian_quanbu.setTextColor(cLanshe);
				looking_guide_saixuan_baiqian_quanbu
						.setBackgroundResource(R.drawable.btn_border_blue);
			} else {
				tags[4] = 0;
				looking_guide_saixuan_biaoqian4.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian4
						.setBackgroundResource(R.drawable.btn_border_blue);
				mBiaoqian4 = "";
			}

			break;
		case R.id.looking_guide_saixuan_biaoqian5:

			if (tags[5] == 0) {
				looking_guide_saixuan_biaoqian5.setTextColor(cBaishe);
				looking_guide_saixuan_biaoqian5
						.setBackgroundResource(R.drawable.blue_enable_btn);
				mBiaoqian5 = mTag[4];
				tags[0] = 0;
				tags[5] = 1;

				looking_guide_saixuan_baiqian_quanbu.setTextColor(cLanshe);
				looking_guide_saixuan_baiqian_quanbu
						.setBackgroundResource(R.drawable.btn_border_blue);
			} else {
				tags[5] = 0;
				looking_guide_saixuan_biaoqian5.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian5
						.setBackgroundResource(R.drawable.btn_border_blue);
				mBiaoqian5 = "";
			}

			break;
		case R.id.looking_guide_saixuan_biaoqian6:

			if (tags[6] == 0) {
				looking_guide_saixuan_biaoqian6.setTextColor(cBaishe);
				looking_guide_saixuan_biaoqian6
						.setBackgroundResource(R.drawable.blue_enable_btn);
				mBiaoqian6 = mTag[5];
				tags[0] = 0;
				tags[6] = 1;

				looking_guide_saixuan_baiqian_quanbu.setTextColor(cLanshe);
				looking_guide_saixuan_baiqian_quanbu
						.setBackgroundResource(R.drawable.btn_border_blue);
			} else {
				tags[6] = 0;
				looking_guide_saixuan_biaoqian6.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian6
						.setBackgroundResource(R.drawable.btn_border_blue);
				mBiaoqian6 = "";

			}

			break;
		case R.id.looking_guide_saixuan_biaoqian7:

			if (tags[7] == 0) {
				looking_guide_saixuan_biaoqian7.setTextColor(cBaishe);
				looking_guide_saixuan_biaoqian7
						.setBackgroundResource(R.drawable.blue_enable_btn);
				mBiaoqian7 = mTag[6];
				tags[0] = 0;
				tags[7] = 1;

				looking_guide_saixuan_baiqian_quanbu.setTextColor(cLanshe);
				looking_guide_saixuan_baiqian_quanbu
						.setBackgroundResource(R.drawable.btn_border_blue);

			} else {
				looking_guide_saixuan_biaoqian7.setTextColor(cLanshe);
				looking_guide_saixuan_biaoqian7
						.setBackgroundResource(R.drawable.btn_border_blue);
				mBiaoqian7 = "";
				tags[7] = 0;
			}
			break;
		case R.id.looking_guide_saixuan_queding:
			// 用关键字、性别和所选标签重新查询列表

			System.out.println("mSex" + mSex);

			// start and end keep their loops running until no comma is left at that end of the
			// string.
			boolean start = true, end = true;

			// Joins the keyword and the seven tag slots with commas. Example: empty keyword with
			// only tags 2 and 5 (T2, T5) gives ",,T2,,,T5,,"; trimming leaves "T2,,,T5", and
			// collapsing gives "T2,T5".
			String word = looking_guide_saixuan_ext.getText().toString()
					+ ","
					+ mBiaoqian1
					+ ","
					+ mBiaoqian2
					+ ","
					+ mBiaoqian3
					+ ","
					+ mBiaoqian4
					+ ","
					+ mBiaoqian5
					+ ","
					+ mBiaoqian6
					+ ","
					+ mBiaoqian7;

			// 去掉头部的,
			while (start) {
				if (word.startsWith(",")) {
					word = word.substring(1, word.length());
				} else {
					start = false;
				}
			}

			// 去掉尾部的,
			while (end) {
				if (word.endsWith(",")) {
					word = word.substring(0, word.length() - 1);
				} else {
					end = false;
				}
			}
			
			// The passes run from longest to shortest so that runs of up to seven commas end as
			// one. Example: "k,,,,,,,T7" becomes "k,,,,T7", then "k,,T7", then "k,T7".
			if(word.contains(",,,,")) {
				word = word.replace(",,,,", ",");
			}
			
			if(word.contains(",,,")) {
				word = word.replace(",,,", ",");
			}
			
			if(word.contains(",,")) {
				word = word.replace(",,", ",");
			}

			// The query combines the current city, the sex choice and the URL-encoded tag words;
			// the sort order chosen in the sort dialogs is not carried over.
			String path = MyConfig.HOST + "guides.php?act=guideslist"
					+ "&city=" + city + "&sex=" + mSex + "&tag_words=" + getUTF8XMLString(word);
			
			getGuideList(path);

			// After the query, the tag row is set back to "all" for the next opening. mSex and the
			// keyword text are kept, because the dialog and its views are created only once.
			guide_dialog_screnne_sorting.dismiss(); // 确定后关闭弹框

			looking_guide_saixuan_baiqian_quanbu.setTextColor(cBaishe);
			looking_guide_saixuan_baiqian_quanbu
					.setBackgroundResource(R.drawable.blue_enable_btn);
			looking_guide_saixuan_biaoqian1
					.setBackgroundResource(R.drawable.btn_border_blue);
			looking_guide_saixuan_biaoqian2
					.setBackgroundResource(R.drawable.btn_border_blue);
			looking_guide_saixuan_biaoqian3
					.setBackgroundResource(R.drawable.btn_border_blue);
			looking_guide_saixuan_biaoqian4
					.setBackgroundResource(R.drawable.btn_border_blue);
			looking_guide_saixuan_biaoqian5
					.setBackgroundResource(R.drawable.btn_border_blue);
			looking_guide_saixuan_biaoqian6
					.setBackgroundResource(R.drawable.btn_border_blue);
			looking_guide_saixuan_biaoqian7
					.setBackgroundResource(R.drawable.btn_border_blue);

			looking_guide_saixuan_biaoqian1.setTextColor(cLanshe);
			looking_guide_saixuan_biaoqian2.setTextColor(cLanshe);
			looking_guide_saixuan_biaoqian3.setTextColor(cLanshe);
			looking_guide_saixuan_biaoqian4.setTextColor(cLanshe);
			looking_guide_saixuan_biaoqian5.setTextColor(cLanshe);
			looking_guide_saixuan_biaoqian6.setTextColor(cLanshe);
			looking_guide_saixuan_biaoqian7.setTextColor(cLanshe);

			tags[0] = 1;
			for (int i = 1; i < 8; i++) {
				tags[i] = 0;
			}
			break;
		}

	}

	/**
	 * guide_dialog_star_sorting 星级最高
	 */

	OnClickListener looking_xingji_tankuang_goumaicishu_max_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Rank sort in descending order for the current city only; sex and tag filters are not
			// added, so this query returns an unfiltered list.
			final String path = MyConfig.HOST
					+ "guides.php?act=guideslist&sort_by=rank&sort_order=desc" + "&city=" + city;

			getGuideList(path);

			guide_dialog_star_sorting.dismiss(); // 点击确定后消失

		}
	};

	/**
	 * guide_dialog_star_sorting 星级最低
	 */

	OnClickListener looking_xingji_tankuang_jiagegaodi_di_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			final String path = MyConfig.HOST + "guides.php?act=guideslist"
					+ "&sort_by=rank&sort_order=asc" + "&city=" + city;

			getGuideList(path);

			guide_dialog_star_sorting.dismiss(); // 点击确定后消失

		}
	};

	/**
	 * 年限排序 guide_dilaog_life_sorting 年限最高
	 */

	OnClickListener looking_nianxian_tankuang_goumaicishu_max_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// Same as the rank sort, but sorts on entire_period; the ascending variant below
			// differs only in sort_order.
			final String path = MyConfig.HOST + "guides.php?act=guideslist"
					+ "&sort_by=entire_period&sort_order=desc" + "&city=" + city;

			getGuideList(path);

			guide_dialog_life_sorting.dismiss(); // 点击确定后消失
		}
	};

	/**
	 * 年限排序 guide_dilaog_life_sorting 年限最低
	 */

	OnClickListener looking_nianxian_tankuang_jiagegaodi_di_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			final String path = MyConfig.HOST + "guides.php?act=guideslist"
					+ "&sort_by=entire_period&sort_order=asc" + "&city=" + city;

			getGuideList(path);

			guide_dialog_life_sorting.dismiss(); // 点击确定后消失
		}
	};

	OnClickListener spinner_nian_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ifGuidelLfeSorting();
		}
	};

	OnClickListener spinner_xin_Click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ifGuideStarSorting();
		}
	};

	/**
	 * 打开标签筛选弹框
	 */
	OnClickListener loogking_guide_saixuan_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// getTag runs first so that the previous tag selection is reset and a new tag request
			// is sent; its response writes labels into tag buttons that ifGuide_dialog_screening
			// creates on the first opening.
			if(isConnection()) {
				getTag();
				ifGuide_dialog_screening();
			} else {
				showMsg("网络未连接,请检查...");
			}
		}
	};

	/**
	 * 显示筛选布局
	 */

	OnClickListener loogking_guide_saixuan_relat_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			loogking_guide_saixuan_relat.setVisibility(View.VISIBLE);
		}
	};

	/** 城市的筛选 */
	OnClickListener looking_guide_text_top_haed_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if(isConnection()) {
				try {
					// The popup is centred over the whole window, with the guide list as anchor
					// view; the catch keeps a failure in showing it from reaching the caller.
					pop.showAtLocation(lv,
							Gravity.CENTER, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** lv列表 */
	OnClickListener looking_guide_relative1_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Shows the outer layout and the filter button and hides the scroll view.
			loogking_guide_waicheng_v.setVisibility(View.VISIBLE);
			loogking_guide_saixuan.setVisibility(View.VISIBLE);
			loogking_sc.setVisibility(View.GONE);
		}
	};

	OnClickListener looking_guide_btn_left_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * 星级排序弹框 guide_dialog_star_sorting_show
	 */

	public void ifGuideStarSorting() {

		// The dialog is built once and kept in the field, so its buttons and their listeners are
		// set up only on the first call.
		if (guide_dialog_star_sorting == null) {
			guide_dialog_star_sorting = new AlertDialog.Builder(MainLookingGuide.this)
					.create();
			guide_dialog_star_sorting.show();

			Window window = guide_dialog_star_sorting.getWindow();
			// setContentView is called after the first show, so the custom layout replaces the
			// AlertDialog's default content; the buttons can only be found after that.
			window.setContentView(R.layout.guide_dialog_star_sorting);

			Button Btn_max = (Button) window
					.findViewById(R.id.looking_xingji_tankuang_goumaicishu_max);
			Button Btn_min = (Button) window
					.findViewById(R.id.looking_xingji_tankuang_jiagegaodi_di);

			Btn_max.setOnClickListener(looking_xingji_tankuang_goumaicishu_max_click);
			Btn_min.setOnClickListener(looking_xingji_tankuang_jiagegaodi_di_click);

		}
		// Later calls only show the dialog again when it is hidden.
		if (guide_dialog_star_sorting.isShowing())
			;
		else
			guide_dialog_star_sorting.show();

	}

	/**
	 * 年限排序弹框 guide_dilaog_life_sorting_show
	 */

	public void ifGuidelLfeSorting() {
		if (guide_dialog_life_sorting == null) {
			guide_dialog_life_sorting = new AlertDialog.Builder(MainLookingGuide.this)
					.create();
			guide_dialog_life_sorting.show();

			Window window = guide_dialog_life_sorting.getWindow();
			window.setContentView(R.layout.guide_dilaog_life_sorting);

			Button Btn_top = (Button) window
					.findViewById(R.id.looking_nianxian_tankuang_nianxian_max);
			Button Btn_button = (Button) window
					.findViewById(R.id.looking_nianxian_tankuang_jiagegaodi_di);

			Btn_top.setOnClickListener(looking_nianxian_tankuang_goumaicishu_max_click);
			Btn_button.setOnClickListener(looking_nianxian_tankuang_jiagegaodi_di_click);

		}
		if (guide_dialog_life_sorting.isShowing())
			;
		else
			guide_dialog_life_sorting.show();
	}

	/**
	 * 弹框 标签搜索筛选
	 */

	public void ifGuide_dialog_screening() {
		if (guide_dialog_screnne_sorting == null) {
			guide_dialog_screnne_sorting = new AlertDialog.Builder(
					MainLookingGuide.this).create();
			// The placeholder EditText makes the AlertDialog treat its window as taking text
			// input, so the keyword field in the layout that replaces it can bring up the soft
			// keyboard.
			EditText edit = new EditText(this);
			guide_dialog_screnne_sorting.setView(edit);
			guide_dialog_screnne_sorting.show();

			Window window = guide_dialog_screnne_sorting.getWindow();
			window.setContentView(R.layout.guide_dialog_screening_sorting);
			// The filter widgets are assigned only here, so they stay null until the dialog has
			// been opened once; getTag checks for that before resetting the tag row.
			loogking_guide_saixuan_relat = (RelativeLayout) window
					.findViewById(R.id.loogking_guide_saixuan_relat);
			loogking_guide_saixuan_relat
					.setOnClickListener(loogking_guide_saixuan_relat_click);

			looking_guide_saixuan_quanbu = (Button) window
					.findViewById(R.id.looking_guide_saixuan_quanbu);
			looking_guide_saixuan_quanbu.setOnClickListener(this);

			looking_guide_saixuan_nan = (Button) window
					.findViewById(R.id.looking_guide_saixuan_nan);
			looking_guide_saixuan_nan.setOnClickListener(this);

			looking_guide_saixuan_nv = (Button) window
					.findViewById(R.id.looking_guide_saixuan_nv);
			looking_guide_saixuan_nv.setOnClickListener(this);

			looking_guide_saixuan_ext = (EditText) window
					.findViewById(R.id.looking_guide_saixuan_ext);

			looking_guide_saixuan_baiqian_quanbu = (Button) window
					.findViewById(R.id.looking_guide_saixuan_baiqian_quanbu);
			looking_guide_saixuan_baiqian_quanbu.setOnClickListener(this);

			looking_guide_saixuan_biaoqian1 = (Button) window
					.findViewById(R.id.looking_guide_saixuan_biaoqian1);
			looking_guide_saixuan_biaoqian1.setOnClickListener(this);

			looking_guide_saixuan_biaoqian2 = (Button) window
					.findViewById(R.id.looking_guide_saixuan_biaoqian2);
			looking_guide_saixuan_biaoqian2.setOnClickListener(this);

			looking_guide_saixuan_biaoqian3 = (Button) window
					.findViewById(R.id.looking_guide_saixuan_biaoqian3);
			looking_guide_saixuan_biaoqian3.setOnClickListener(this);

			looking_guide_saixuan_biaoqian4 = (Button) window
					.findViewById(R.id.looking_guide_saixuan_biaoqian4);
			looking_guide_saixuan_biaoqian4.setOnClickListener(this);

			looking_guide_saixuan_biaoqian5 = (Button) window
					.findViewById(R.id.looking_guide_saixuan_biaoqian5);
			looking_guide_saixuan_biaoqian5.setOnClickListener(this);

			looking_guide_saixuan_biaoqian6 = (Button) window
					.findViewById(R.id.looking_guide_saixuan_biaoqian6);
			looking_guide_saixuan_biaoqian6.setOnClickListener(this);

			looking_guide_saixuan_biaoqian7 = (Button) window
					.findViewById(R.id.looking_guide_saixuan_biaoqian7);
			looking_guide_saixuan_biaoqian7.setOnClickListener(this);

			looking_guide_saixuan_queding = (Button) window
					.findViewById(R.id.looking_guide_saixuan_queding);
			looking_guide_saixuan_queding.setOnClickListener(this);
		}
		if (guide_dialog_screnne_sorting.isShowing())
			;
		else
			guide_dialog_screnne_sorting.show();

	}

	/**
	 * 得到国家列表
	 */
	private void getCityList() {
		// Region tree request; Utils.getTokenString adds the user token to the query.
		String url = MyConfig.HOST + "user.php?" + "act=region"
				+ Utils.getTokenString(this);
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					// Data is used only when the response's "result" is true; otherwise the popup
					// stays empty and no error is shown.
					if (jsonObject.getBoolean("result")) {
						JSONArray array = jsonObject.getJSONArray("data");
						List<String> arr = new ArrayList<String>();
						List<List<son>> child_list = new ArrayList<List<son>>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);

							String group_name = object
									.getString("region_name");
							int id = object.getInt("region_id");
							arr.add(group_name);
							// group_id and child_id grow in step with the adapter's lists and
							// supply its group and child ids by position.
							group_id.add(id);
							JSONArray child_array = object.getJSONArray("son");
							List<Integer> ids = new ArrayList<Integer>();
							List<son> arr2 = new ArrayList<son>();
							for (int j = 0; j < child_array.length(); j++) {
								son s = new son();
								JSONObject child = child_array.getJSONObject(j);
								String child_name = child
										.getString("region_name");
								int id2 = child.getInt("region_id");
								s.setId(id2);
								s.setName(child_name);
								arr2.add(s);
								ids.add(id2);
							}
							child_list.add(arr2);
							child_id.add(ids);

						}
						// Groups are added before children; each add call refreshes the view, and
						// the children must be added at once so that getChildrenCount can index
						// them.
						mAdapter.addGroup_list(arr);
						mAdapter.addSon_list(child_list);
						// The bound is read once before expanding starts, from the list's flat
						// item count, so the loop expands groups from index 0 up to that count and
						// opens their cities without a tap.
						int groupCount = expandable.getCount();
						for (int i = 0; i < groupCount; i++) {
							expandable.expandGroup(i);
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
	
	// 城市列表弹窗
	private void initPopwindow() {

		if (pop == null) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.looking_guide_fragment_pop,
					null);
			// Width is five sixths of the screen width, for example 900 px on a 1080 px screen;
			// the height follows the content.
			pop = new PopupWindow(view, getScreenWidth(this) * 5 / 6,
					LayoutParams.WRAP_CONTENT); // popwindow 页面宽度为屏幕5/6
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			// An outside-touchable PopupWindow needs a background drawable to be dismissed by
			// touches outside it; the empty BitmapDrawable supplies one.
			pop.setBackgroundDrawable(new BitmapDrawable());
			expandable = (ExpandableListView) view
					.findViewById(R.id.myExpandable_listview);
			expandable.setGroupIndicator(null);

			// The adapter must exist before getCityList, whose response handler fills it and
			// expands the groups.
			mAdapter = new MExpandableListViewAdapter(this);

			// 国家地区数据
			getCityList();
			// 国家地区
			expandable.setAdapter(mAdapter);

		}
		// Only the first call builds the popup; a later call just hides it if it is showing.
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	public void confirm(View v) {

	}

	public static int getScreenWidth(Context context) {
		// Uses the deprecated Display.getWidth, which returns the default display's width in
		// pixels; getScreenHeight does the same for the height.
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		return width;
	}

	public static int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		return height;
	}

	/**
	 * 获得tags
	 */

	private void getTag() {
		
		// The previous tag strings are cleared at every opening, because a selection made without
		// pressing confirm would otherwise go into the next query.
		mBiaoqian1 = "";
		mBiaoqian2 = "";
		mBiaoqian3 = "";
		mBiaoqian4 = "";
		mBiaoqian5 = "";
		mBiaoqian6 = "";
		mBiaoqian7 = "";
		// A dialog closed without confirming still shows its tags chosen: show "all" again.
		if (looking_guide_saixuan_baiqian_quanbu != null) {
			// Calls the shared onClick with the "all tags" button to reset the tag row colours and
			// flags when a tag was left selected.
			onClick(looking_guide_saixuan_baiqian_quanbu);
		}
		
		final String path = MyConfig.HOST
				+ "guides.php?act=getselecttags";

		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					JSONArray js = (JSONArray) jsonObject.get("data");
					System.out.println("json" + jsonObject);
					System.out.println("js" + js);
					
					// Copies at most eight labels, as many as mTag holds, while only seven buttons
					// exist, so the eighth label is never shown.
					for (int i = 0; i < js.length() && i < mTag.length; i++) {
						mTag[i] = js.get(i).toString();
					}
					
					// A button is shown only when its label slot is non-null, so a response with
					// fewer than seven tags leaves the rest as the layout defined them.
					if (mTag[0] != null) {
						looking_guide_saixuan_biaoqian1.setText(mTag[0]);
						looking_guide_saixuan_biaoqian1.setVisibility(View.VISIBLE);
					}
					
					if (mTag[1] != null) {
						looking_guide_saixuan_biaoqian2.setText(mTag[1]);
						looking_guide_saixuan_biaoqian2.setVisibility(View.VISIBLE);
					}
					
					if (mTag[2] != null) {
						looking_guide_saixuan_biaoqian3.setText(mTag[2]);
						looking_guide_saixuan_biaoqian3.setVisibility(View.VISIBLE);
					}
					
					if (mTag[3] != null) {
						looking_guide_saixuan_biaoqian4.setText(mTag[3]);
						looking_guide_saixuan_biaoqian4.setVisibility(View.VISIBLE);
					}
					
					if (mTag[4] != null) {
						looking_guide_saixuan_biaoqian5.setText(mTag[4]);
						looking_guide_saixuan_biaoqian5.setVisibility(View.VISIBLE);
					}
					
					if (mTag[5] != null) {
						looking_guide_saixuan_biaoqian6.setText(mTag[5]);
						looking_guide_saixuan_biaoqian6.setVisibility(View.VISIBLE);
					}
					
					if (mTag[6] != null) {
						looking_guide_saixuan_biaoqian7.setText(mTag[6]);
						looking_guide_saixuan_biaoqian7.setVisibility(View.VISIBLE);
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
	
	
	
	public static String getUTF8XMLString(String xml) {
		// A StringBuffer Object
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmlUTF8="";
		try {
		// On Android, whose default charset is UTF-8, the byte round trip gives back the same
		// text; URLEncoder then percent-encodes it, so "a b,c" becomes "a+b%2Cc", and the method
		// returns "" if encoding throws.
		xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")),"UTF-8");
		System.out.println("utf-8 编码："+xmlUTF8) ;
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
		return xmlUTF8;
		}
}
