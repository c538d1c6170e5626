/*
 * Shows a bottom-anchored dialog with three linked wheels for choosing a province, a city in that
 * province and a county or district in that city, and passes the choice to a callback when the
 * done button is tapped. The constructor copies the province data, builds the wheels, then moves
 * them to the given selection. The three ArrayLists are shared state that the wheel adapters read
 * live. Turning the province or city wheel posts a delayed message, and the handler rebuilds the
 * lists below it and resets those wheels to their first row. Empty levels are padded with a blank
 * City or County so the wheel has a row to show.
 */
package com.zalnotra.cn.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.address.City;
import com.zalnotra.cn.domain.address.County;
import com.zalnotra.cn.domain.address.Province;
import com.zalnotra.cn.wheel.OnWheelChangedListener;
import com.zalnotra.cn.wheel.OnWheelClickedListener;
import com.zalnotra.cn.wheel.WheelView;
import com.zalnotra.cn.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择对话框
 * 使用了3个wheel滑轮作为选择器
 * 3个wheel依次是省、省份内城市、城市内对应的县区
 */
public class CityPickerDialog extends Dialog {
    /**
     * Each adapter is an anonymous subclass created in initWheels that reads its count and names
     * straight from provinces, cities or counties, so editing a list and invalidating its wheel is
     * enough to redraw it.
     */
    AbstractWheelTextAdapter provinceAdapter;
    AbstractWheelTextAdapter cityAdapter;
    AbstractWheelTextAdapter countyAdapter;
    WheelView provinceWheel;
    WheelView cityWheel;
    WheelView countyWheel;
    /**
     * Number of rows each wheel shows at once.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;
    /**
     * Message codes for the handler; arg1 of each message carries the new index of the province or
     * city wheel.
     */
    private static final int MSG_PROVINCE_CHANGED = 11;
    private static final int MSG_CITY_CHANGED = 12;

    /**
     * The lists are cleared and refilled, never reassigned, so the adapters keep reading the same
     * list objects; cities holds the current province's cities and counties holds the current
     * city's counties.
     */
    private ArrayList<Province> provinces = new ArrayList<>();  // 省
    private ArrayList<City> cities = new ArrayList<>(); // 省份内城市
    private ArrayList<County> counties = new ArrayList<>(); // 城市内所属县、区
    private Activity activity;

    /**
     * 构造器
     */
    public CityPickerDialog(Activity activity, final List<Province> data, Province selectedProvince, City selectedCity, County selectedCounty, final onCityPickedListener listener) {
        super(activity);
        this.activity = activity;
        // 初始化布局
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature above has to run before any content is set, because Android throws when a
        // window feature is requested after content is added. The window sits at the bottom with a
        // fully transparent background, so only the inflated layout is visible, and it animates
        // with the AnimBottom style.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        getWindow().setWindowAnimations(R.style.AnimBottom);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_city_picker, null);
        // The display width in pixels makes the picker span the screen horizontally; the height is
        // MATCH_PARENT.
        int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        super.setContentView(contentView, new ViewGroup.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));

        // 初始化数据
        provinces.addAll(data);

        // initWheels has to run first, because setSelection calls setCurrentItem on the wheel
        // fields it assigns.
        initWheels();

        setSelection(selectedProvince, selectedCity, selectedCounty);

        // 完成监听
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Each value is read from its list at the wheel's current index. An empty list
                    // gives null, and a level without data can come back as the blank placeholder
                    // object rather than null.
                    Province province = provinces.size() > 0 ? provinces.get(provinceWheel.getCurrentItem()) : null;
                    City city = cities.size() > 0 ? cities.get(cityWheel.getCurrentItem()) : null;
                    County county = counties.size() > 0 ? counties.get(countyWheel.getCurrentItem()) : null;
                    listener.onCityPicked(province, city, county);
                }
                // The dialog closes whether or not a listener was given.
                CityPickerDialog.this.dismiss();
            }
        });

        // 取消监听
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityPickerDialog.this.dismiss();
            }
        });
    }


    /**
     * 设置滑轮的默认选中项
     */
    private void setSelection(Province selectedProvince, City selectedCity, County selectedCounty) {
        // Looks up each level's index by areaId; when no entry matches, the index stays 0 and that
        // wheel shows its first row.
        int provinceIndex = 0;
        if (selectedProvince != null) {
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getAreaId().equals(selectedProvince.getAreaId())) {
                    provinceIndex = i;
                    break;
                }
            }
        } else {
            // With no province given the first one is used, so the list needs at least one
            // province in that case.
            selectedProvince = provinces.get(0);
        }
        cities.clear();
        cities.addAll(selectedProvince.getCities());

        int cityIndex = 0;
        if (cities.size() == 0) {
            // A blank City keeps the wheel non-empty, and cityIndex stays 0.
            cities.add(new City()); // 没有城市时添加一个空对象
        } else if (selectedCity != null) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getAreaId().equals(selectedCity.getAreaId())) {
                    cityIndex = i;
                    break;
                }
            }
        } else {
            selectedCity = cities.get(0);
        }

        counties.clear();
        // selectedCity is still null here when the province has no cities and none was passed in,
        // so counties stay empty until the placeholder below is added.
        if (selectedCity != null) {
            counties.addAll(selectedCity.getCounties());
        }

        int countyIndex = 0;
        if (counties.size() == 0) {
            counties.add(new County()); // 没有县区时添加一个空对象
        } else if (selectedCounty != null) {
            for (int i = 0; i < counties.size(); i++) {
                if (counties.get(i).getAreaId().equals(selectedCounty.getAreaId())) {
                    countyIndex = i;
                    break;
                }
            }
        } else {
            selectedCounty = counties.get(0);
        }

        // Jumps without animation, so the dialog opens already on the selection.
        provinceWheel.setCurrentItem(provinceIndex, false);
        cityWheel.setCurrentItem(cityIndex, false);
        countyWheel.setCurrentItem(countyIndex, false);
        // Drops any province or city change messages already queued, for example by the change
        // listeners reacting to the moves above, so a delayed handler run does not reset the lists
        // just built.
        handler.removeMessages(MSG_PROVINCE_CHANGED);
        handler.removeMessages(MSG_CITY_CHANGED);
    }


    /**
     * Looks up the three wheels, gives each a non-cyclic text adapter over its list, and attaches
     * the click and change listeners that link the levels together.
     */
    private void initWheels() {
        // 初始化滑轮
        provinceWheel = (WheelView) findViewById(R.id.provinceWheel);
        cityWheel = (WheelView) findViewById(R.id.citiesWheel);
        countyWheel = (WheelView) findViewById(R.id.countiesWheel);

        // 设置省市县滑轮的适配器
        provinceAdapter = new AbstractWheelTextAdapter(activity, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return provinces.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return provinces.get(index).getAreaName();
            }
        };
        cityAdapter = new AbstractWheelTextAdapter(activity, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return cities.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return cities.get(index).getAreaName();
            }
        };
        countyAdapter = new AbstractWheelTextAdapter(activity, R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return counties.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return counties.get(index).getAreaName();
            }
        };

        // set adapter
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCyclic(false);
        provinceWheel.setVisibleItems(VISIBLE_ITEM_COUNT);

        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCyclic(false);
        cityWheel.setVisibleItems(VISIBLE_ITEM_COUNT);

        countyWheel.setViewAdapter(countyAdapter);
        countyWheel.setCyclic(false);
        countyWheel.setVisibleItems(VISIBLE_ITEM_COUNT);

        // 点击某项时滚动到该项
        OnWheelClickedListener clickListener = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheelView, int itemIndex) {
                // Tapping a row other than the centred one scrolls to it with a 500 ms animation;
                // tapping the current row does nothing.
                if (itemIndex != wheelView.getCurrentItem()) {
                    wheelView.setCurrentItem(itemIndex, true, 500);
                }
            }
        };
        provinceWheel.addClickedListener(clickListener);
        cityWheel.addClickedListener(clickListener);
        countyWheel.addClickedListener(clickListener);

        // 省份变化时刷新城市和县区
        provinceWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                // Debounce: each change cancels the pending message and schedules a new one 50 ms
                // later. A fast scroll from index 3 through 4 to 5 within 50 ms therefore gives a
                // single refresh, for index 5.
                handler.removeMessages(MSG_PROVINCE_CHANGED);
                Message msg = Message.obtain();
                msg.what = MSG_PROVINCE_CHANGED;
                msg.arg1 = newValue;
                handler.sendMessageDelayed(msg, 50);   // 50毫秒，避免滑动太快导致handler堆积
            }
        });

        // 城市变化时刷新县区
        cityWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                // Same debounce for the city wheel, which only rebuilds the counties.
                handler.removeMessages(MSG_CITY_CHANGED);
                Message msg = Message.obtain();
                msg.what = MSG_CITY_CHANGED;
                msg.arg1 = newValue;
                handler.sendMessageDelayed(msg, 50);   // 50毫秒，避免滑动太快导致handler堆积
            }
        });
    }

    /**
     * Created with the dialog and runs the refreshes on that thread; messages that arrive while
     * the dialog is not showing are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!CityPickerDialog.this.isShowing()) {
                return;
            }

            switch (msg.what) {
                case MSG_PROVINCE_CHANGED:
                    // A new province resets to its first city and that city's counties; a province
                    // without cities gets a blank city and a blank county.
                    cities.clear();
                    cities.addAll(provinces.get(msg.arg1).getCities());
                    counties.clear();
                    if (cities.size() == 0) {
                        cities.add(new City()); // 没有城市时添加一个空对象
                        counties.add(new County()); // 没有县区时添加一个空对象
                    } else {
                        counties.addAll(cities.get(0).getCounties());
                    }
                    // Invalidates first so the wheel reads the new list size, then moves to row 0,
                    // since the old index may be out of range for the new list.
                    cityWheel.invalidateWheel(true);
                    cityWheel.setCurrentItem(0, false);

                    countyWheel.invalidateWheel(true);
                    countyWheel.setCurrentItem(0, false);
                    break;

                case MSG_CITY_CHANGED:
                    counties.clear();
                    // arg1 is the city wheel index from the time of the change and is used against
                    // the cities list as it stands when the message runs.
                    counties.addAll(cities.get(msg.arg1).getCounties());
                    countyWheel.invalidateWheel(true);
                    countyWheel.setCurrentItem(0, false);
                    break;
            }
        }
    };


    /**
     * Receives the picked values; an argument is null when its list was empty at the moment of
     * picking.
     */
    public interface onCityPickedListener {

        /**
         * 城市选择完成之后的回调
         * @param selectedProvince  选中的省
         * @param selectedCity      选中的城市
         * @param selectedCounty    选中的城市内所属区/县
         */
        void onCityPicked(Province selectedProvince, City selectedCity, County selectedCounty);
    }
}
