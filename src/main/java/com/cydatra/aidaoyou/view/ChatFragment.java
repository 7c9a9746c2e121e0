/*
 * Shows the chat screen: two lists, the user's chats and system messages, switched by two radio
 * tabs, plus a login prompt for users who are not logged in. onAttach must run first, because it
 * keeps the activity, builds both adapters and casts the activity to OnClickListenerFragment, and
 * onCreateView and every click handler rely on these. Each list is filled by a user.php request
 * carrying the user's token. The JSON callback hands the "data" array to an adapter and posts
 * SUCCESS to handler, which refreshes both adapters. Item clicks write extras into the static
 * MainActivity.intent and then ask the activity to open the next screen.
 */
package com.cydatra.aidaoyou.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.ChatListAdapter;
import com.cydatra.aidaoyou.adapter.ChatServerListAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseFragment;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.main.LoginActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天: 头部控件
 * 
 */
public class ChatFragment extends BaseFragment {
	
	private Activity mContext;//上下文
	private ListView listview;//我的
	private ChatListAdapter adapter;
	private OnClickListenerFragment mListener;
	private ChatServerListAdapter serverAdapter;
	private ListView serverListView;//系统
	private RadioButton chat_my=null;
	private RadioButton chat_service=null;
	private ImageView chat_tanchu_chehua;
	Utils utils=new Utils();
	/**
	 * URL of the chat list, built in onCreateView and reused by onActivityResult and getData; it
	 * stays empty until the first view is created.
	 */
	String path="";
	/**
	 * Text colour of the tab that is not chosen; the chosen tab turns white.
	 */
	private int unchecked_color=0xFF00A0E0;
	private LinearLayout ll_login;
	private Button btn_login;
	/**
	 * Read from Utils.isLogin in onCreateView and onResume, and cleared by loginOut; tab clicks
	 * and the broadcast receiver only send requests while it is true.
	 */
	private boolean isLogin=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with a null root, so layout_* attributes on the layout's root element are not
		// applied.
		View v = inflater.inflate(R.layout.main_chat, null);

		isLogin=Utils.isLogin(mContext);
		

		listview = (ListView) v.findViewById(R.id.chat_service_list);

		// The adapter already exists because onAttach runs before onCreateView, and it outlives
		// the view, so a recreated view shows the data from earlier loads.
		listview.setAdapter(adapter);
		
		serverListView = (ListView) v.findViewById(R.id.chat_service_relative_a_3);
		
		serverListView.setAdapter(serverAdapter);
		
		ll_login = (LinearLayout) v.findViewById(R.id.ll_login);
		btn_login = (Button) v.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				login();
			}
		});
	
		chat_tanchu_chehua = (ImageView) v
				.findViewById(R.id.chat_tanchu_chehua);
		
		//点击展开的监听器
		chat_tanchu_chehua.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    mListener.starTanchukuang();
			}
		});
		
		// A fresh shared Intent replaces any earlier one on each view creation; both item handlers
		// below add extras to it, so extras from an earlier click stay until the next view is
		// created.
		MainActivity.intent = new Intent();
		
		//我的
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    // Link and name are taken from the row's TextViews, not from the adapter's array,
			    // so they are exactly what the row shows.
			    TextView url = (TextView)view.findViewById(R.id.chat_lianjiedai);
			    String tUrl = url.getText().toString();
			    MainActivity.intent.putExtra("chat", tUrl);
			    
			    //传入的是"2"
			    MainActivity.intent.putExtra("ifChatOrCustomer", "2");
			    
			    TextView name = (TextView)view.findViewById(R.id.chat_my_text_name);
			    String tName = name.getText().toString();
			    MainActivity.intent.putExtra("tName", tName);
			    System.out.println(tUrl+"++++++++++");
				mListener.starCustomer1();
			}

		});

		//系统
		serverListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				TextView view1 = (TextView)view.findViewById(R.id.chat_server_lianjiedai);
				TextView leirong = (TextView)view.findViewById(R.id.chat_service_text_right);
				String Sleirong = leirong.getText().toString();
				// A system message passes only its content text; the activity opens it through
				// starCustomer2.
				MainActivity.intent.putExtra("Sleirong", Sleirong);
				mListener.starCustomer2();
			}

		});
		
		chat_my=(RadioButton)v.findViewById(R.id.chat_my_tab);
		chat_my.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// chat_service is assigned further down in this method, before any click can
				// arrive, so this handler can use it.
				chat_my.setTextColor(Color.WHITE);
				chat_service.setTextColor(unchecked_color);
				// When logged out the tab only changes colour; list visibility stays as it was and
				// nothing is requested.
				if (isLogin) {
					showChatList();
					
					String path = MyConfig.HOST + "user.php?act="
							+ "chatlist" + Utils.getTokenString(mContext);
					getChatList(path);
					
				}
			}
		}); 
		
		
		chat_service = (RadioButton)v.findViewById(R.id.chat_service_tab);
		chat_service.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chat_service.setTextColor(Color.WHITE);
				chat_my.setTextColor(unchecked_color);
				if (isLogin) {
					showSystemList();
					String path = MyConfig.HOST + "user.php?act="
							+"system" + Utils.getTokenString(mContext);
					
					getSystemList(path);
				}
			}
		}); 
		
		//我的
		path = MyConfig.HOST + "user.php?act="
				+ "chatlist" + Utils.getTokenString(mContext);
		// The chat list is requested here whatever the login state; when logged in, the block
		// below sends another request for the same URL.
		getChatList(path);
		
		
		
		if (isLogin) {
			String path = MyConfig.HOST + "user.php?act="
					+ "chatlist" + Utils.getTokenString(mContext);
			getChatList(path);
		} else {
			// Only onResume hides this prompt again, once it finds the user logged in.
			ll_login.setVisibility(View.VISIBLE);

		}
		
		//注册广播接收器
		registerBoradcastReceiver();
		
		return v;
	}
	
	/*系统*/
	private void getSystemList(String path) {

		// A "false" result hides the system list without clearing its adapter. Missing "result" or
		// "data" keys throw a JSONException that is only printed, so the list stays as it was.
		NetComTools.getInstance(mContext).getNetJson(path,
				new JsonDataListener() {

					@Override
					public void OnReceive(JSONObject jsonObject) {
						Log.d("DEBUG", jsonObject.toString());

						JSONArray js = null;
						try {

							if (jsonObject.getString("result").equals("false")) {
								serverListView.setVisibility(View.GONE);
							} else {
								js = (JSONArray) jsonObject.get("data");
								// 为主界面中添加的adapter添加解析的数据
								serverAdapter.setArrayList(js);
								Message msg = handler.obtainMessage(SUCCESS);
								handler.sendMessage(msg);
								// An empty array still replaces the old data, so the list empties
								// and a long toast says there are no messages.
								if (js.length() == 0) {
									Toast.makeText(mContext, "暂无消息", Toast.LENGTH_LONG)
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A network error leaves the system list and its adapter unchanged.
					@Override
					public void OnError(String error) {

					}
				});
	}

	//我的
	private void getChatList(String path) {

		// Same flow as getSystemList for the user's chats, but it also reports the outcome to
		// BaseFragment through setFailed; a "false" result only hides the list and leaves that
		// flag as it was.
		NetComTools.getInstance(mContext).getNetJson(path,
				new JsonDataListener() {

					@Override
					public void OnReceive(JSONObject jsonObject) {
						Log.d("DEBUG", jsonObject.toString());

						JSONArray js = null;
						try {

							if (jsonObject.getString("result").equals("false")) {
								listview.setVisibility(View.GONE);
							} else {
								js = (JSONArray) jsonObject.get("data");
								// 为主界面中添加的adapter添加解析的数据
								adapter.setArrayList(js);
								// A list hidden by the false answer that comes while logged out
								// shows again with the next answer, if its tab is the one chosen.
								if (chat_my.isChecked()) {
									showChatList();
								}
								Message msg = handler.obtainMessage(SUCCESS);
								handler.sendMessage(msg);

								// setFailed(false) only after data was set. A parse error or a network
								// error both give setFailed(true).
								setFailed(false);

							}
						} catch (JSONException e) {
							e.printStackTrace();

							setFailed(true);
						}
					}

					@Override
					public void OnError(String error) {

						setFailed(true);
					}
				});
	}
	
	/**我的*/
	public void showChatList(){
		listview.setVisibility(View.VISIBLE);
		serverListView.setVisibility(View.GONE);
	}
	
	/**系统*/
	public void showSystemList(){
		listview.setVisibility(View.GONE);
		serverListView.setVisibility(View.VISIBLE);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and closes the activities
	 * above it, rather than stacking another copy.
	 */
	public  void login() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}


	/**
	 * Both adapters are emptied with null and the prompt shows; with isLogin false, tab clicks and
	 * broadcasts stop loading lists until onResume reads the login state again.
	 */
	public  void loginOut() {
		isLogin=false;
		adapter.setArrayList(null);
		adapter.notifyDataSetChanged();
		serverAdapter.setArrayList(null);
		serverAdapter.notifyDataSetChanged();
		ll_login.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		adapter = new ChatListAdapter(activity);
		serverAdapter=new ChatServerListAdapter(activity);
		// Throws ClassCastException if the activity does not implement OnClickListenerFragment.
		mListener = (OnClickListenerFragment) activity;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChatPage");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChatPage");
		
		// Read again here, so returning from LoginActivity as a logged-in user hides the prompt
		// and loads the chat list.
		isLogin=Utils.isLogin(mContext);
		if (isLogin) {
			ll_login.setVisibility(View.GONE);
			String path = MyConfig.HOST + "user.php?act="
				+ "chatlist" + Utils.getTokenString(mContext);
			getChatList(path);
		} 
		
	}

	/**
	 * This class's own constant: onActivityResult compares resultCode with 0, and any other code
	 * does nothing.
	 */
	private final static int RESULT_OK = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			// Reloads with the URL stored in onCreateView, which carries the token from that
			// moment.
			getChatList(path);
		} 

	}

	public static final int ERROR = 0;
	public static final int SUCCESS = 1;
	public static final int UPDATE = 2;
	
	/**
	 * Created without a Looper, so it uses the looper of the thread that builds the fragment, and
	 * the JSON callbacks run adapter refreshes there. Only SUCCESS is handled, and it refreshes
	 * both adapters whichever list changed.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				adapter.notifyDataSetChanged();
				serverAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	public void getData() {
		getChatList(path);
		if (isLogin) {
			String path = MyConfig.HOST + "user.php?act="
					+ "chatlist" + Utils.getTokenString(mContext);
			getChatList(path);
		} else {
			ll_login.setVisibility(View.VISIBLE);
		}
	}
	
	// 查询消息状态
	private void getMsgStatus() {
		String url = MyConfig.HOST + "user.php?act=chatstatus"
				+ Utils.getTokenString(getActivity());

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = null;
				try {
					// The body is decoded with the platform default charset, and "result" is read
					// as a string; a parse error is printed and leaves str null.
					str = new JSONObject(new String(responseBody))
							.getString("result").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (str != null && str.equals("1")) {
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}
	

	/** 动态注册广播 */
	public void registerBoradcastReceiver() {
		// Registered on the activity, so it must be unregistered in onDestroyView; since each new
		// view registers it again, that pairing keeps one registration at a time.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.binghekeji.com");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/** 注销广播: onCreateView registers it again for a new view */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The activity would otherwise keep delivering broadcasts to this fragment after its views
		// are gone.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/** 广播接收器 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action reloads the chat list, but only while logged in; the
			// intent's extras are not read.
			if (intent.getAction().equals("com.binghekeji.com")) {
				if(isLogin){
					String path = MyConfig.HOST + "user.php?act="
							+ "chatlist" + Utils.getTokenString(mContext);
					getChatList(path);
				}
			}

		}
	};

}
