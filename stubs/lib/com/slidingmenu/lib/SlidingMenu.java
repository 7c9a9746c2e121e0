/*
 * Stand-in for the sliding side menu library's SlidingMenu, which no registry serves:
 * a small working replacement. attachToActivity() moves the activity's content into this
 * view (the content above) and puts this view in its place; setMenu() inflates the menu
 * behind. toggle() opens the menu (the content moves right by the width less the behind
 * offset, the menu shows in the space left of it) or closes it (the menu is hidden again).
 * While open, a touch on the content closes the menu; while closed, with TOUCHMODE_MARGIN,
 * a drag to the right from the left margin opens it. The shadow is drawn along the content's
 * left edge while open. No animations.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	/** The menu lies left of the content (the only mode). */
	public static final int LEFT = 0;
	/** A drag from the left margin of the content opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Only the activity's content slides, not its title bar. */
	public static final int SLIDING_CONTENT = 1;

	private static final int MARGIN_DP = 48;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int margin;
	private final int touchSlop;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private Drawable shadow;
	private int behindOffset;
	private float fadeDegree;
	private boolean open;

	private float downX;
	private float downY;
	private boolean fromMargin;
	private boolean handling;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		above = new FrameLayout(context);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		margin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** The width of the content that stays in view while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		params.rightMargin = behindOffset;
		behind.setLayoutParams(params);
		if (open) {
			above.setTranslationX(slideWidth());
		}
	}

	/** Kept: the menu would fade by this much while sliding, and no sliding is animated. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Puts the activity's content above the menu, and this view in the content's place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public void toggle() {
		setOpen(!open);
	}

	private void setOpen(boolean open) {
		this.open = open;
		behind.setVisibility(open ? View.VISIBLE : View.GONE);
		above.setTranslationX(open ? slideWidth() : 0);
		invalidate();
	}

	private int slideWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - behindOffset);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (open) {
			above.setTranslationX(slideWidth());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			handling = open && ev.getX() >= above.getLeft() + above.getTranslationX();
			fromMargin = !open && touchModeAbove == TOUCHMODE_MARGIN && ev.getX() <= margin;
			return handling;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (fromMargin && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				fromMargin = false;
				handling = true;
				setOpen(true);
				return true;
			}
			break;
		default:
			break;
		}
		return handling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!handling) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			handling = false;
			// A touch that began on the open menu's content closes the menu.
			if (open && downX >= above.getLeft() + above.getTranslationX()) {
				setOpen(false);
			}
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (open && shadow != null && shadowWidth > 0) {
			int edge = above.getLeft() + (int) above.getTranslationX();
			shadow.setBounds(edge - shadowWidth, above.getTop(), edge, above.getBottom());
			shadow.draw(canvas);
		}
	}
}
