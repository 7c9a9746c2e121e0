package com.cydatra.aidaoyou.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cydatra.aidaoyou.R;

/**
 * A full-width window that slides up from the bottom with the given layout. Each view in
 * clickIds reports to the listener; the window takes focus so its EditTexts take input.
 */
public class CustomPopupWindow extends PopupWindow {

	public CustomPopupWindow(Activity context, int layoutRes, int[] clickIds,
			View.OnClickListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(layoutRes, null);
		for (int id : clickIds) {
			view.findViewById(id).setOnClickListener(listener);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// the layout draws its own background; a background is also what lets a touch outside
		// or the back key close the window
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setAnimationStyle(R.style.AnimBottom);
	}

	/**
	 * Finds a view in the window's layout.
	 */
	public View findViewById(int id) {
		return getContentView().findViewById(id);
	}
}
