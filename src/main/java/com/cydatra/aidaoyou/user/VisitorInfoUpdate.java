/*
 * Shows the signed-in user's profile (nickname, sex, location, intro, photo) and lets the user
 * edit and upload it. onCreate reads the "register" extra: in register mode nothing is loaded and
 * the skip link replaces the back button; otherwise initData fills the views from the ACache
 * "user" entry, or loadData fetches them and parseJSON fills them. Edits come from dialogs and
 * child activities, whose results land in onActivityResult and update the views plus the sexType,
 * countryId, cityId and bitmap fields that saveInfo posts. Every network reply ends in a handler
 * message: 0 fills the profile, 1 just closes the progress dialog, 2 writes a saved profile back
 * to the cache.
 */
package com.cydatra.aidaoyou.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.User;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.utils.ACache;
import com.cydatra.aidaoyou.utils.Utils;
import com.cydatra.aidaoyou.widget.CustomPopupWindow;
import com.cydatra.aidaoyou.widget.SmallDialog;
import com.zhiyicx.aidaoyou.http.ImgDataListener;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人资料
 */
@SuppressLint("ResourceAsColor") public class VisitorInfoUpdate extends Activity implements OnClickListener{
    private ImageView user_photo;
    
    private TextView nick_name,user_sex,user_location,user_intro;
    /**
     * The sex dialog and parseJSON also use 0, shown as the secrecy option. The field is static,
     * so its value outlives this instance and is shared by any other instance.
     */
    private static int sexType = 0; // 1为男，2为女
    
    RelativeLayout gegrenzhongxing_layout=null;
    LinearLayout gerenzhongxing_name_layout=null;
    LinearLayout gerenzhongxing_sex_layout=null;
    LinearLayout gerenzhongxing_add_layout=null;
    LinearLayout gerenzhongxing_geren_layout=null;
    private RelativeLayout gerenzhongxin_relat_zhiliao_xiugai_haed;
    private LinearLayout touxiang_touxiang_lin;
    private Button touxiang_xiangche,touxiang_zhaopian,touxiang_quxiao;
    
    private Button save_btn,cancel_btn,end_btn,done_btn,title_back;
    private AlertDialog nameDlg,sexDlg;
    private LinearLayout ll_back;
    private RelativeLayout rl_user_intro;
    private CustomPopupWindow menuWindow;
    /**
     * Cropped photo from the last PHOTO_REQUEST_CUT result, null until then. saveInfo uploads it
     * and recycle() frees it.
     */
    private Bitmap bitmap;
    private TextView skip_reg;
    private SmallDialog dialog;
    /**
     * One file on external storage serves as both the camera output and the compressed upload. It
     * is deleted after a crop, on any non-OK result and in recycle().
     */
    private File tempFile = null;
    private User mUser;
    private ACache mCache;
    /**
     * These stay "-1" until the city picker returns, so saveInfo posts -1 for both when the
     * location was only loaded, not picked. After a multi-item pick they hold comma-joined ids.
     */
    private String countryId = "-1";
    private String cityId = "-1";
    
    private static final int GET_USER_IMG = 7;
    private static final int INTRO_UPDATE = 8;
    private static final int CITY_SELECT = 9;
    /**
     * Request codes that onActivityResult switches on. PHOTO_REQUEST_CUT is the crop step started
     * after either a gallery pick or a camera shot.
     */
    private static final int PHOTO_REQUEST_CAMERA = 10;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 11;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 12;// 结果
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final String TAG = "VisitorInfoSet";
    private boolean isReg = false; //判断是否是注册页面

    /**
     * Opens MainActivity through IntenNet without finishing this screen.
     */
    View.OnClickListener end_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IntenNet();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        // Must run before setContentView, because the framework throws once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 将标题栏去掉
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_info_update_layout);
        mCache = ACache.get(this, "idaoyoo");
        // Missing extra means normal edit mode.
        isReg = getIntent().getBooleanExtra("register", false);
        dialog = new SmallDialog(this, "", 0f);
        // Views are looked up before the branch because both paths touch them.
        initView();
        // In register mode no profile is read, so the views keep their layout defaults and mUser
        // stays null until a save.
        if(isReg){
            ll_back.setVisibility(View.GONE);
            skip_reg.setVisibility(View.VISIBLE);
            }else{
                initData();
           }
        
    }

        @SuppressLint("NewApi")
    public void IntenNet() {
            Intent intent = new Intent();
            intent.setClass(VisitorInfoUpdate.this, MainActivity.class);
            startActivity(intent);
          

        }

        //初始化控件
    private void initView() {

        // Only user_photo gets this activity as its click listener here. The sex options are wired
        // in updateSex, and the photo menu ids are handed to CustomPopupWindow with this listener.
        this.ll_back = (LinearLayout) findViewById(R.id.ll_back);
        this.skip_reg = (TextView) findViewById(R.id.skip_reg);
        this.user_photo = (ImageView) findViewById(R.id.user_photo);
        this.nick_name = (TextView) findViewById(R.id.nick_name);
        this.user_sex = (TextView) findViewById(R.id.user_sex);
        this.user_location = (TextView) findViewById(R.id.user_location);
        this.user_intro = (TextView) findViewById(R.id.user_intro);
        this.user_photo.setOnClickListener(this);
        this.save_btn = (Button) findViewById(R.id.save_btn);
        
        
    }
    /**
     * The cache wins over the network: loadData runs only when no "user" object is cached, and a
     * cached user with no cached photo shows the default drawable.
     */
    private void initData(){
        mUser = (User)mCache.getAsObject("user");
        if(mUser!=null){
            String user_name = mUser.getTrue_name();
            String user_country = mUser.getCountry();
            String user_city = mUser.getCity();
            String intro = mUser.getUser_description();
            String sex = mUser.getSex();
            sexType = mUser.getSextType();
            nick_name.setText(user_name);
            user_sex.setText(sex);
            // Builds the "country city" text that handler case 2 later splits on the space.
            user_location.setText(user_country+" "+user_city);
            user_intro.setText(intro);
            Bitmap bt = mCache.getAsBitmap("user_photo");
            if(bt == null){
                user_photo.setImageResource(R.drawable.default_user_photo);
            }else{
                user_photo.setImageBitmap(bt);
            }
        }else{
            loadData();
        }
    }
    /**
     * GETs getuinfo with the token query and turns the reply into a handler message. The message
     * is what 0 carrying the "data" object when result is true and data exists, otherwise what 1.
     * For example, {"result":false,"data":"text"} shows "text" in the dialog and then message 1
     * dismisses it.
     */
    private void loadData(){
        if(!dialog.isShowing()){
            dialog.show();
        }
        dialog.setContent("正在加载");
        String path = MyConfig.HOST + "user.php?act=getuinfo" + Utils.getTokenString(VisitorInfoUpdate.this);
        NetComTools.getInstance(this).getNetJson(path, new JsonDataListener(){

            @Override
            public void OnReceive(JSONObject jsonObject) {
                Log.d(TAG, jsonObject.toString());
                Message msg = new Message();
                // Defaults to 1 so that a JSONException, which skips the assignments, still sends
                // a dismissing message from the finally block.
                msg.what = 1;
                try {
                    boolean result = jsonObject.getBoolean("result");
                    if (result && jsonObject.has("data")) {
                        msg.what = 0;
                        msg.obj = jsonObject.getJSONObject("data");
                    } else { //false
                        // On failure, "data" is read as a message string. If it is absent,
                        // getString throws and the default message 1 with a null obj goes out.
                        String data = jsonObject.getString("data");
                        dialog.setContent(data);
                        msg.obj = data;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void OnError(String error) {
                
                dialog.setContent("网络连接失败");
                // The delay keeps the error text readable for one second before the dialog is
                // dismissed.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread building the activity, the main
     * thread. So the view and cache work below runs there, even though senders post from
     * callbacks.
     */
    public final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject data;
            switch (msg.what) {
                case 0:
                    data = (JSONObject)msg.obj;
                    try {
                        // A parse failure is only logged; the dialog is still dismissed below.
                        parseJSON(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    break;
                case 1:
                    dialog.dismiss();
                    break;
                case 2:
                    dialog.dismiss();
                    // Read again: the intro screen may have updated the cached user meanwhile.
                    mUser = (User)mCache.getAsObject("user");
                    if(mUser == null){
                        mUser = new User();
                    }
                    // The profile is rebuilt from what the views show now, not from the fields
                    // sent to the server.
                    String user_name = nick_name.getText().toString();
                    String sex = user_sex.getText().toString();
                    // Expects the "country city" text built by initData, parseJSON or the city
                    // picker. Only the first two space-separated parts are stored; with no city
                    // picked the city is empty.
                    String[] location = user_location.getText().toString().split(" ");
                    mUser.setTrue_name(user_name);
                    mUser.setSex(sex);
                    mUser.setCountry(location[0]);
                    mUser.setCity(location.length > 1 ? location[1] : "");
                    mCache.put("user", mUser);
                    if(bitmap!=null)
                       mCache.put("user_photo", bitmap);
                    // The cropped bitmap is still shown, so finish() frees it, not the save.
                    if(isReg){
                        // CLEAR_TOP drops any activities above an existing MainActivity in the
                        // task. This activity is not finished here.
                        Intent intent = new Intent(VisitorInfoUpdate.this,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        // In edit mode the "update_user_info" broadcast tells other components to
                        // reload. The screen itself stays open.
                        Intent intent = new Intent();
                        intent.setAction("update_user_info");
                        VisitorInfoUpdate.this.sendBroadcast(intent);
                    }
                    break;
            }
        }
    };
    /**
     * Reads the keys nike_name, user_country, user_city, intro, sex and head_thumb before touching
     * any view. A missing key therefore throws before the views or cache change. Sex codes map as
     * 0, 1, and any other value, which gets the same label as 2.
     */
    private void parseJSON(JSONObject data) throws JSONException{
        String user_name = data.getString("nike_name");
        String user_country = data.getString("user_country");
        String user_city = data.getString("user_city");
        String intro = data.getString("intro");
        sexType = data.getInt("sex");
        String sex = "";
        if(sexType==0){
            sex = "保密";
        }else if(sexType ==1){
            sex = "男";
        }else{
            sex = "女";
        }
        String head_thumb = data.getString("head_thumb");
        // The photo arrives asynchronously, after the text fields and cached User below are
        // already set. A null image or an error caches the default drawable's bitmap, so the next
        // initData finds a photo; the ImageView keeps its current image.
        NetComTools.getInstance(this).getNetImage(head_thumb, new ImgDataListener(){

            @Override
            public void OnReceive(Bitmap bitmap) {
                if(bitmap!=null){
                    user_photo.setImageBitmap(bitmap);
                    mCache.put("user_photo", bitmap);
                }else{
                    BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.default_user_photo);
                    mCache.put("user_photo", bd.getBitmap());
                }
            }

            @Override
            public void OnError(String error) {
                BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.default_user_photo);
                mCache.put("user_photo", bd.getBitmap());
            }
            
        });
        nick_name.setText(user_name);
        user_sex.setText(sex);
        user_location.setText(user_country + " "+user_city);
        user_intro.setText(intro);
        // mUser is normally null on this path, because loadData runs only when the cache had no
        // user. Storing it here lets the next launch take the initData cache path.
        if(mUser == null){
            mUser = new User();
        }
        mUser.setTrue_name(user_name);
        mUser.setCountry(user_country);
        mUser.setCity(user_city);
        mUser.setUser_description(intro);
        mUser.setSex(sex);
        mCache.put("user", mUser);
    }
    /**
     * Enables saving after name, sex, location and photo edits. Intro edits do not call it.
     */
    private void toggleButton(){
        save_btn.setBackgroundResource(R.drawable.blue_enable_btn);
        save_btn.setClickable(true);
    }

    // 跳过完善资料
    public void skip(View v) {
        // Goes through the overridden finish(), which in register mode also opens MainActivity.
        finish();
    }
    // 回退按钮
    public void back(View v) {
        // finish() below also starts MainActivity with CLEAR_TOP when isReg is true.
        if(isReg){
            Intent intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
    @Override
    public void onClick(View v) {
        // One listener serves the three sex options, the avatar and the photo popup items. Each
        // sex option sets sexType and the label, enables save and closes the dialog.
        switch (v.getId()) {
            case R.id.tv_secret:
                sexType = 0;
                user_sex.setText("保密");
                toggleButton();
                sexDlg.dismiss();
                break;
            case R.id.tv_man:
                sexType = 1;
                user_sex.setText("男");
                toggleButton();
                sexDlg.dismiss();
                break;
            case R.id.tv_woman:
                sexType = 2;
                user_sex.setText("女");
                toggleButton();
                sexDlg.dismiss();
                break;
            // 头像
            case R.id.user_photo:
                // The popup is built once and reused. pick_photo, take_photo and pop_cancel can
                // only be clicked from it, so menuWindow is non-null in those cases.
                if (menuWindow == null) {
                    menuWindow = new CustomPopupWindow(this, R.layout.pop_up_pick_photo,
                            new int[] {
                                    R.id.take_photo, R.id.pick_photo, R.id.pop_cancel
                            }, this);
                    }
                menuWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.pick_photo:
                menuWindow.dismiss();
                Utils.getImgFromGallery(this, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.take_photo:
                menuWindow.dismiss();
                // The camera writes into a fixed file at the external storage root. It is created
                // empty if missing; an IOException is only printed and the camera still launches.
                tempFile = new File(
                        Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                if (!tempFile.exists()) {
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Utils.getImgFromCamera(this, tempFile, PHOTO_REQUEST_CAMERA);
                break;
            case R.id.pop_cancel:
                menuWindow.dismiss();
                break;
        }
    }

    // 用户姓名
    public void writeName(View view) {
        // The dialog is built once, so the EditText keeps its text between openings. An EditText
        // view is set before show() because AlertDialog decides from that view whether its window
        // takes the soft keyboard; setContentView then swaps in the custom layout.
        if (nameDlg == null) {
            nameDlg = new AlertDialog.Builder(VisitorInfoUpdate.this).create();
            nameDlg.setView(new EditText(VisitorInfoUpdate.this));
            nameDlg.show();
            nameDlg.setContentView(R.layout.dialog_set_ids);
            Window window = nameDlg.getWindow();
            final EditText et = (EditText)window.findViewById(R.id.et_ids);
            et.setHint("请输入昵称");
            Button ok_btn = (Button)window.findViewById(R.id.ok_btn);
            Button cancel = (Button)window.findViewById(R.id.cancel_btn);
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Whitespace-only input counts as empty. It shows a toast and leaves the
                    // dialog open.
                    String name = et.getText().toString().trim();
                    if ("".equals(name)) {
                        Toast.makeText(VisitorInfoUpdate.this, "请填写您的昵称", Toast.LENGTH_LONG).show();
                    } else {
                        nick_name.setText(name);
                        toggleButton();
                        nameDlg.dismiss();
                    }
                }
            });
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    nameDlg.dismiss();
                }
            });
        }
        if (!nameDlg.isShowing()) {
            nameDlg.show();
        }
    }

    /**
     * Posts a multipart request to setuinfo with the token query. It sends the nickname, sex code,
     * city and country ids, and the photo only when a crop exists; the intro is not sent. Result
     * true sends message 2 after 1 s, result false shows the server text for 2 s, and parse or
     * HTTP failures send message 1 after 1 s.
     */
    public void saveInfo(View view) {
        String nike_name = nick_name.getText().toString();
        if(!dialog.isShowing()){
            dialog.show();
        }
        dialog.setContent("正在保存资料");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = MyConfig.HOST + "user.php?act=setuinfo" + Utils.getTokenString(VisitorInfoUpdate.this);
        try{
            if(bitmap!=null){
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                // The cropped bitmap is recompressed into the shared temp file, which is then
                // attached as the "pic" part.
                Utils.compressBmpToFile(bitmap, tempFile);
                params.put("pic", tempFile);
            }
            params.put("nike_name", nike_name);
            // The int becomes a decimal string; for example, 2 is sent as "2".
            params.put("sex", sexType+"");
            params.put("user_city", cityId);
            params.put("user_country", countryId);
            client.post(url, params, new AsyncHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decoded with the platform default charset, which on Android is UTF-8.
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("result")) {
                            dialog.setContent("资料保存成功");
                            handler.sendEmptyMessageDelayed(2, 1000);
                        }else{
                            String data = jsonObject.getString("data");
                            dialog.setContent(data);
                            handler.sendEmptyMessageDelayed(1, 2000);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                        dialog.setContent("资料保存失败");
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } 
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // String concatenation turns a null body into the text "null".
                    dialog.setContent("资料保存失败:"+(responseBody == null ? null : new String(responseBody)));
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                
            });
        }catch(IOException e){
            // Reached when compressing into the temp file or attaching it throws;
            // FileNotFoundException is an IOException.
            dialog.setContent("资料保存失败:文件不存在");
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
    @Override
    public void finish() {
        recycle();
        if(isReg){
            Intent intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.finish();
    }
    private void recycle(){
        // Nulling bitmap after recycling keeps a later save from uploading a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if(tempFile!=null&&tempFile.exists()){
            tempFile.delete();
            tempFile = null;
        }
    }
    public void updatePhoto(View view) {
        touxiang_touxiang_lin.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the current intro text to the editor. The returned text is applied in the
     * INTRO_UPDATE case.
     */
    public void updateIntro(View view) {

        Intent intent = new Intent(this, UserIntroductionUpdate.class);
        intent.putExtra("intro", user_intro.getText().toString());
        startActivityForResult(intent, INTRO_UPDATE);
    }

    @SuppressWarnings("deprecation")
    public void updateSex(View view) {
        // Built once and reused. The layout is set on the window after show(), because the dialog
        // installs its own content when first shown and would otherwise replace it.
        if (sexDlg == null) {
            sexDlg = new AlertDialog.Builder(VisitorInfoUpdate.this).create();
            sexDlg.show();
            Window window = sexDlg.getWindow();
            window.setContentView(R.layout.dialog_sex_type);
            TextView tv_secret = (TextView)window.findViewById(R.id.tv_secret);
            TextView tv_man = (TextView)window.findViewById(R.id.tv_man);
            TextView tv_woman = (TextView)window.findViewById(R.id.tv_woman);
            tv_secret.setOnClickListener(this);
            tv_man.setOnClickListener(this);
            tv_woman.setOnClickListener(this);
        }
        if (!sexDlg.isShowing()) {
            sexDlg.show();
        }
    }
        public void updateLocation(View view) {
            // The "single" extra is passed to the picker; its reply is parsed in the CITY_SELECT
            // case.
            Intent intent = new Intent(this, CitySelectActivity.class);
            intent.putExtra("single", true);
            startActivityForResult(intent, CITY_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CITY_SELECT:
                if (data != null) {
                    String select_item = data.getStringExtra("select_item");
                    if (select_item != null) {
                        // Each comma-separated item must read
                        // "countryName;countryId-cityName;cityId", or the array indexing throws.
                        // For example, "A;1-B;2" shows "A B" with countryId "1" and cityId "2".
                        // "A;1-B;2,C;3-D;4" shows "A B|C D" with ids "1,3" and "2,4".
                        String[] items = select_item.split(",");
                        String show_msg = "";
                        // The ids are cleared first so they hold only this result, not the
                        // previous pick or the "-1" defaults.
                        cityId = "";
                        countryId = "";
                        for (int i = 0; i < items.length; i++) {
                            if (i == items.length - 1) {
                                show_msg += items[i].split("-")[0].split(";")[0] + " "
                                        + items[i].split("-")[1].split(";")[0];
                                countryId += items[i].split("-")[0].split(";")[1];
                                cityId += items[i].split("-")[1].split(";")[1];
                            } else {
                                show_msg += items[i].split("-")[0].split(";")[0] + " "
                                        + items[i].split("-")[1].split(";")[0] + "|";
                                countryId += items[i].split("-")[0].split(";")[1] + ",";
                                cityId += items[i].split("-")[1].split(";")[1] + ",";
                            }
                        }
                        user_location.setText(show_msg);
                        toggleButton();
                    }
                }
                break;
            case INTRO_UPDATE:
                if (data != null) {
                    String intro = data.getStringExtra("intro");
                    user_intro.setText(intro);
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    // The picked image URI goes to crop; its output returns here as
                    // PHOTO_REQUEST_CUT.
                    Utils.crop(data.getData(), PHOTO_REQUEST_CUT);
                }
                break;
            case PHOTO_REQUEST_CAMERA:
                if (Utils.hasSdcard()) {
                    // The camera wrote into tempFile, so its URI is what gets cropped.
                    Utils.crop(Uri.fromFile(tempFile), PHOTO_REQUEST_CUT);
                } else {
                    Toast.makeText(this, "存储卡不存在无法存储图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_CUT:
                try {
                    // The crop returns its bitmap in the "data" extra. If the crop is cancelled
                    // and data is null, the exception is caught and only printed, leaving the
                    // previous photo in place.
                    bitmap = data.getParcelableExtra("data");
                    user_photo.setImageBitmap(bitmap);
                    if(tempFile!=null){
                        tempFile.delete();
                    }
                    toggleButton();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        if(resultCode!=RESULT_OK){
            if(tempFile!=null&&tempFile.exists()){
                tempFile.delete();
            }
        }
    }

}
