/*
 * Maps a one-based order tab position to a new order list fragment: 1 all, 2 unfinished, 3
 * cancelled, 4 done.
 */
package com.cydatra.aidaoyou.user;

import android.support.v4.app.Fragment;

/**
游客：订单模块分发器
 */
public class VisitorOrdersFragmentFactoryMain {
    public static Fragment getInstance(int position) {
        Fragment f = null;
        switch (position) {
            case 1:
                f = new AllOrdersFragment();
                break;
            case 2:
                f = new OrdersUnfinishFragment();
                break;
            case 3:
                f = new OrdersCancelFragment();
                break;
            case 4:
                f = new OrdersDoneFragment();
                break;
            // Any other position, including 0, leaves f null, and the caller receives null.
            default:
        }
        return f;
    }
}
