package com.cydatra.aidaoyou.img.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under a {@link ViewFlow}; the screens hold it as a field only.
 */
public class CircleFlowIndicator extends View implements Flowindicator {

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	@Override
	public void onSwitched(View view, int position) {
	}
}
