/*
 * Runs a two-tab search screen, one tab for products and one for guides, backed by a JSON list
 * service. A button tap reads the query box and builds either the default list URL or a keyword
 * URL. It then records the active tab in tabIndex and hands the URL to changeTab, which switches
 * the visible tab, shows the loading dialog and calls getSearchData. The network callback turns
 * the reply into an ERROR or SUCCESS Message posted to handler after a one-second delay, and
 * handler fills the adapter chosen by tabIndex, toggles the empty placeholder and dismisses the
 * dialog.
 */
package com.cydatra.aidaoyou.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.GuideListAdapter;
import com.cydatra.aidaoyou.adapter.TravelingZhutiAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSousuoKuang extends BaseActivity implements View.OnClickListener {
	private Button btnCancel;

	private TextView main_text_chanping_sousuo, main_text_guides_sousuo;
	private EditText main_shousuo_kuang;
	private LinearLayout main_sousuo_bg;
	private ListView goTraveListView;
	private TravelingZhutiAdapter goTraveAdapter;
	private Button main_btn_chanping_sousuo, main_btn_guides_sousuo;
	private ListView GuidesListView;

	private GuideListAdapter guidesAdapter;
	private SmallDialog dialog;

	/**
	 * Message codes for handler; getSearchData puts one of them in what.
	 */
	public static final int ERROR = 0;
	public static final int SUCCESS = 1;

	public String sousuoKey;

	/**
	 * Opaque ARGB colour given to the active tab button, while btncolorH, opaque black, goes to
	 * the inactive one.
	 */
	public int btncolorL = 0xFF00A1E0;
	public int btncolorH = 0xFF000000;


	int indexTime = 1;
	/**
	 * Created during construction on the main thread, so messages from the network callback are
	 * handled on the UI thread, where views may be touched. Each path in getSearchData posts one
	 * message here, and that message is what closes the dialog.
	 */
	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				main_sousuo_bg.setVisibility(View.VISIBLE);
				goTraveListView.setVisibility(View.GONE);
				GuidesListView.setVisibility(View.GONE);
				break;
			case SUCCESS:

				// msg.obj is set to a JSONArray only when what is SUCCESS, so this cast holds.
				JSONArray js = (JSONArray) msg.obj;

				// With an empty array the placeholder stays visible, but the branch below still
				// re-shows the active list and hands it the empty array, which clears the old
				// rows.
				if(js.length() < 1) {
					main_sousuo_bg.setVisibility(View.VISIBLE);
					goTraveListView.setVisibility(View.GONE);
					GuidesListView.setVisibility(View.GONE);
				} else {
					main_sousuo_bg.setVisibility(View.GONE);
				}

				// tabIndex is read when the message arrives, about a second after the request, and
				// it picks which adapter gets the rows.
				if (tabIndex == 0 ) {
					goTraveListView.setVisibility(View.VISIBLE);
					GuidesListView.setVisibility(View.GONE);

					goTraveAdapter.setArrayList(js);
					goTraveAdapter.notifyDataSetChanged();
				} else if (tabIndex == 1) {

					goTraveListView.setVisibility(View.GONE);
					GuidesListView.setVisibility(View.VISIBLE);
					guidesAdapter.setArrayList(js);
					guidesAdapter.notifyDataSetChanged();
				}

				break;

			}
			dialog.dismiss();
		}

	};

	/**
	 * Default list URLs without keywords, used at startup and whenever the query box is empty.
	 */
	String chanpingpath = MyConfig.HOST + "goods.php?act=goodslist";
	String guidepath = MyConfig.HOST + "guides.php?act=guideslist";
	/**
	 * 0 selects the product tab and list, and 1 selects the guide tab and list; onClick sets it
	 * before changeTab reads it.
	 */
	private int tabIndex = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title-bar request has to come before setContentView, which Android enforces by
		// throwing otherwise.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_shoushuo);
		// The dialog must exist before changeTab runs, because changeTab shows it and writes the
		// loading text.
		dialog = new SmallDialog(this, "", 0.0F);
		dialog.setCanceledOnTouchOutside(false);
		finView();
		// tabIndex starts at 0, so the first screen loads the default product list.
		changeTab(chanpingpath);
	}



	public void guideItemClick() {
		GuidesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The guide id is read from a TextView inside the row view, not from the position
				// or the adapter, so the row layout must keep filling looking_guide_id.
				TextView guide = (TextView) view
						.findViewById(R.id.looking_guide_id);
				String guide_id = guide.getText().toString();

				Intent intent = new Intent();
				intent.putExtra("guide_id", guide_id);
				intent.setClass(MainSousuoKuang.this, GuideDetailsActivity.class);
				startActivity(intent);

			}
		});

	}

	public void travelItemClick() {
		goTraveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Same pattern: the text of go_main_neirong_id is passed as the goods_id extra to
				// ChanpingXiangqing.
				TextView goods = (TextView) view
						.findViewById(R.id.go_main_neirong_id);
				String goods_id = goods.getText().toString();

				Intent intent = new Intent();
				intent.putExtra("goods_id", goods_id);
				intent.setClass(MainSousuoKuang.this, ChanpingXiangqing.class);

				startActivity(intent);
			}

		});

	}

	public void finView() {

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		main_btn_chanping_sousuo = (Button) findViewById(R.id.main_btn_chanping_sousuo);
		main_btn_chanping_sousuo.setOnClickListener(this);
		main_btn_guides_sousuo = (Button) findViewById(R.id.main_btn_guides_sousuo);
		main_btn_guides_sousuo.setOnClickListener(this);

		main_text_chanping_sousuo = (TextView) findViewById(R.id.main_text_chanping_sousuo);
		main_text_guides_sousuo = (TextView) findViewById(R.id.main_text_guides_sousuo);

		main_shousuo_kuang = (EditText) findViewById(R.id.main_shousuo_kuang);

		// Clears the hint once the box holds non-space text, and restores the search_hint string
		// when the box is empty or holds only whitespace.
		main_shousuo_kuang
				.addTextChangedListener(new android.text.TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (main_shousuo_kuang.getText().toString().trim()
								.length() > 0) {
							main_shousuo_kuang.setHint("");
						} else {
							main_shousuo_kuang.setHint(getResources()
									.getString(R.string.search_hint));
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

		// Each list gets its adapter and click handler here; handler later only swaps data through
		// setArrayList.
		guidesAdapter = new GuideListAdapter(this);
		GuidesListView = (ListView) findViewById(R.id.main_sousuo_guides_list);
		GuidesListView.setAdapter(guidesAdapter);

		guideItemClick();

		goTraveAdapter = new TravelingZhutiAdapter(this);
		goTraveListView = (ListView) findViewById(R.id.main_sousuo_go_trave_list);
		goTraveListView.setAdapter(goTraveAdapter);
		travelItemClick();
		main_sousuo_bg = (LinearLayout) findViewById(R.id.ll_empty);

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.main_btn_chanping_sousuo:

			String goTrave;
			sousuoKey = main_shousuo_kuang.getText().toString();
			// Only an exactly empty string falls back to the default list, so whitespace is sent
			// as a keyword. URLEncoder.encode turns a query such as "a b" into "a+b" before it is
			// appended as the keywords parameter.
			if (sousuoKey.equals("")) {
				main_shousuo_kuang.setHint("为您获取推荐内容");
				goTrave = chanpingpath;
			} else {
				goTrave = MyConfig.HOST
						+ "goods.php?mode=goods&act=goodslist"
						+ "&keywords=" + URLEncoder.encode(sousuoKey);
			}
			// tabIndex has to be set before changeTab, which uses it to choose the tab to show.
			tabIndex = 0;
			changeTab(goTrave);
			break;
		case R.id.main_btn_guides_sousuo:

			String Guides;
			sousuoKey = main_shousuo_kuang.getText().toString();
			if (sousuoKey.equals("")) {
				main_shousuo_kuang.setHint("为您获取推荐内容");
				Guides = guidepath;
			} else {
				Guides = MyConfig.HOST + "guides.php?mode=guides&act=guideslist"
						+ "&keywords=" + URLEncoder.encode(sousuoKey);
			}

			tabIndex = 1;
			changeTab(Guides);
			break;
		}
	}

	private void hideInputSoft() {
		// hide keyboard

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void getSearchData(String path) {

		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				// msg starts as ERROR and becomes SUCCESS only after an array is found, so the
				// finally block posts ERROR when parsing fails.
				Message msg = new Message();
				msg.what = ERROR;
				JSONArray js;
				try {

					// Product replies carry their array under goods_list; any other reply is read
					// from data.
					if (jsonObject.has("goods_list")) {
						js = jsonObject.getJSONArray("goods_list");
					} else {
						js = (JSONArray) jsonObject.get("data");
					}
					msg.what = SUCCESS;
					msg.obj = js;
				} catch (JSONException e) {
					e.printStackTrace();

					dialog.setContent("获取数据失败...");
					return;

				} finally {
					// the message is sent on both success and failure
					handler.sendMessageDelayed(msg, 1000);
				}
			}

			@Override
			public void OnError(String err) {
				// Posts ERROR after the same one-second delay, so the failure text stays visible
				// until handler dismisses the dialog.
				dialog.setContent("网络连接失败...");
				Message msg = handler.obtainMessage(ERROR);
				handler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	/**
	 * Shows the guide label, colours the guide button as active and swaps list visibility;
	 * onclickChanping does the mirror image for the product tab.
	 */
	public void onclickGuide() {
		main_text_chanping_sousuo.setVisibility(View.GONE);
		main_text_guides_sousuo.setVisibility(View.VISIBLE);

		main_btn_chanping_sousuo.setTextColor(btncolorH);
		main_btn_guides_sousuo.setTextColor(btncolorL);

		goTraveListView.setVisibility(View.GONE);
		GuidesListView.setVisibility(View.VISIBLE);
	}

	public void onclickChanping() {
		main_text_chanping_sousuo.setVisibility(View.VISIBLE);
		main_text_guides_sousuo.setVisibility(View.GONE);

		main_btn_chanping_sousuo.setTextColor(btncolorL);
		main_btn_guides_sousuo.setTextColor(btncolorH);

		goTraveListView.setVisibility(View.VISIBLE);
		GuidesListView.setVisibility(View.GONE);
	}

	/**
	 * A null path does nothing and leaves the tab and the dialog untouched. Otherwise the dialog
	 * is shown only if it is hidden, so repeated taps during a load reuse the same dialog and only
	 * reset its text.
	 */
	private void changeTab(String path) {
		if(path != null) {
			if(tabIndex == 0 ) {
				onclickChanping();
			} else if(tabIndex == 1 ) {
				onclickGuide();
			}
			if(!dialog.isShowing()) {
				dialog.show();
			}
			dialog.setContent("正在加载...");
			getSearchData(path);
		}
	}
}
