/*
 * Displays a fixed personal-profile page and gives it one back button that finishes the activity.
 * The click listener is created as a field when the instance is built, and onCreate binds it after
 * the layout is inflated. No data enters through the Intent or leaves via a result.
 */
package com.cydatra.aidaoyou.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;

public class DaoyouZhiliaoGerenzhongxing extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Title removal is requested first because the window rejects feature requests after
        // setContentView has run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daoyou_zhiliao_haed_gerenzhongxing);

        // Valid only after setContentView, because findViewById searches the layout inflated by
        // that call.
        daoyou_touxiang_xuanzhe_ok_left_gerenjianjie = (Button) findViewById(R.id.daoyou_touxiang_xuanzhe_ok_left_gerenjianjie);
        daoyou_touxiang_xuanzhe_ok_left_gerenjianjie.setOnClickListener(daoyou_touxiang_xuanzhe_ok_left_gerenjianjie_click);

    }

    private Button daoyou_touxiang_xuanzhe_ok_left_gerenjianjie;

    /**
     * 定义返回键监听程序
     */
    View.OnClickListener daoyou_touxiang_xuanzhe_ok_left_gerenjianjie_click = new View.OnClickListener() {
        // Only closes the screen; it hands no result back to the caller.
        public void onClick(View v) {
            finish();

        }
    };

}
