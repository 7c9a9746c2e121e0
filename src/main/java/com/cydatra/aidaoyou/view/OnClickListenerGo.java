/*
 * Declares three no-argument void callbacks that an implementing class must supply.
 */
package com.cydatra.aidaoyou.view;

public interface OnClickListenerGo {

    public void gogetVerifyCode();

    public void goTanChuKuang();

    public void goRelative();
}
