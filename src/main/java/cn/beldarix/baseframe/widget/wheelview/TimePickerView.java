/*
 * Shows a dialog of NumberPicker columns built from the stored settings and reports the time
 * chosen in them. The setters keep copies of what they are given. show() clamps the stored date
 * into the start–end range and creates fresh pickers. It makes the day column follow the year and
 * month columns. On the positive button it reads the pickers back into a Calendar, clamps that,
 * stores it as the next opening date and calls the listener. The picker fields are reassigned on
 * each show(), so the button handler reads the pickers of the latest dialog.
 */
package cn.beldarix.baseframe.widget.wheelview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker (year, month, day, and with setShowHourMinute(true) also hour and minute) in a
 * dialog. "确定" hands the chosen time, kept within the range of setRangDate, to the
 * OnTimeSelectListener.
 * <p>
 * Use: new TimePickerView(context, listener), then setTitleText, setDate, setRangDate,
 * setShowHourMinute, show().
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context context;
    private final OnTimeSelectListener listener;
    private CharSequence title = "";
    /**
     * Defaults to the moment the object is created. Each confirmed choice overwrites it, so a
     * second show() opens on the last choice.
     */
    private Calendar date = Calendar.getInstance();
    private Calendar start;
    private Calendar end;
    private boolean showHourMinute = false;
    private Dialog dialog;
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
        start = Calendar.getInstance();
        // The default range runs from 1 Jan 1900 to the end of 2100 until setRangDate replaces
        // either end.
        start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end = Calendar.getInstance();
        end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
    }

    public TimePickerView setTitleText(CharSequence title) {
        this.title = title == null ? "" : title;
        return this;
    }

    /** The time shown first. */
    public TimePickerView setDate(Calendar date) {
        if (date != null) {
            // Cloned so that later changes to the caller's Calendar do not move the stored date.
            this.date = (Calendar) date.clone();
        }
        return this;
    }

    /** The earliest and latest time that can be chosen; null keeps that end open. */
    public TimePickerView setRangDate(Calendar start, Calendar end) {
        if (start != null) {
            this.start = (Calendar) start.clone();
        }
        if (end != null) {
            this.end = (Calendar) end.clone();
        }
        return this;
    }

    public TimePickerView setShowHourMinute(boolean showHourMinute) {
        this.showHourMinute = showHourMinute;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        // Clamps a clone so that date itself is untouched; with the default range a date in 1890
        // opens at 1 Jan 1900.
        Calendar shown = clamp((Calendar) date.clone());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        // The year bounds come from the range ends; for example, a 2020–2025 range gives six
        // years.
        year = addPicker(root, start.get(Calendar.YEAR), end.get(Calendar.YEAR), shown.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so +1 shows 1–12; the confirm handler subtracts 1 again.
        month = addPicker(root, 1, 12, shown.get(Calendar.MONTH) + 1);
        // The day bound follows the shown month, for example 29 for February 2024.
        day = addPicker(root, 1, shown.getActualMaximum(Calendar.DAY_OF_MONTH), shown.get(Calendar.DAY_OF_MONTH));
        if (showHourMinute) {
            hour = addPicker(root, 0, 23, shown.get(Calendar.HOUR_OF_DAY));
            minute = addPicker(root, 0, 59, shown.get(Calendar.MINUTE));
        } else {
            // With no hour or minute pickers, the confirm handler uses 0 for both and cannot read
            // pickers left from an earlier show().
            hour = null;
            minute = null;
        }
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                // Clearing first makes only year, month and day 1 count; for example, 2023 and
                // month 2 give a maximum of 28.
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                // The old day is taken before the bound changes; a day of 31 becomes 28 when
                // February 2023 is picked.
                int value = Math.min(day.getValue(), max);
                day.setMaxValue(max);
                day.setValue(value);
            }
        };
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);

        final View content = root;
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(root)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar chosen = Calendar.getInstance();
                        // Clearing zeroes the milliseconds; the seconds are set to 0 below.
                        chosen.clear();
                        chosen.set(year.getValue(), month.getValue() - 1, day.getValue(),
                                hour == null ? 0 : hour.getValue(), minute == null ? 0 : minute.getValue(), 0);
                        // The month and day columns are not bounded by the range. With a start of
                        // 15 Mar 2020, picking 1 Mar 2020 yields the start itself, time of day
                        // included.
                        chosen = clamp(chosen);
                        date = chosen;
                        if (listener != null) {
                            listener.onTimeSelect(chosen.getTime(), content);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * The bounds are inclusive. Outside them a copy of the bound is returned; otherwise the same
     * object comes back.
     */
    private Calendar clamp(Calendar c) {
        if (c.before(start)) {
            return (Calendar) start.clone();
        }
        if (c.after(end)) {
            return (Calendar) end.clone();
        }
        return c;
    }

    private NumberPicker addPicker(LinearLayout root, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values
        // change by scrolling rather than typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        // Keeps max from falling below min; a start year after the end year leaves a single value.
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(Math.max(min, Math.min(value, max)));
        // Zero width with weight 1 splits the row equally among the three or five columns.
        root.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }
}
