/*
 * Builds the home screen from three server requests sent through NetComTools: an image slider read
 * from index.php, a list of recommended guides, and a list of products. onAttach must run before
 * onCreateView. It creates both list adapters and casts the host activity to OnClickListenerHead,
 * and every click handler here calls that host. Each request's callback fills its adapter or the
 * slider, then posts SUCCESS to handler, which refreshes both lists; failures go to setFailed from
 * BaseFragment. The inner SliderImageTime timer and the page listener share currentItem to cycle
 * the slides, and onScrollChanged fades the top bar in and out.
 */
package com.cydatra.aidaoyou.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.adapter.GuideListAdapter;
import com.cydatra.aidaoyou.adapter.SliderImageAdapter;
import com.cydatra.aidaoyou.adapter.TravelingZhutiAdapter;
import com.cydatra.aidaoyou.constants.MyConfig;
import com.cydatra.aidaoyou.home.BaseFragment;
import com.cydatra.aidaoyou.home.MainActivity;
import com.cydatra.aidaoyou.widget.ObservableScrollView;
import com.zhiyicx.aidaoyou.http.JsonDataListener;
import com.zhiyicx.aidaoyou.http.NetComTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements
        ObservableScrollView.ScrollViewListener {
    /**
     * Holds the row of dot indicators; getTopImage empties and refills it on every non-empty slide
     * load.
     */
    private LinearLayout groups;
    private ViewPager view_pager;
    /**
     * One dot per slide, null until the first non-empty slide load; setImageBackground marks
     * exactly one of them as current.
     */
    private ImageView[] tips;
    /**
     * Index of the slide the next timer tick shows; the timer ticks and the page listener both
     * write it, so a manual swipe moves where the timer goes next.
     */
    private int currentItem = 0;
    /**
     * Number of slides from the last non-empty load; 0 before that, and onTick wraps currentItem
     * back to 0 once it reaches totalItem - 1.
     */
    private int totalItem = 0;
    private SliderImageAdapter img_adapter;
    private ListView listview;
    private GuideListAdapter adapter;
    private ListView mListView;
    private Button btnSearch;
    private TravelingZhutiAdapter adapterchanping;
    /**
     * The host activity seen as OnClickListenerHead; onAttach sets it, and a host that does not
     * implement the interface makes that cast throw ClassCastException.
     */
    private OnClickListenerHead mHead;
    private String goods_id;
    private ImageView main_btn_left;
    private ImageView main_btn_top_haed;
    private RelativeLayout main_top;
    private TextView title;
    private ObservableScrollView scroll;

    private RelativeLayout main_haed_daoyoutuijian_relat;
    private RelativeLayout main_haed_lvyoutuijian_relat;

    /**
     * Static, so every HomeFragment instance shares it and it keeps its value when the fragment or
     * its view is created again in the same process; true means the opaque colours were applied
     * last.
     */
    private static boolean headerOpaque = false;
    public static final int SUCCESS = 1;
    public static final int ERROR = 0;
    /**
     * onActivityResult compares the incoming result code with this value, 0.
     */
    private static final int RESULT_OK = 0;
    /**
     * Set in onAttach; every request and both adapters take it as their context.
     */
    private Activity mactivity;
    /**
     * The slide timer running now; a reload of the slides and onDestroyView cancel it.
     */
    private SliderImageTime sliderImageTime;

    /**
     * Inflates the layout, binds the adapters made in onAttach to the two lists, wires each
     * clickable view to an OnClickListenerHead call, then starts the three requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent the inflated root is not attached to container here, and the fragment
        // manager adds the returned view itself.
        View v = inflater.inflate(R.layout.main_head, null);
        view_pager = (ViewPager) v.findViewById(R.id.top_viewpager);
        view_pager.requestFocus();
        view_pager.requestFocusFromTouch();
        groups = (LinearLayout) v.findViewById(R.id.top_cotaint);
        scroll = (ObservableScrollView)v.findViewById(R.id.head_scroll);
        // Sends scroll changes to onScrollChanged, which drives the top bar fade.
        scroll.setScrollViewListener(this);
        main_top = (RelativeLayout) v.findViewById(R.id.main_top);
        title = (TextView) v.findViewById(R.id.title);
        listview = (ListView) v.findViewById(R.id.main_list_guide);
        listview.setAdapter(adapter);
        mListView = (ListView) v.findViewById(R.id.main_list_chanping);
        mListView.setAdapter(adapterchanping);
        main_btn_top_haed = (ImageView) v.findViewById(R.id.main_btn_top_haed);
        main_btn_top_haed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHead.ifLog();
            }
        });
        main_btn_left = (ImageView) v.findViewById(R.id.main_btn_left);
        main_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHead.chehuadantu();
            }
        });
        btnSearch = (Button) v.findViewById(R.id.main_haed_shousuo);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHead.shousuo();
            }
        });
        
        main_haed_daoyoutuijian_relat = (RelativeLayout)v.findViewById(R.id.main_haed_daoyoutuijian_relat);
        main_haed_daoyoutuijian_relat.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mHead.homedaoyoutuijian();
            }
        });
        main_haed_lvyoutuijian_relat = (RelativeLayout)v.findViewById(R.id.main_haed_lvyoutuijian_relat);
        main_haed_lvyoutuijian_relat.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mHead.chanpingtuijian();
            }
        });
        
        // Product rows carry their id in the go_main_neirong_id TextView, so the id comes from the
        // row's view and not from position or id. It goes into a fresh static MainActivity.intent
        // as "goods_id" before chanpingleibiao is called, so the intent is already filled when the
        // host handles the call.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                TextView tv = (TextView) view.findViewById(R.id.go_main_neirong_id);
                goods_id = tv.getText().toString();
                MainActivity.intent = new Intent();
                MainActivity.intent.putExtra("goods_id", goods_id);
                mHead.chanpingleibiao();
            }
        });

        // Same pattern for guide rows: the looking_guide_id TextView's text goes into a new
        // MainActivity.intent as "guide_id", and only then is daoyouleibiao called on the host.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                MainActivity.intent = new Intent();
                TextView tv = (TextView) view
                        .findViewById(R.id.looking_guide_id);
                String tGuide = tv.getText().toString();
                MainActivity.intent.putExtra("guide_id", tGuide);
                mHead.daoyouleibiao();
            }
        });
        // 获取推荐导游
        getRecommendGuides();
        // 获取热门景点
        getTravels();
        // 获取图片
        getTopImage();
        return v;
    }

    /**
     * Every request posts the same SUCCESS message, so each one refreshes both lists, including
     * the one it did not change; any other what value is ignored.
     */
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SUCCESS:
                adapter.notifyDataSetChanged();
                adapterchanping.notifyDataSetChanged();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Requests index.php and reads the "flashdb" array into parallel src and url arrays of equal
     * length. When that array is not empty it installs a new SliderImageAdapter, restarts the
     * slide timer and rebuilds one dot per slide.
     */
    private void getTopImage() {
        String mainIndex = MyConfig.HOST + "index.php";

        NetComTools.getInstance(mactivity).getNetJson(mainIndex,
                new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            // A missing "flashdb" key or a missing "src" or "url" field throws
                            // JSONException, which ends in setFailed(true).
                            JSONArray JsArray = jsonObject
                                    .getJSONArray("flashdb");
                            int length = JsArray.length();
                            String[] images = new String[length];
                            String[] urls = new String[length];
                            for (int i = 0; i < length; i++) {
                                images[i] = JsArray.getJSONObject(i)
                                        .getString("src");
                                urls[i] = JsArray.getJSONObject(i).getString(
                                        "url");
                            }
                            // An empty "flashdb" array skips the whole block, so the previous
                            // slider adapter, timer and dots stay as they were.
                            if (images.length > 0) {
                                img_adapter = new SliderImageAdapter(images,
                                        mactivity);
                                img_adapter.setUrls(urls);
                                view_pager.setAdapter(img_adapter);
                                view_pager
                                        .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                            @Override
                                            public void onPageSelected(int position) {
                                                setImageBackground(position);
                                                currentItem = position;
                                            }

                                            @Override
                                            public void onPageScrolled(int position,
                                                    float positionOffset, int positionOffsetPixels) {
                                            }

                                            @Override
                                            public void onPageScrollStateChanged(
                                                    int state) {

                                            }
                                        });
                                totalItem = images.length;
                                // One tick every 3000 ms over 3000 * (totalItem + 1) ms. For
                                // example, 4 images give a 15 000 ms run, after which onFinish
                                // restarts it. A timer left from an earlier load stops first.
                                if (sliderImageTime != null) {
                                    sliderImageTime.cancel();
                                }
                                sliderImageTime = new SliderImageTime(
                                        3000 * (totalItem + 1), 3000);
                                sliderImageTime.start();

                                // urls has the same length as images, so there is one dot per
                                // slide.
                                tips = new ImageView[urls.length];
                                // Clears the dots from an earlier load so a reload does not add a
                                // second set.
                                groups.removeAllViews();
                                for (int i = 0; i < tips.length; i++) {
                                    ImageView imageView = new ImageView(
                                            getActivity());
                                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(5, 5);
                                    imageView.setLayoutParams(layout);
                                    tips[i] = imageView;
                                    // The first dot starts as current because a newly set adapter
                                    // shows page 0.
                                    if (i == 0) {
                                        tips[i].setBackgroundResource(R.drawable.point_current);
                                    } else {
                                        tips[i].setBackgroundResource(R.drawable.point_nomal);
                                    }

                                    // addView applies these params, which make each dot 15 by 15
                                    // pixels with 10 pixels on both sides, so neighbouring dots
                                    // sit 20 pixels apart.
                                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                            new ViewGroup.LayoutParams(15, 15));
                                    layoutParam.leftMargin = 10;
                                    layoutParam.rightMargin = 10;
                                    groups.addView(imageView, layoutParam);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failure and network failure both end in setFailed(true).
                            setFailed(true);
                        }

                    }

                    @Override
                    public void OnError(String error) {
                    	setFailed(true);
                    }
                });
    }

    /**
     * Requests index.php?act=1, hands the "guides_list" array to the guide adapter with a
     * specified count of 2, and posts SUCCESS to refresh the lists. A missing key throws
     * JSONException and ends in setFailed(true); onActivityResult and getData call this again.
     */
    private void getRecommendGuides() {

        String guidepath = MyConfig.HOST + "index.php" + "?act=1";

        NetComTools.getInstance(mactivity).getNetJson(guidepath,
                new JsonDataListener() {

                    @Override
                    public void OnReceive(JSONObject jsonObject) {

                        try {
                            JSONArray js = (JSONArray) jsonObject
                                    .get("guides_list");
                            adapter.setArrayList(js);
                            adapter.setSpecifyCount(2);
                            Message msg = handler.obtainMessage(SUCCESS);
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setFailed(true);
                        }
                    }

                    @Override
                    public void OnError(String error) {
                        System.out.println(error);
                        // Only this request's failure sets MainActivity.InitData to -1 instead of
                        // calling setFailed(true).
                        MainActivity.InitData = -1;
                    }
                });

    }

    /**
     * Requests goods.php?act=goodslist, gives the "data" array to the product adapter with a
     * specified count of 3, and posts SUCCESS. A missing "data" key ends in setFailed(true).
     */
    private void getTravels() {
        String chanpingpath = MyConfig.HOST + "goods.php?act=goodslist";
        NetComTools.getInstance(mactivity).getNetJson(chanpingpath,
                new JsonDataListener() {

                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            JSONArray js = (JSONArray) jsonObject.get("data");
                            adapterchanping.setSpecifyCount(3);
                            adapterchanping.setArrayList(js);
                            Message msg = handler.obtainMessage(SUCCESS);
                            handler.sendMessage(msg);
                            // Only the products request clears the flag with setFailed(false) on
                            // success.
                            setFailed(false);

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

    @Override
    public void onPause() {
        super.onPause();
        // Ends the "HomePage" analytics page that onResume started, so each visible period is
        // recorded as one start and end pair.
        MobclickAgent.onPageEnd("HomePage");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomePage");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView loads the slides and starts a new timer when the view comes back.
        if (sliderImageTime != null) {
            sliderImageTime.cancel();
        }
    }

    /**
     * Runs before onCreateView, so the adapters exist when the lists bind them; each attach makes
     * new adapters and replaces the stored host reference.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mactivity = activity;
        adapter = new GuideListAdapter(mactivity);
        adapterchanping = new TravelingZhutiAdapter(mactivity);
        mHead = (OnClickListenerHead) mactivity;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
            int oldx, int oldy) {
        // Two thresholds: past 300 the header turns opaque, and under 200 it turns back. Between
        // 200 and 300 nothing changes, so small scrolls near one value do not flicker. headerOpaque makes
        // each switch run only once.
        if (y > 300 ) {

            if (!headerOpaque) {
                main_btn_left.setImageResource(R.drawable.lookin_haed_top);
                main_btn_top_haed.setImageResource(R.drawable.per_blue);
                // Alpha 0xFF makes the title fully visible in the opaque state.
                title.setTextColor(0xFF00A1E0);
                // ArgbEvaluator blends each colour channel over 1000 ms, so the white background
                // goes from alpha 0 to alpha 255 while the RGB channels stay white.
                ObjectAnimator colorAnim = ObjectAnimator.ofObject(main_top,"backgroundColor", new ArgbEvaluator(), 0x00FFFFFF, 0xFFFFFFFF);
                colorAnim.setDuration(1000);
                colorAnim.start();
                headerOpaque = true;
            }
        } else if(y < 200){
             if (headerOpaque) {
                main_btn_left.setImageResource(R.drawable.left);
                main_btn_top_haed.setImageResource(R.drawable.per);
                // Alpha 0x00 hides the title again while it keeps the same RGB value.
                title.setTextColor(0x0000A1E0);
                ObjectAnimator colorAnim = ObjectAnimator.ofObject(main_top,"backgroundColor", new ArgbEvaluator(), 0xFFFFFFFF, 0x00FFFFFF);
                colorAnim.setDuration(1000);
                colorAnim.start();
                headerOpaque = false;
            }
        }

    }

    /**
     * Reloads only the recommended guides, and only when the result code equals the private
     * RESULT_OK, 0; the other two requests are not repeated.
     */
    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        if (resultcode == RESULT_OK) {
            getRecommendGuides();
        }

    }

    /**
     * Marks the dot at selectItems as current and every other dot as normal; an index outside 0 to
     * tips.length - 1 leaves all dots normal. tips must already hold the dots.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.point_current);
            } else {
                tips[i].setBackgroundResource(R.drawable.point_nomal);
            }
        }
    }

    /**
     * Reloads all three sections and shows a progress message through BaseFragment.showMsg.
     */
    @Override
    public void getData() {
        getRecommendGuides();
        getTravels();
        getTopImage();
        showMsg("网络连接...");
    }

    /**
     * Advances the slide pager one page per tick and loops until cancelled.
     */
    public class SliderImageTime extends CountDownTimer {

        /**
         * millisInFuture sets how long one run lasts and countDownInterval sets the time between
         * ticks; getTopImage passes 3000 * (totalItem + 1) and 3000.
         */
        public SliderImageTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restarting from onFinish makes the run loop until cancel is called. Resetting
         * currentItem makes each new run begin at the first slide.
         */
        @Override
        public void onFinish() {
            currentItem = 0;
            this.start();
        }

        /**
         * Shows currentItem, updates the dots, then moves currentItem one step on, wrapping after
         * the last slide. With 3 slides the pages go 0, 1, 2, 0; with 1 slide it stays at 0.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            view_pager.setCurrentItem(currentItem);
            setImageBackground(currentItem);
            if (currentItem < totalItem - 1) {
                currentItem++;
            } else {
                currentItem = 0;
            }
        }
    }
}
