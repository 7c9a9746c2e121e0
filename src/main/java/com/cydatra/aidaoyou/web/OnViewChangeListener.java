/*
 * Callback interface whose one method receives an int view value.
 */
package com.cydatra.aidaoyou.web;

public interface OnViewChangeListener {
    public void onViewChange(int view);
}
