/*
 * Shows the user's account log in a list. onCreate sets up the list, adapter and empty-state view,
 * then getTransactionList shows a loading dialog and requests the log with the user's token. A
 * true result loads the "account" array nested inside "data" into the adapter. A false result, a
 * JSON error or a network error shows the empty view instead. The dialog is dismissed on each of
 * these paths.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.TransactionListAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListActivity extends Activity {
    private ListView listview;
    private TransactionListAdapter adapter;
    private SmallDialog dialog;
    /**
     * Hidden until a request fails or returns no usable data.
     */
    private LinearLayout ll_empty;//空view
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transaction_jilu);
        dialog = new SmallDialog(this,"",0.0f);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new TransactionListAdapter(this);
        listview.setAdapter(adapter);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        getTransactionList();
    }
    /**
     * 返回
     * @param v
     */
    public void back(View v){
        finish();
    }
    /*
    获取交易记录
     */
    private void getTransactionList() {
        // Checking first avoids calling show on a dialog that is already visible.
        if (!dialog.isShowing()){
            dialog.show();
        }
        dialog.setContent("正在加载...");
        String url = MyConfig.HOST+"user.php?act=accountlog"+Utils.getTokenString(this);
        NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                   boolean result = jsonObject.getBoolean("result");
                    if (result){
                     // The response nests the list one level down, as data.account, so both keys
                     // must be present or the catch shows the empty view.
                     JSONObject object = (JSONObject) jsonObject.get("data");
                    JSONArray data = object.getJSONArray("account");
                        adapter.setArrayList(data);
                        // Setting the array alone does not redraw the list; this call makes it
                        // rebuild from the new data.
                        adapter.notifyDataSetChanged();
                    }else {
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing "result", "data" or "account" key lands here, and it is treated
                    // the same as an empty log.
                    ll_empty.setVisibility(View.VISIBLE);
                }
                // Placed after the try/catch so the dialog closes on success, false result and
                // parse failure alike.
                dialog.dismiss();
            }

            @Override
            public void OnError(String error) {
                dialog.dismiss();
                ll_empty.setVisibility(View.VISIBLE);
            }
        });
    }

}
