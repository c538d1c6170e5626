/*
 * Picker over up to three linked option lists (EditInfoActivity's region lists): with linkage the
 * second wheel shows the options of the first wheel's choice, the third those of the second's.
 */
package com.zalnotra.cn.pickView.view;

import android.content.Context;

import com.zalnotra.cn.R;
import com.zalnotra.cn.wheel.OnWheelChangedListener;
import com.zalnotra.cn.wheel.WheelView;
import com.zalnotra.cn.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private ArrayList<T> options1 = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private boolean linkage;

    public OptionsPickerView(Context context) {
        super(context);
        for (int i = 0; i < 3; i++) {
            final int wheel = i;
            wheels[i].setViewAdapter(new AbstractWheelTextAdapter(context, R.layout.wheel_text) {
                @Override
                public int getItemsCount() {
                    return options(wheel).size();
                }

                @Override
                protected CharSequence getItemText(int index) {
                    return String.valueOf(options(wheel).get(index));
                }
            });
        }
        for (int i = 0; i < 2; i++) {
            final int next = i + 1;
            wheels[i].addChangedListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    for (int j = next; linkage && j < 3; j++) {
                        wheels[j].invalidateWheel(true);
                        wheels[j].setCurrentItem(0, false);
                    }
                }
            });
        }
    }

    /** The options a wheel shows now. */
    private List<T> options(int wheel) {
        int one = linkage ? wheels[0].getCurrentItem() : 0;
        int two = linkage ? wheels[1].getCurrentItem() : 0;
        if (wheel == 0) {
            return options1;
        } else if (wheel == 1) {
            return options2 == null || one >= options2.size() ? Collections.<T>emptyList() : options2.get(one);
        }
        return options3 == null || one >= options3.size() || two >= options3.get(one).size()
                ? Collections.<T>emptyList() : options3.get(one).get(two);
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
        for (WheelView wheel : wheels) {
            wheel.invalidateWheel(true);
        }
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheels[0].setCyclic(cyclic1);
        wheels[1].setCyclic(cyclic2);
        wheels[2].setCyclic(cyclic3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheels[0].setCurrentItem(option1, false);
        wheels[1].setCurrentItem(option2, false);
        wheels[2].setCurrentItem(option3, false);
    }

    @Override
    protected void onSubmit() {
    }
}
