/*
 * Told when a WheelView's current item changes (CityPickerDialog, the pickers).
 */
package com.zalnotra.cn.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
