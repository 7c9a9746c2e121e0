/*
 * Supplies a wheel picker with the fifty labels "1" to "50", each drawn in the experience_num text
 * view of the experience_holo_layout item.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydatra.aidaoyou.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ExperienceAdapter extends AbstractWheelTextAdapter {
	private String[] nums;
	public ExperienceAdapter(Context context) {
        super(context, R.layout.experience_holo_layout, 0);
        setItemTextResource(R.id.experience_num);
        nums = new String[50];
        // Index i holds i+1 as text, so index 0 shows "1" and index 49 shows "50".
        for(int i = 0;i < 50;i++){
        	nums[i] = i+1+"";
        }
    }

	@Override
	public int getItemsCount() {
		return nums.length;
	}

	@Override
	public String getItemText(int index) {
		return nums[index];
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		return super.getItem(index, cachedView, parent);
	}
}
