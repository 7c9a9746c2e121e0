/*
 * Stand-in for the wheel widget library's WheelView, which no registry serves:
 * a small working replacement. It draws its adapter's item views stacked around the
 * current item, which sits in the middle; a vertical drag moves the items and changes
 * the current item by one for each item height dragged. Changing listeners hear of every
 * change of the current item. Shadow colours shade the top and bottom edges.
 */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class WheelView extends View {

	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** The item views around the current one; never attached, drawn by onDraw. */
	private final LinearLayout itemsLayout;
	private int firstItem;
	private int itemHeight;
	private boolean itemsDirty = true;

	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private float downY;
	private int startItem;
	private int scrollOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	/** Colours of the edge shading, from the edge towards the middle. */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indices are clamped to the first or last item, so a drag past either end
		// stays on that end item, whereas the library's non-cyclic WheelView ignores such an index
		// and keeps its current item.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		itemsDirty = true;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Fills itemsLayout with the views of the items around the current one, laid out at width. */
	private void buildItems(int width) {
		List<View> recycled = new ArrayList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			recycled.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		firstItem = 0;
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (count > 0) {
			currentItem = Math.max(0, Math.min(currentItem, count - 1));
			int half = visibleItems / 2 + 1;
			firstItem = Math.max(0, currentItem - half);
			int last = Math.min(count - 1, currentItem + half);
			for (int i = firstItem; i <= last; i++) {
				View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
				itemsLayout.addView(adapter.getItem(i, convertView, itemsLayout));
			}
		}
		itemsLayout.measure(
				width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
		itemsDirty = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingH = getPaddingLeft() + getPaddingRight();
		boolean exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		buildItems(exactWidth ? MeasureSpec.getSize(widthMeasureSpec) - paddingH : 0);
		int width = itemsLayout.getMeasuredWidth() + paddingH;
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
		// Laid out again at the final width when drawn.
		itemsDirty = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		if (itemsDirty || itemsLayout.getWidth() != right - left) {
			buildItems(right - left);
		}
		if (itemsLayout.getChildCount() > currentItem - firstItem) {
			View current = itemsLayout.getChildAt(currentItem - firstItem);
			int itemCenter = current.getTop() + current.getHeight() / 2;
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			canvas.translate(left, (top + bottom) / 2 - itemCenter + scrollOffset);
			itemsLayout.draw(canvas);
			canvas.restore();
		}
		if (topShadow != null) {
			int shadowHeight = Math.min(itemHeight * 3 / 2, getHeight() / 2);
			topShadow.setBounds(0, 0, getWidth(), shadowHeight);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || itemHeight == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			startItem = currentItem;
			scrollOffset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			// Dragging down brings the items above into the middle.
			setCurrentItem(startItem - Math.round(dy / itemHeight));
			int offset = (int) dy - (startItem - currentItem) * itemHeight;
			scrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The items snap straight back into place when the drag ends, whereas the library's
			// WheelView scrolls on after a fling and animates the settling.
			scrollOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
