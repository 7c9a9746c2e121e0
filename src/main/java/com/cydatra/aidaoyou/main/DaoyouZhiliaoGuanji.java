/*
 * Shows a fixed profile page with its own layout, wired with one back button that finishes the
 * activity. The listener is a field, so it is ready before onCreate attaches it to the button
 * found in the inflated layout.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

/**
 * 个人资料头像的地区
 */

public class DaoyouZhiliaoGuanji extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above has to precede setContentView, because window features are
        // locked once content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daoyou_zhiliao_haed_guanji);

        // Found after setContentView, since the id only resolves inside the inflated layout.
        daoyou_touxiang_xuanzhe_ok_left_diqu = (Button) findViewById(R.id.daoyou_touxiang_xuanzhe_ok_left_diqu);
        daoyou_touxiang_xuanzhe_ok_left_diqu.setOnClickListener(daoyou_touxiang_xuanzhe_ok_left_diqu_click);

    }

    private Button daoyou_touxiang_xuanzhe_ok_left_diqu;

    /**
     * 定义返回键监听程序
     */
    View.OnClickListener daoyou_touxiang_xuanzhe_ok_left_diqu_click = new View.OnClickListener() {
        // Returns to the previous screen and passes no result back.
        public void onClick(View v) {
            finish();

        }
    };

}
