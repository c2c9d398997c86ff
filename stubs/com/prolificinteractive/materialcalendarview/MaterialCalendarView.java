/*
 * Stand-in for a modified copy of material-calendarview that can't be had (the served release lacks
 * setMultipleSelectedDate). A small calendar: the current month under its weekday labels, with the
 * selected dates filled in the selection colour; today, when it is only a marker
 * (CalendarPagerAdapter.isAddedExternally), is drawn as a ring.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Draws only the current month and handles no taps or paging, unlike material-calendarview, where
 * the user pages between months and selects dates by tapping them.
 */
public class MaterialCalendarView extends View {

    public static final int SELECTION_MODE_MULTIPLE = 2;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar month = Calendar.getInstance();
    private final List<Date> selectedDates = new ArrayList<>();
    private CharSequence[] weekDayLabels = {"S", "M", "T", "W", "T", "F", "S"};
    private int selectionMode;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        markPaint.setColor(Color.GRAY);
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setWeekDayLabels(int arrayRes) {
        weekDayLabels = getResources().getTextArray(arrayRes);
        invalidate();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    public void setSelectionColor(int color) {
        markPaint.setColor(color);
        invalidate();
    }

    /**
     * Ignores the style resource, unlike material-calendarview, which applies it to the weekday
     * labels; here the labels keep the fixed grey text paint.
     */
    public void setWeekDayTextAppearance(int resId) {
    }

    /** Marks the given dates (null entries are skipped); in single mode only the last one stays. */
    public void setMultipleSelectedDate(Date[] dates) {
        selectedDates.clear();
        for (Date date : dates) {
            if (date == null) continue;
            if (selectionMode != SELECTION_MODE_MULTIPLE) selectedDates.clear();
            selectedDates.add(date);
        }
        invalidate();
    }

    public List<Date> getSelectedDates() {
        return new ArrayList<>(selectedDates);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 6 / 7 + (int) (textPaint.getTextSize() * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        float row = textPaint.getTextSize() * 2;
        for (int i = 0; i < 7 && i < weekDayLabels.length; i++) {
            canvas.drawText(weekDayLabels[i].toString(), cell * (i + 0.5f), row * 0.75f, textPaint);
        }
        Calendar day = (Calendar) month.clone();
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int index = offset + d - 1;
            float x = cell * (index % 7 + 0.5f);
            float y = row + cell * (index / 7 + 0.5f);
            if (isSelected(day)) {
                boolean markerOnly = CalendarPagerAdapter.isAddedExternally && sameDay(day, today);
                markPaint.setStyle(markerOnly ? Paint.Style.STROKE : Paint.Style.FILL);
                canvas.drawCircle(x, y, cell * 0.4f, markPaint);
            }
            canvas.drawText(String.valueOf(d), x, y + textPaint.getTextSize() / 3, textPaint);
        }
    }

    private boolean isSelected(Calendar day) {
        Calendar c = Calendar.getInstance();
        for (Date date : selectedDates) {
            c.setTime(date);
            if (sameDay(c, day)) return true;
        }
        return false;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
