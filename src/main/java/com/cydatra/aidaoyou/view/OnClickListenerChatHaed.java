/*
 * Declares two no-argument void callbacks, onClickHaed_left and onClickHaed_right, for an
 * implementing class to supply.
 */
package com.cydatra.aidaoyou.view;

public interface OnClickListenerChatHaed {
    
    public  void onClickHaed_left();
    
    public void onClickHaed_right();
}
