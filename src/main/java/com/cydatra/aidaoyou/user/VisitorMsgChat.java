/*
 * Shows a two-page screen of private messages and system messages, with a two-button radio group
 * kept in step with a ViewPager. Swiping to a page checks its radio button, and checking a button
 * moves the pager, so both routes end in setTabIndex, which restyles the buttons and records the
 * index. Both fragments receive the handler field, through which they can post clear results that
 * the activity shows as toasts.
 */
package com.cydatra.aidaoyou.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.main.MainCustomerService;

import java.util.ArrayList;

/**
 * 游客：消息，私信界面
 */
public class VisitorMsgChat extends FragmentActivity {

    private RadioGroup nav_tab;
    private RadioButton chat_radio;
    private RadioButton system_msg_radio;
    private static int type;

    private ViewPager contentPager;
    private ListFragmentAdapter fragmentAdapter;

    int checked_color;
    int unchecked_color;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_chat_msg);
        nav_tab = (RadioGroup) findViewById(R.id.nav_tab);
        // The tab buttons are taken by position, so the layout must keep private messages first
        // and system messages second, matching the page order in loadFragment.
        chat_radio = (RadioButton) nav_tab.getChildAt(0); //私信按钮
        system_msg_radio = (RadioButton) nav_tab.getChildAt(1); //系统消息按钮
        contentPager = (ViewPager) findViewById(R.id.viewpager);
        // loadFragment can pass handler here because field initializers run when the activity is
        // constructed, before onCreate.
        fragmentAdapter = new ListFragmentAdapter(getSupportFragmentManager(), loadFragment());
        contentPager.setAdapter(fragmentAdapter);

        //Viewpager 页面跳转触发事件
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                // Checking a button that is not yet checked also fires the group listener below,
                // which sets the pager to this same index.
                setTabIndex(arg0);
                ((RadioButton) nav_tab.getChildAt(arg0)).setChecked(true);
            }
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        nav_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the private message button selects page 1, so a third
                // button would land on the system message page.
                if (checkedId == R.id.chat_btn) {
                    setTabIndex(0);
                    contentPager.setCurrentItem(0);
                } else {
                    setTabIndex(1);
                    contentPager.setCurrentItem(1);
                }
            }
        });
        // Checked text uses the white color resource and unchecked text the blue one; setTabIndex
        // reads these two fields.
        unchecked_color = getResources().getColor(R.color.blue);
        checked_color = getResources().getColor(R.color.white);
    }
    /**
     * Index 0 styles the private message button as checked and the system button as unchecked; any
     * other index, not just 1, gives the reverse. The index is then kept in the static type field.
     */
    private void setTabIndex(int index) {
        if (index == 0) {
            chat_radio.setTextColor(checked_color);
            chat_radio.setBackgroundResource(R.drawable.tab_left_checked_1);
            system_msg_radio.setTextColor(unchecked_color);
            system_msg_radio.setBackgroundResource(R.drawable.tab_right_unchecked_1);
        } else {
            chat_radio.setTextColor(unchecked_color);
            chat_radio.setBackgroundResource(R.drawable.tab_left_unchecked_1);
            system_msg_radio.setTextColor(checked_color);
            system_msg_radio.setBackgroundResource(R.drawable.tab_right_checked_1);
        }
        type = index;

    }

    /**
     * List order fixes page order: index 0 is private messages and index 1 is system messages.
     */
    private ArrayList<Fragment> loadFragment() {
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(new ChatMsgFragment(handler));
        fragmentsList.add(new SystemMsgFragment(handler));
        return fragmentsList;
    }
    public final Handler handler = new Handler() {
        public static final int REQUEST_SUCCESS = 0;
        public static final int REQUEST_ERROR = 1;
        public static final int CLEAR_SUCCESS = 2;
        public static final int CLEAR_ERROR = 3;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only codes 2 and 3 produce output; 0, 1 and any other code pass through silently.
            // The error case casts obj to String, so a sender must put the message text there.
            switch (msg.what) {
                case CLEAR_SUCCESS:
                    Toast.makeText(VisitorMsgChat.this, "清空完成", Toast.LENGTH_SHORT).show();
                    break;
                case CLEAR_ERROR:
                    Toast.makeText(VisitorMsgChat.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    public void back(View v) {
        this.finish();
    }

    /**
     * 弹出框点击
     */
    View.OnClickListener youke_chat_tanchu_chehua_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VisitorMsgChat.this.finish();
        }
    };

    View.OnClickListener youke_chat_service_relative3_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YoukeGerenzhongxingDingdan();
        }
    };

    View.OnClickListener youke_chat_my_relative3_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YoukeGerenzhongxingDingdan();
        }
    };

    /**
     * Opens the customer service screen without finishing this one, so going back returns here;
     * the service and my-row listeners both call it.
     */
    public void YoukeGerenzhongxingDingdan() {
        Intent intent = new Intent();
        intent.setClass(VisitorMsgChat.this, MainCustomerService.class);
        startActivity(intent);
    }
}
