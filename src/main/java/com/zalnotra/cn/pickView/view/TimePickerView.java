/*
 * Date picker (EditInfoActivity's birthday): year, month and day wheels within a range of years;
 * the day wheel follows the month's length. OK hands the chosen date to the listener.
 */
package com.zalnotra.cn.pickView.view;

import android.content.Context;

import com.zalnotra.cn.R;
import com.zalnotra.cn.wheel.OnWheelChangedListener;
import com.zalnotra.cn.wheel.WheelView;
import com.zalnotra.cn.wheel.adapter.AbstractWheelTextAdapter;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Calendar calendar = Calendar.getInstance();
    private int startYear = 1900;
    private int endYear = 2100;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        final int[] firsts = {0, 1, 1};
        for (int i = 0; i < 3; i++) {
            final int wheel = i;
            wheels[i].setViewAdapter(new AbstractWheelTextAdapter(context, R.layout.wheel_text) {
                @Override
                public int getItemsCount() {
                    return wheel == 0 ? endYear - startYear + 1 : wheel == 1 ? 12 : daysOfChosenMonth();
                }

                @Override
                protected CharSequence getItemText(int index) {
                    return String.valueOf((wheel == 0 ? startYear : firsts[wheel]) + index);
                }
            });
        }
        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheels[2].invalidateWheel(true);
            }
        };
        wheels[0].addChangedListener(monthChanged);
        wheels[1].addChangedListener(monthChanged);
    }

    private int daysOfChosenMonth() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(startYear + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1);
        return month.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        setTime(calendar.getTime());
    }

    public void setTime(Date date) {
        calendar.setTime(date);
        wheels[0].invalidateWheel(true);
        wheels[0].setCurrentItem(calendar.get(Calendar.YEAR) - startYear, false);
        wheels[1].setCurrentItem(calendar.get(Calendar.MONTH), false);
        wheels[2].invalidateWheel(true);
        wheels[2].setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1, false);
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        calendar.clear();
        calendar.set(startYear + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem() + 1);
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime());
        }
    }
}
