/*
 * Shows a fixed profile page from its own layout and wires a single back button that finishes the
 * activity. onCreate requests a title-less window, inflates the layout, then attaches the
 * field-held click listener. Nothing is read from the Intent or returned to the caller.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

/**
 * 个人资料的头像的个人擅长
 *
 */
public class DaoyouZhiliaoGerenshanchang extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature request sits above this line on purpose: features must be requested
        // before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daoyou_zhiliao_haed_shangchang);

        // The lookup must follow setContentView, or the button isn't in the view tree yet and the
        // cast result would be null.
        daoyou_touxiang_xuanzhe_ok_left_gerenshanchang = (Button) findViewById(R.id.daoyou_touxiang_xuanzhe_ok_left_gerenshanchang);
        daoyou_touxiang_xuanzhe_ok_left_gerenshanchang.setOnClickListener(daoyou_touxiang_xuanzhe_ok_left_gerenshanchang_click);

    }

    private Button daoyou_touxiang_xuanzhe_ok_left_gerenshanchang;

    /**
     * 定义返回键监听程序
     */
    View.OnClickListener daoyou_touxiang_xuanzhe_ok_left_gerenshanchang_click = new View.OnClickListener() {
        // Finishing pops this screen, and the user returns to whatever activity launched it.
        public void onClick(View v) {
            finish();

        }
    };

}
