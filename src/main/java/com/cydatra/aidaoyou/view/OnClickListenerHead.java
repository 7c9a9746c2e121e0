/*
 * Callback contract that HomeFragment requires of its host activity. Its header buttons,
 * recommendation panels and list taps call these methods, and the list taps first fill
 * MainActivity.intent.
 */
package com.cydatra.aidaoyou.view;

public interface OnClickListenerHead {

    public void gerenzhongxing();    //个人中心
    
    public void daoyoutuijian();
    
    public void ifLog();
    
    public void chehuadantu();
    
    public void shousuo();
    
    public void daoyouleibiao();
    
    public void chanpingtuijian();
    
    public void chanpingleibiao();
    
    public void homedaoyoutuijian();
}
