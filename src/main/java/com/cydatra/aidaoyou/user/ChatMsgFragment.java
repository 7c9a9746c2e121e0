/*
 * Fragment that lists the user's chat conversations. When its view is created it requests chatlist
 * from the server and hands the returned array to ChatListAdapter. The handler then shows the list
 * and hides the default background image. Tapping a row reads the link and name from that row's
 * views and opens MainCustomerService with them.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.ChatListAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.main.MainCustomerService;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.view.OnClickListenerFragment;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 消息
 */
public class ChatMsgFragment extends Fragment {
	private ChatListAdapter adapter;
	private ListView listview;
	private Context mContext;
	private ImageView default_bg; 
	private OnClickListenerFragment mListener;
	public static final int ERROR = 0;
	/**
	 * The only message code the handler acts on.
	 */
	public static final int SUCCESS = 1;
	private Handler resultHandler;
	

	
	/**
	 * The framework recreates fragments through the no-argument constructor.
	 */
	public ChatMsgFragment() {
	}

	public ChatMsgFragment(Handler resultHandler) {
		super();
		this.resultHandler = resultHandler;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for inflation, the adapter, network calls and starting activities.
		mContext = activity;
	}
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.chat_list_layout, null);
		listview = (ListView) view.findViewById(R.id.listview);
		default_bg = (ImageView) view.findViewById(R.id.default_bg);
		adapter = new ChatListAdapter(mContext);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The values come from the tapped row's own text views, not from the adapter's
				// array; the link text is passed as "chat".
				TextView url = (TextView) view.findViewById(R.id.chat_lianjiedai);
				String tUrl = url.getText().toString();
				TextView name = (TextView)view.findViewById(R.id.chat_my_text_name);
				String tName = name.getText().toString();
				Intent intent = new Intent(mContext, MainCustomerService.class);
				intent.putExtra("chat", tUrl);
				intent.putExtra("tName", tName);
				mContext.startActivity(intent);
						
			}
			
		});
		
		// Built inside onCreateView, so every recreation of the view requests the list again.
		String path = MyConfig.HOST+"user.php?act=chatlist" + Utils.getTokenString(mContext);
		getChatMsg(path);
		
		return view;
	}

	private void getChatMsg(String path) {
		NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					// The result is compared as text, so a boolean false or the string "false"
					// both skip the update.
					if(!jsonObject.getString("result").equals("false")){
						JSONArray js=(JSONArray) jsonObject.get("data");
						// An empty array sends no message, so the default background stays
						// visible.
						if(js != null && js.length() >0)
						{
							adapter.setArrayList(js);
							// The adapter already holds the new array; the message makes the
							// display change happen in handleMessage.
							Message msg = handler.obtainMessage(SUCCESS);
							handler.sendMessage(msg);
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

	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS: 
				// Redraws the list from the array set by getChatMsg.
				adapter.notifyDataSetInvalidated();
				listview.setVisibility(View.VISIBLE);
				default_bg.setVisibility(View.GONE);
				break;
			}
		}
	};
}
