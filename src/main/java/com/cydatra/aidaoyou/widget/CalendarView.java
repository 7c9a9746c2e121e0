package com.cydatra.aidaoyou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeSet;

/**
 * A month grid: a row of weekday names (Sunday first), then the days of the shown month. A tap on
 * a day selects it and tells the listener. Select type 0 keeps one selected day, type 2 any number
 * (a tap on a selected day deselects it). The selection is kept when the month changes.
 */
public class CalendarView extends View {

	public interface OnItemClickListener {
		/**
		 * @param selectedStartDate the earliest selected day (the tapped day when none is selected)
		 * @param selectedEndDate the latest selected day (the tapped day when none is selected)
		 * @param downDate the tapped day
		 */
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int SELECT_MULTI = 2;

	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
	/** The first day of the shown month, at midnight. */
	private final Calendar month = Calendar.getInstance();
	/** Selected days as "yyyy-MM-dd", which sort in date order. */
	private final TreeSet<String> selected = new TreeSet<String>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectType;
	private boolean showToday;
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		selectPaint.setColor(0xFF00A0E0);
		setCalendarData(new Date());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * @param selectType 0 one day at a time, 2 several days
	 */
	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	/**
	 * Shows the month of the given day.
	 */
	public void setCalendarData(Date date) {
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		invalidate();
	}

	/**
	 * Whether today's number is drawn in the highlight colour.
	 */
	public void showToday(boolean show) {
		showToday = show;
		invalidate();
	}

	/**
	 * @return the shown month as "yyyy-MM"
	 */
	public String getYearAndmonth() {
		return monthFormat.format(month.getTime());
	}

	/**
	 * Shows the month before; returns it as "yyyy-MM".
	 */
	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * Shows the month after; returns it as "yyyy-MM".
	 */
	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * @return the earliest selected day, or null when none is selected
	 */
	public Date getSelectedDate() {
		return selected.isEmpty() ? null : parse(selected.first());
	}

	/**
	 * @return the selected days as "yyyy-MM-dd", in date order, joined by commas ("" when none)
	 */
	public String getServiceDates() {
		StringBuilder dates = new StringBuilder();
		for (String day : selected) {
			if (dates.length() > 0) {
				dates.append(",");
			}
			dates.append(day);
		}
		return dates.toString();
	}

	/**
	 * Replaces the selection with the given "yyyy-MM-dd" days.
	 */
	public void setSelectedDates(String[] dates) {
		selected.clear();
		for (String day : dates) {
			Date date = parse(day.trim());
			if (date != null) {
				selected.add(dayFormat.format(date));
			}
		}
		invalidate();
	}

	private Date parse(String day) {
		try {
			return dayFormat.parse(day);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Grid column of the month's first day. */
	private int firstColumn() {
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (320 * getResources().getDisplayMetrics().density)
				: MeasureSpec.getSize(widthMeasureSpec);
		// the weekday row and six weeks, each row three quarters as high as a column is wide
		int height = width * 3 / 4;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f;
		float cellHeight = getHeight() / 7f;
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		textPaint.setColor(0xFF999999);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), cellHeight / 2 - textOffset, textPaint);
		}
		String today = dayFormat.format(new Date());
		Calendar day = (Calendar) month.clone();
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int first = firstColumn();
		float radius = Math.min(cellWidth, cellHeight) * 0.4f;
		for (int d = 1; d <= days; d++) {
			day.set(Calendar.DAY_OF_MONTH, d);
			String key = dayFormat.format(day.getTime());
			int index = first + d - 1;
			float cx = cellWidth * (index % 7 + 0.5f);
			float cy = cellHeight * (index / 7 + 1.5f);
			if (selected.contains(key)) {
				canvas.drawCircle(cx, cy, radius, selectPaint);
				textPaint.setColor(0xFFFFFFFF);
			} else if (showToday && key.equals(today)) {
				textPaint.setColor(0xFF00A0E0);
			} else {
				textPaint.setColor(0xFF333333);
			}
			canvas.drawText(String.valueOf(d), cx, cy - textOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int column = (int) (event.getX() * 7 / getWidth());
			int row = (int) (event.getY() * 7 / getHeight()) - 1;
			int d = row * 7 + column - firstColumn() + 1;
			if (row >= 0 && column < 7 && d >= 1 && d <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				Calendar day = (Calendar) month.clone();
				day.set(Calendar.DAY_OF_MONTH, d);
				onDayClick(day.getTime());
			}
		}
		return true;
	}

	private void onDayClick(Date downDate) {
		String key = dayFormat.format(downDate);
		if (selectType == SELECT_MULTI) {
			if (!selected.remove(key)) {
				selected.add(key);
			}
		} else {
			selected.clear();
			selected.add(key);
		}
		invalidate();
		if (onItemClickListener != null) {
			Date start = selected.isEmpty() ? downDate : parse(selected.first());
			Date end = selected.isEmpty() ? downDate : parse(selected.last());
			onItemClickListener.OnItemClick(start, end, downDate);
		}
	}
}
