/*
 * Displays a fixed identity-card profile page, and its only wired control is a back button that
 * finishes the activity. onCreate requests a title-less window, inflates the layout, finds the
 * button and attaches the listener that is held in a field.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

/**
 * 个人资料头像的身份证
 *
 */
public class DaoyouZhiliaoShengfengzhen extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested above this point because requests made after
        // setContentView are rejected by the window.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daoyou_zhiliao_haed_shengfengzheng);

        // Resolved after setContentView so the id is found in the inflated layout.
        daoyou_touxiang_xuanzhe_ok_shengfengzheng_left =(Button) findViewById(R.id.daoyou_touxiang_xuanzhe_ok_shengfengzheng_left);
        daoyou_touxiang_xuanzhe_ok_shengfengzheng_left.setOnClickListener(daoyou_touxiang_xuanzhe_ok_shengfengzheng_left_click);

    }

    private Button daoyou_touxiang_xuanzhe_ok_shengfengzheng_left;

    /**
     * 定义返回键监听程序
     */
    View.OnClickListener daoyou_touxiang_xuanzhe_ok_shengfengzheng_left_click = new View.OnClickListener() {
        // Finishing returns to the launching screen with no result set.
        public void onClick(View v) {
            finish();

        }
    };

}
