/*
 * Runs the visitor security screen: on creation it fetches the bound email and phone from the
 * server and shows them, and its three rows open an email popup, a phone binding screen or a
 * password popup. The activity itself is the click listener for both the rows and the popup
 * buttons, so all clicks meet in onClick, and the shared menuWindow field holds the popup most
 * recently opened. The password popup feeds updatePwd, which validates input and posts the change,
 * and the phone screen returns its new number through onActivityResult.
 */
package com.cydatra.aidaoyou.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.utils.PreferenceUtil;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CustomPopupWindow;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客：　安全中心　模块
 */
public class VisitorSecurityUpdate extends Activity implements View.OnClickListener {
    private RelativeLayout rl_email,rl_phone,rl_pwd;
    private TextView email,phone;
    private CustomPopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_anquan);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        email = (TextView) findViewById(R.id.email);
        phone = (TextView) findViewById(R.id.phone);
        rl_email.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_pwd.setOnClickListener(this);
        getSecurityInfo();
    }
    /**
     * Builds the request URL from the host, the setsafe action and the token query string, and
     * fills the two labels only when result is true; a false result, a missing key or a network
     * error leaves them as the layout set them.
     */
    private void getSecurityInfo() {
        String address = MyConfig.HOST  +  "user.php?act=setsafe";
        address += Utils.getTokenString(VisitorSecurityUpdate.this);
        NetComTools.getInstance(VisitorSecurityUpdate.this).getNetJson(address, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                    boolean result = jsonObject.getBoolean("result");
                    if(result){
                        JSONObject data = jsonObject.getJSONObject("data");
                        String email_str = data.getString("email");
                        String phone_str = data.getString("mobile_phone");
                        email.setText(email_str);
                        phone.setText(phone_str);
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
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_email:
                // The third argument lists the popup buttons whose clicks are routed back to this
                // activity, which is why popup button ids appear as cases below.
                menuWindow = new CustomPopupWindow(VisitorSecurityUpdate.this, R.layout.pop_email_binding,
                        new int[]{R.id.email_confirm_btn, R.id.email_cancel_btn,R.id.email_send_code_btn}, this);
                menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_phone:
                Intent intent = new Intent(VisitorSecurityUpdate.this, BindPhoneActivity.class);
                // Request code 0 is the one onActivityResult matches to read the new phone number.
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_pwd:
                menuWindow = new CustomPopupWindow(VisitorSecurityUpdate.this, R.layout.pop_pwd_update,
                        new int[]{R.id.pwd_confirm_btn, R.id.pwd_cancel_btn}, this);
                menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
			/*
			 * 邮箱提交事件
			 */
            case R.id.email_send_code_btn:
                String address = MyConfig.HOST  +  "user.php?act=captcha" + "&method=" + email;
                break;
			/*
			 * 确认事件
			 */
            case R.id.email_confirm_btn:
                menuWindow.dismiss();
                break;
			/*
			 * 取消事件
			 */
            case R.id.email_cancel_btn:
            // Both cancel buttons share one dismiss, which acts on the popup stored in menuWindow
            // when it was last opened.
            case R.id.pwd_cancel_btn:
                menuWindow.dismiss();
                break;
			/*
			 * 确认事件
			 */
            case R.id.pwd_confirm_btn:
                // Validation and the request live in updatePwd, which dismisses the popup only
                // when the input passes.
                updatePwd();
                break;
            default:
                break;
        }
    }
    public void onBack(View v) {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
//     接口上传密码
    public void updatePwd(){
        // Fields are looked up in menuWindow, so this must run only while the password popup is
        // the stored window.
        EditText old_pwd = (EditText) menuWindow.findViewById(R.id.old_pwd);
        EditText new_pwd = (EditText) menuWindow.findViewById(R.id.new_pwd);
        EditText confirm_pwd = (EditText) menuWindow.findViewById(R.id.confirm_pwd);
        String old_pwd_str = old_pwd.getText().toString().trim();
        // Checks run in order and stop at the first failure, focusing the field to fix: empty old
        // password, empty new password, then mismatch. Values are trimmed first, so "abc " and
        // "abc" count as equal and a new password of only spaces counts as empty.
        if(old_pwd_str.equals("")){
            Toast.makeText(VisitorSecurityUpdate.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
            old_pwd.requestFocus();
        }else if(new_pwd.getText().toString().trim().equals("")){
            Toast.makeText(VisitorSecurityUpdate.this, "请输入新密码", Toast.LENGTH_SHORT).show();
            new_pwd.requestFocus();
        }else if(!new_pwd.getText().toString().trim().equals(confirm_pwd.getText().toString().trim())){
            Toast.makeText(VisitorSecurityUpdate.this, "新密码填写不一致", Toast.LENGTH_SHORT).show();
            confirm_pwd.requestFocus();
        } else {
            String new_pwd_str = new_pwd.getText().toString().trim();
            String address = MyConfig.HOST  +  "user.php?act=setpwd";
            address += Utils.getTokenString(this);
            // 密码需编码，防止特殊字符破坏参数
            address += "&oldpwd=" + Uri.encode(old_pwd_str) + "&newpwd=" + Uri.encode(new_pwd_str);
            // Success is judged by the server's result flag: when true, both returned tokens
            // replace the stored ones, and in either case the data text is shown. A missing token
            // or data key throws and shows the failure toast instead, even after result was true.
            NetComTools.getInstance(VisitorSecurityUpdate.this).getNetJson(address, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        boolean result = jsonObject.getBoolean("result");
                        if (result) {
                            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(VisitorSecurityUpdate.this);
                            preferenceUtil.saveString("suc_token", jsonObject.getString("suc_token"));
                            preferenceUtil.saveString("sec_token", jsonObject.getString("sec_token"));
                        }
                        String data = jsonObject.getString("data");
                        Toast.makeText(VisitorSecurityUpdate.this, data, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(VisitorSecurityUpdate.this, "密码修改失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void OnError(String error) {
                    Toast.makeText(VisitorSecurityUpdate.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            });
            // The popup closes right after the request is issued, without waiting for the reply,
            // so the outcome arrives only as a toast.
            menuWindow.dismiss();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 0 updates the phone label, using the phone extra
        // returned by the binding screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://接受修改手机成功后的新输入的手机号
                    String phone_str = data.getStringExtra("phone");
                    phone.setText(phone_str);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
