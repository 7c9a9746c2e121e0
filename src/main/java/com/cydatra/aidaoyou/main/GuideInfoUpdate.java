/*
 * Lets a guide complete their profile: name, sex, location, intro and photo. onCreate reads a User
 * parcelable from the intent. If one is present, initData fills the fields from it directly; if
 * not, it requests the profile from the server. The response is packed into a Message (what 0
 * carries the data JSONObject, what 1 carries an error string), and the handler either fills the
 * same fields or shows a toast. Tapping the photo opens a popup, and choosing to pick a photo
 * starts the system image picker with request code 1.
 */
package com.cydatra.aidaoyou.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CustomPopupWindow;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善向导
 * 
 */

public class GuideInfoUpdate extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "GuideInfoUpdate";

    private Intent mIntent;
    private Button back_btn;
    private RelativeLayout rl_img_list;
    private RelativeLayout rl_good_at;
    private ImageView guide_photo;
    private TextView guide_sex;
    private EditText guide_name;
    private TextView guide_intro;
    private TextView guide_location;
    private TextView guide_native_place;
    private TextView guide_work_experience;
    private TextView guide_ids;
    private CustomPopupWindow menuWindow;
    private Map<String, File> file_map = new HashMap<String, File>();
    private Map<String, String> params = new HashMap<String, String>();
    private static String photo_path = "";
    private Uri mUri;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_info_update);
        // May be null when the caller passes no "user" extra. initData checks this to decide
        // between local data and a network load.
        mUser = (User) getIntent().getParcelableExtra("user");
        initView();
        initData();
    }

    public void initView() {
        // 返回
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(back_btn_click);

        guide_photo = (ImageView) findViewById(R.id.guide_photo);
        guide_photo.setOnClickListener(this);
        guide_name = (EditText) findViewById(R.id.guide_name);
        guide_sex = (TextView) findViewById(R.id.guide_sex);
        guide_intro = (TextView) findViewById(R.id.guide_intro);
        guide_intro.setOnClickListener(this);
        guide_location = (TextView) findViewById(R.id.guide_location);
        guide_location.setOnClickListener(this);
        guide_native_place = (TextView) findViewById(R.id.guide_native_place);
        guide_native_place.setOnClickListener(this);
        guide_work_experience = (TextView) findViewById(R.id.guide_work_experience);
        guide_work_experience.setOnClickListener(this);
        guide_ids = (TextView) findViewById(R.id.guide_id);
        guide_ids.setOnClickListener(this);
        rl_good_at = (RelativeLayout) findViewById(R.id.rl_good_at);
        rl_good_at.setOnClickListener(this);
        rl_img_list = (RelativeLayout) findViewById(R.id.rl_img_list);
        rl_img_list.setOnClickListener(this);

    }

    private void initData() {

        // Both branches fill the same four fields and the avatar. When a field is added, it has to
        // be set here and in the handler's case 0.
        if (mUser != null)
        {
            guide_name.setText(mUser.getNick_name());
            guide_sex.setText(mUser.getSex());
            guide_location.setText(mUser.getCountry() + " " + mUser.getCity());
            guide_intro.setText(mUser.getUser_description());
            NetComTools.getInstance(this).loadNetImage(guide_photo, mUser.getUser_face(), R.drawable.default_user_photo, 0, 0);
        } else
        {
            loadData();
        }
    }

    private void loadData() {
        // The token string from Utils is appended straight after the act parameter, with no
        // separator added here.
        String path = new StringBuilder(String.valueOf(MyConfig.HOST)).append("user.php?act=getginfo").append(Utils.getTokenString(GuideInfoUpdate.this)).toString();
        NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                Log.d(TAG, jsonObject.toString());
                // what starts at 1, so a missing or unreadable "result" key goes to the failure
                // branch.
                Message msg = new Message();
                msg.what = 1;
                try
                {
                    boolean result = jsonObject.getBoolean("result");
                    // A true result gives what 0 with the data object. False reads "data" as the
                    // error string that case 1 shows as a toast.
                    if (result)
                    {
                        msg.what = 0;
                        msg.obj = jsonObject.getJSONObject("data");
                    } else
                    {
                        msg.obj = jsonObject.getString("data");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                } finally
                {
                    // Sending from finally means the handler gets exactly one message for each
                    // response that reaches OnReceive, even after a JSONException.
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void OnError(String error) {
            }
        });
    }

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread, where
     * the view setters below are called.
     */
    public final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 0:
                JSONObject data = (JSONObject) msg.obj;
                try
                {
                    // Sex defaults to the female label; only an integer sex value of 1 gives the
                    // male label.
                    String sex = "女";
                    if (data.getInt("sex") == 1)
                    {
                        sex = "男";
                    }
                    String user_name = data.getString("nike_name");
                    String user_country = data.getString("user_country");
                    String user_city = data.getString("user_city");
                    String head_thumb = data.getString("head_thumb");
                    String intro = data.getString("intro");
                    guide_name.setText(user_name);
                    guide_sex.setText(sex);
                    guide_location.setText(user_country + " " + user_city);
                    guide_intro.setText(intro);
                    // Loads the avatar from the head_thumb URL, with default_user_photo as the
                    // fallback drawable.
                    NetComTools.getInstance(GuideInfoUpdate.this).loadNetImage(guide_photo, head_thumb, R.drawable.default_user_photo, 0, 0);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            case 1:
                // Shows the server's error text from the "data" field.
                Toast.makeText(GuideInfoUpdate.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    View.OnClickListener back_btn_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.guide_photo:
            // The popup is built on the first tap and reused afterwards. This activity is passed
            // with the take, pick and cancel ids, which is why onClick also handles those three
            // ids.
            if (menuWindow == null)
            {

                menuWindow = new CustomPopupWindow(GuideInfoUpdate.this, R.layout.pop_up_pick_photo,

                new int[] { R.id.take_photo, R.id.pick_photo, R.id.pop_cancel }, this);
            }
            // Anchored to the view with id main and shown at the bottom, centred horizontally.
            menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.pick_photo:
            menuWindow.dismiss();// 关闭pop
            // Request code 1 comes back to this activity's onActivityResult together with the
            // picked image's URI.
            getImageFromPhoto(GuideInfoUpdate.this, 1);
            break;
        case R.id.take_photo:
            menuWindow.dismiss();// 关闭pop
            break;
        case R.id.pop_cancel:
            menuWindow.dismiss();// 关闭pop
            break;
        default:
            break;
        }

    }

    /*
     * 从相册获取
     */
    public static void getImageFromPhoto(Context context, int REQUE_CODE_PHOTO) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, REQUE_CODE_PHOTO);
    }
}
