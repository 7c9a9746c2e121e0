/*
 * Declares five no-argument void callbacks that an implementing class must supply.
 */
package com.cydatra.aidaoyou.view;

public interface OnClickListenerFragment {
    
    void starCustomer1();
    
    void starCustomer2();
    
    void starCustomer3();
    
    void starCustomer4();
    
    void starTanchukuang();
    
}
