package com.cydatra.aidaoyou.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A list that shows its adapter's views side by side, left to right, and scrolls sideways by
 * dragging or flinging. Only the visible item views are attached; views that scroll out are kept
 * and handed back to the adapter as convertView. The item views keep their own touch handling
 * until a sideways drag starts.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter position of the first attached child. */
	private int mFirstPosition;
	/** Set when the adapter's data changed: the next layout builds the children anew. */
	private boolean mReset;
	private final SparseArray<ArrayList<View>> mRecycled = new SparseArray<ArrayList<View>>();

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFling;
	private final int mMaxFling;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	private int mFlingLastX;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mReset = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFling = config.getScaledMinimumFlingVelocity();
		mMaxFling = config.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mFirstPosition = 0;
		mRecycled.clear();
		removeAllViewsInLayout();
		mReset = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at position is the first one shown.
	 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mFirstPosition = position;
		removeAllViewsInLayout();
		mReset = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// without a fixed height the list is as high as its first item
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			View child = obtainView(0);
			measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = resolveSize(child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(),
					heightMeasureSpec);
			recycle(0, child);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mReset) {
			// rebuild from the same first position and offset
			int firstLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
			recycleAll();
			mFirstPosition = Math.max(0, Math.min(mFirstPosition, mAdapter.getCount() - 1));
			if (mAdapter.getCount() > 0) {
				View child = obtainView(mFirstPosition);
				addAndLayout(child, firstLeft, -1);
			}
			mReset = false;
		} else if (getChildCount() > 0) {
			// an item may have changed its size (a loaded image, a new text): measure and place
			// the attached items again side by side
			int x = getChildAt(0).getLeft();
			for (int i = 0; i < getChildCount(); i++) {
				x = layoutItem(getChildAt(i), x);
			}
		}
		scrollContent(0);
	}

	/**
	 * Moves the items dx pixels to the left (right when negative), within the list's ends.
	 */
	private void scrollContent(int dx) {
		if (getChildCount() == 0) {
			return;
		}
		offsetChildren(-dx);
		removeHidden();
		fill();
		int count = mAdapter.getCount();
		View last = getChildAt(getChildCount() - 1);
		int end = getWidth() - getPaddingRight();
		if (mFirstPosition + getChildCount() == count && last.getRight() < end) {
			offsetChildren(end - last.getRight());
			fill();
		}
		View first = getChildAt(0);
		if (mFirstPosition == 0 && first.getLeft() > getPaddingLeft()) {
			offsetChildren(getPaddingLeft() - first.getLeft());
			removeHidden();
			fill();
		}
		invalidate();
	}

	private void offsetChildren(int dx) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
	}

	/** Detaches the children that lie wholly outside the list, keeping at least one. */
	private void removeHidden() {
		while (getChildCount() > 1 && getChildAt(0).getRight() <= getPaddingLeft()) {
			View child = getChildAt(0);
			removeViewInLayout(child);
			recycle(mFirstPosition, child);
			mFirstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= getWidth() - getPaddingRight()) {
			int last = getChildCount() - 1;
			View child = getChildAt(last);
			removeViewInLayout(child);
			recycle(mFirstPosition + last, child);
		}
	}

	/** Attaches item views until both edges of the list are covered or the items run out. */
	private void fill() {
		int count = mAdapter.getCount();
		int right = getChildAt(getChildCount() - 1).getRight();
		while (right < getWidth() - getPaddingRight() && mFirstPosition + getChildCount() < count) {
			View child = obtainView(mFirstPosition + getChildCount());
			right = addAndLayout(child, right, -1);
		}
		int left = getChildAt(0).getLeft();
		while (left > getPaddingLeft() && mFirstPosition > 0) {
			mFirstPosition--;
			View child = obtainView(mFirstPosition);
			measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			left -= child.getMeasuredWidth();
			addAndLayout(child, left, 0);
		}
	}

	/** Adds the child at index (-1: at the end) with its left edge at left; returns its right. */
	private int addAndLayout(View child, int left, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		return layoutItem(child, left);
	}

	/** Measures the child to the list's height and places it with its left edge at left. */
	private int layoutItem(View child, int left) {
		measureItem(child, MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(),
				MeasureSpec.EXACTLY));
		int right = left + child.getMeasuredWidth();
		child.layout(left, getPaddingTop(), right, getPaddingTop() + child.getMeasuredHeight());
		return right;
	}

	private void measureItem(View child, int heightSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int widthSpec = params != null && params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT
				&& MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
			heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	private View obtainView(int position) {
		ArrayList<View> views = mRecycled.get(mAdapter.getItemViewType(position));
		View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
		return mAdapter.getView(position, convertView, this);
	}

	private void recycle(int position, View child) {
		int type = mAdapter.getItemViewType(position);
		ArrayList<View> views = mRecycled.get(type);
		if (views == null) {
			views = new ArrayList<View>();
			mRecycled.put(type, views);
		}
		views.add(child);
	}

	private void recycleAll() {
		for (int i = 0; i < getChildCount(); i++) {
			if (mFirstPosition + i < mAdapter.getCount()) {
				recycle(mFirstPosition + i, getChildAt(i));
			}
		}
		removeAllViewsInLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			// a touch during a fling stops it and takes over the scrolling
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev);
			}
			if (mDragging) {
				int dx = (int) (mLastX - ev.getX());
				mLastX -= dx;
				scrollContent(dx);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFling) {
					mFlingLastX = 0;
					mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
					postInvalidate();
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		mLastX = ev.getX();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			scrollContent(x - mFlingLastX);
			mFlingLastX = x;
			postInvalidate();
		}
	}
}
