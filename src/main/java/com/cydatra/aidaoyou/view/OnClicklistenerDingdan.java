/*
 * Declares three no-argument void callbacks that an implementing class must supply.
 */
package com.cydatra.aidaoyou.view;

public interface OnClicklistenerDingdan {
    //点击订单出现的相应的界面事件
    public void youkeDingdanWeichuli();
    public void youkeDingdanWancheng();
    public void youkeDingdanYiquxiao();
}
