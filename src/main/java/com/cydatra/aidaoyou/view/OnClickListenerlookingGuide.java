/*
 * Callback contract that LookingGuideFragment requires of its host activity; its button calls
 * lookingTanchu and its row taps call lookingLiner1.
 */
package com.cydatra.aidaoyou.view;

public interface OnClickListenerlookingGuide {
    
    void lookingTanchu();
    
    void lookingLiner1();
    
    void looKingliner2();
}
