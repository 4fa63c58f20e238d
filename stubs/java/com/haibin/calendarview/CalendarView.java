// Stand-in for the calendar widget's CalendarView (com.haibin.calendarview): draws the current month and reports tapped days.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class CalendarView extends View {
    private static final int COLUMNS = 7;
    private static final int ROWS = 6;
    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint schemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<Calendar> schemeDates;
    private OnDateChangeListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        dayPaint.setColor(0xFF333333);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTextSize(16 * density);
        schemePaint.setColor(0xFF3499DA);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setTextSize(10 * density);
        setBackgroundColor(Color.WHITE);
    }

    /** Keeps the caller's list itself: later changes to it show after update(). */
    public void setSchemeDate(List<Calendar> schemeDates) {
        this.schemeDates = schemeDates;
        invalidate();
    }

    public void update() {
        invalidate();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (COLUMNS * 48 * density), widthMeasureSpec);
        int height = resolveSize((int) (ROWS * 52 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Always draws the month that holds today's date. Unlike the library widget, it has no paging
     * to other months, no week header and no highlight for a selected day.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        java.util.Calendar now = java.util.Calendar.getInstance();
        int year = now.get(java.util.Calendar.YEAR);
        int month = now.get(java.util.Calendar.MONTH) + 1;
        int offset = firstColumn(now);
        int days = now.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            float x = (cell % COLUMNS + 0.5f) * cellWidth;
            float top = (cell / COLUMNS) * cellHeight;
            canvas.drawText(String.valueOf(day), x, top + cellHeight * 0.45f, dayPaint);
            Calendar scheme = find(year, month, day);
            if (scheme != null && scheme.getScheme() != null) {
                canvas.drawText(scheme.getScheme(), x, top + cellHeight * 0.8f, schemePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        performClick();
        java.util.Calendar now = java.util.Calendar.getInstance();
        int column = Math.min((int) (event.getX() * COLUMNS / getWidth()), COLUMNS - 1);
        int row = Math.min((int) (event.getY() * ROWS / getHeight()), ROWS - 1);
        // If the 1st falls in column 3, a tap in row 0, column 5 gives day 0 + 5 - 3 + 1 = 3.
        int day = row * COLUMNS + column - firstColumn(now) + 1;
        if (event.getX() < 0 || event.getY() < 0 || day < 1
                || day > now.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
            return true;
        }
        Calendar tapped = new Calendar();
        tapped.setYear(now.get(java.util.Calendar.YEAR));
        tapped.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        tapped.setDay(day);
        Calendar scheme = find(tapped.getYear(), tapped.getMonth(), day);
        if (scheme != null) {
            tapped.setScheme(scheme.getScheme());
        }
        if (listener != null) {
            listener.onDateChange(tapped);
        }
        return true;
    }

    // Column (0 = Sunday) of the first day of the given date's month.
    private static int firstColumn(java.util.Calendar date) {
        java.util.Calendar first = (java.util.Calendar) date.clone();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        return first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private Calendar find(int year, int month, int day) {
        if (schemeDates == null) {
            return null;
        }
        for (Calendar c : schemeDates) {
            if (c != null && c.getYear() == year && c.getMonth() == month && c.getDay() == day) {
                return c;
            }
        }
        return null;
    }

    public interface OnDateChangeListener {
        void onDateChange(Calendar calendar);

        /**
         * Never called here, because the view cannot change year.
         */
        void onYearChange(int year);
    }
}
