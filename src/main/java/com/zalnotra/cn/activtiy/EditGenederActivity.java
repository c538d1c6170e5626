/*
 * Lets the user choose a gender with two radio buttons and sends the choice to the server.
 * onCreate sets up the window and calls initViews, which wires the title bar and calls
 * initGenderChecks. initGenderChecks checks a button from App.currentUser's stored gender, then
 * adds listeners that keep the two buttons exclusive and record the pick in selectedGender. The
 * right title text writes selectedGender into App.currentUser before calling changeGender, and the
 * isExist callback puts the old value back.
 */
package com.zalnotra.cn.activtiy;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.UserOkHttpUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;

import rx.functions.Action1;

public class EditGenederActivity extends MmBaseActivity {
    private ImageView leftImage;
    private TextView titleCenterText;
    private TextView titleRightText;
    private RadioButton menRadio;
    private RadioButton womenRadio;
    /**
     * Uses the same codes that initGenderChecks reads from App.currentUser, and starts from the
     * stored gender, so submitting without touching either button keeps it.
     */
    private int selectedGender = 0; //0表示未选择 1表示男 2表示女

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_edit_gender);
        StatusUtil.setStatusBarDark(true, this);

        initViews();
    }

    private void initViews() {
        titleCenterText = (TextView) findViewById(R.id.tv_title_center);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        leftImage = (ImageView) findViewById(R.id.img_title_left);

        menRadio = (RadioButton) findViewById(R.id.rb_edit_geneder_men);
        womenRadio = (RadioButton) findViewById(R.id.rb_edit_geneder_women);
        // Must run after both radio fields are assigned, because it calls methods on them.
        initGenderChecks();

        RxView.clicks(leftImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        titleCenterText.setText("性别");

        RxView.clicks(titleRightText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Captured before the user object is overwritten so isExist can restore it. It is
                // final so the anonymous callback can read it.
                final int previousGenderId = App.currentUser.getGender();
                // Set before the request because changeGender is given the whole App.currentUser
                // object, not the gender alone.
                App.currentUser.setGender(selectedGender);

                UserOkHttpUtils.getInstance().changeGender(App.currentUser, new AbsCallback<Response>() {
                    @Override
                    public void notExist(Response response) {
                        // Feedback is shown only for the network's answer, not the cached one.
                        if(!response.isFromCache()){
                            ToastUtil.show2("修改成功");
                        }
                    }

                    @Override
                    public void isExist(Response response) {
                        if(!response.isFromCache()){
                            ToastUtil.show2(response.getError_msg());
                            LogUtils.debug(response.getError_code());
                            // Undoes the change made before the request, so App.currentUser keeps
                            // the gender it had before this attempt.
                            App.currentUser.setGender(previousGenderId);
                        }
                    }
                });
            }
        });
    }

    private void initGenderChecks() {
        selectedGender = App.currentUser.getGender();
        // Any stored value other than 1 or 2 leaves both buttons as the layout defines them.
        switch (App.currentUser.getGender()) {
            case 1:
                menRadio.setChecked(true);
                womenRadio.setChecked(false);
                break;
            case 2:
                menRadio.setChecked(false);
                womenRadio.setChecked(true);
                break;
            default:
                break;
        }

        menRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The other button is cleared before selectedGender is set, because clearing
                    // it fires that button's listener, which writes 0. Tapping men while women is
                    // checked therefore goes 1 → women listener writes 0 → this line's assignment
                    // leaves 1.
                    womenRadio.setChecked(false);
                    selectedGender = 1;
                } else {
                    selectedGender = 0;
                }
            }
        });

        womenRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The same ordering as the men listener: clearing menRadio writes 0 first, and
                    // the assignment that follows leaves 2.
                    menRadio.setChecked(false);
                    selectedGender = 2;
                } else {
                    selectedGender = 0;
                }
            }
        });
    }
}
