/*
 * Shows the user's system message list and lets a row open a chat page. onCreateView inflates the
 * list and a placeholder image, attaches the adapter and requests the messages. The network
 * callback loads the returned JSON array into the adapter and posts SUCCESS, and the handler then
 * refreshes the list and swaps the placeholder for it. Tapping a row passes that row's right-hand
 * text to ChatServerPhone. mContext is set in onAttach, which must run before onCreateView uses it
 * for inflation, the adapter and the request.
 */
package com.cydatra.aidaoyou.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.ChatServerListAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.main.ChatServerPhone;
import com.cydatra.aidaoyou.utils.Utils;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户消息盒子  群发消息和聊天服务中心
 *
 */
@SuppressLint("ValidFragment")
public class SystemMsgFragment extends Fragment {

    private Context mContext;
    private ListView listview;
    private ImageView default_bg;
    private ChatServerListAdapter adapter;
    public static final int ERROR = 0;
    public static final int SUCCESS = 1;



    public SystemMsgFragment(){
    }

    /**
     * The handler argument is not stored, so this constructor gives the same fragment as the
     * no-argument one.
     */
    public SystemMsgFragment(Handler handler){

    }

    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment, and view changes requested through it run in handleMessage there.
     */
    public final  Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // The adapter already holds the new array from getSystemMsg, so invalidating
                    // here makes the list rebuild its rows from it.
                    adapter.notifyDataSetInvalidated();
                    listview.setVisibility(View.VISIBLE);
                    default_bg.setVisibility(View.GONE);
                    break;
                case ERROR:

                    break;
            }

        }
    };
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        mContext = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // the fragment container.
        View view= LayoutInflater.from(mContext).inflate(R.layout.chat_list_layout,null);
        listview = (ListView) view.findViewById(R.id.listview);
        default_bg = (ImageView) view.findViewById(R.id.default_bg);
        adapter = new ChatServerListAdapter(mContext);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView view1 =(TextView)view.findViewById(R.id.chat_server_lianjiedai);
                TextView leirong =(TextView)view.findViewById(R.id.chat_service_text_right);
                // The right-hand text view of the tapped row holds the text passed on, under the
                // "Sleirong" extra.
                String Sleirong = leirong.getText().toString();

                Intent intent = new Intent(mContext,ChatServerPhone.class);
                intent.putExtra("Sleirong",Sleirong);
                mContext.startActivity(intent);
            }
        });

        // 获取消息
        String path = MyConfig.HOST + "user.php?act=system" + Utils.getTokenString(mContext);
        // The URL is the configured host plus the act=system query plus the token string, so the
        // user must have a token for the server to answer.
        getSystemMsg(path);
        return  view;
    }
    /**
     * 获取消息
     */
    private void getSystemMsg(final String path){
        NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                Log.d("DEBUG",jsonObject.toString());
                try {
                    String str = jsonObject.getString("result");
                    // The result is read as a string and only the exact text "false" stops
                    // processing; a missing "result" key throws and ends in the catch.
                    if (!str.equals("false")){
                        JSONArray js = (JSONArray) jsonObject.get("data");
                        // An empty array sends no message, so the placeholder image stays and the
                        // list stays hidden.
                        if (js!= null && js.length()>0){
                            adapter.setArrayList(js);
                            Message msg = handler.obtainMessage(SUCCESS);
                            handler.sendMessage(msg);
                        }
                    }
                

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors change nothing on screen, so the placeholder remains.
            @Override
            public void OnError(String error) {

            }
        });
    }
}
