// Stand-in for the calendar widget's MyCalendarView (com.haibin.calendarview): the class the layout names, a plain CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;

public class MyCalendarView extends CalendarView {
    public MyCalendarView(Context context) {
        super(context);
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
