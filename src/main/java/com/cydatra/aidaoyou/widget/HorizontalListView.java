/*
 * Turns every adapter item into a child whenever the adapter is set or reports a change, without
 * reusing any views. onLayout measures each child at its natural width and the full inner height,
 * then places the children side by side. Dragging moves scrollX between 0 and the point where the
 * last child's right edge meets the view's right edge.
 */
package com.cydatra.aidaoyou.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A short strip that shows all its adapter's views side by side, left to right, and scrolls
 * sideways by dragging.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * The X of the previous touch event; each move scrolls by the difference from it.
	 */
	private float mLastX;

	/**
	 * Only onChanged is handled, and it rebuilds every child.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null, because it is used here without a check.
		mAdapter.registerDataSetObserver(mObserver);
		resetViews();
	}

	@Override
	public View getSelectedView() {
		// Selection is not supported: no view is ever returned and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void resetViews() {
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A null convertView means every rebuild creates new views for all items.
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout avoids a layout pass for each child; the single requestLayout after
			// the loop covers them all.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top - getPaddingTop() - getPaddingBottom(),
				MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are measured here rather than in onMeasure, with unlimited width so each
			// one takes its natural width.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			// For content 500 wide in a 320 view the limit is 180, so a drag asking for 210 stops
			// at 180.
			int max = Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
			scrollTo(Math.max(0, Math.min(getScrollX() + (int) (mLastX - ev.getX()), max)), 0);
		}
		// Updated on every event, including the initial down, so the first move is measured from
		// where the touch began.
		mLastX = ev.getX();
		return true;
	}
}
