/*
 * A radio group whose buttons may sit in nested layouts (FeedbackActivity's two rows): checking
 * one unchecks the others and tells the listener the checked button's id.
 */
package com.zalnotra.cn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class MyRadioGroup extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private final List<RadioButton> buttons = new ArrayList<>();
    private OnCheckedChangeListener listener;

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collect(this);
        CompoundButton.OnCheckedChangeListener checked = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (!isChecked) {
                    return;
                }
                for (RadioButton other : buttons) {
                    if (other != button) {
                        other.setChecked(false);
                    }
                }
                if (listener != null) {
                    listener.onCheckedChanged(MyRadioGroup.this, button.getId());
                }
            }
        };
        for (RadioButton button : buttons) {
            button.setOnCheckedChangeListener(checked);
        }
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }
}
