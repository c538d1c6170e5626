/*
 * The pickers' common part: a dialog at the bottom of the screen with three wheels (a tapped row
 * becomes the wheel's choice), Cancel and OK.
 * OK hands the wheels' choice to onSubmit() and closes the dialog.
 */
package com.zalnotra.cn.pickView.view;

import android.content.Context;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.zalnotra.cn.R;
import com.zalnotra.cn.wheel.OnWheelClickedListener;
import com.zalnotra.cn.wheel.WheelView;

public abstract class BasePickerView extends Dialog {
    protected final WheelView[] wheels;

    protected BasePickerView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pickerview);
        getWindow().setGravity(Gravity.BOTTOM);
        wheels = new WheelView[]{(WheelView) findViewById(R.id.wheel_picker_one),
                (WheelView) findViewById(R.id.wheel_picker_two), (WheelView) findViewById(R.id.wheel_picker_three)};
        for (WheelView wheel : wheels) {
            wheel.addClickedListener(new OnWheelClickedListener() {
                @Override
                public void onItemClicked(WheelView wheel, int itemIndex) {
                    wheel.setCurrentItem(itemIndex, true);
                }
            });
        }
        findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
                dismiss();
            }
        });
    }

    protected abstract void onSubmit();
}
