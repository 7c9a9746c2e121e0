package com.cydatra.aidaoyou.img.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The banner's flow of views, each told to a connected {@link Flowindicator}; the screens hold
 * it as a field only.
 */
public class ViewFlow extends FrameLayout {

	/**
	 * Told when the flow has come to rest on another view.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
