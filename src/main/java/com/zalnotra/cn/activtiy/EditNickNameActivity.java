/*
 * Edits the nickname in a ClearEditText, where a TextWatcher trims input past 10 characters, and
 * submits it from the right title text. Submitting sets App.currentUser's nickname before passing
 * the whole user to changeNickname. notExist shows a success toast, and isExist restores the old
 * nickname and shows the server's message. Empty input sends nothing.
 */
package com.zalnotra.cn.activtiy;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalnotra.cn.views.ClearEditText;

import rx.functions.Action1;

public class EditNickNameActivity extends MmBaseActivity {
    private ClearEditText nicknameInput;
    private ImageView leftImage;
    private TextView titleCenterText;
    private TextView titleRightText;
    /**
     * Created with the activity so it is ready when initViews attaches it to the input.
     */
    private EditChangedListener changeListener = new EditChangedListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_edit_nickname);
        StatusUtil.setStatusBarDark(true, this);

        initViews();
    }

    private void initViews() {
        titleCenterText = (TextView) findViewById(R.id.tv_title_center);
        nicknameInput = (ClearEditText) findViewById(R.id.et_edit_info_nickname);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        leftImage = (ImageView) findViewById(R.id.img_title_left);

        RxView.clicks(leftImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        titleCenterText.setText("昵称");
        nicknameInput.addTextChangedListener(changeListener);


        RxView.clicks(titleRightText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String nickname = nicknameInput.getText().toString();
                // Only the exact empty string is rejected. The text is not trimmed, so input made
                // only of spaces is still sent.
                if (!"".equals(nickname)) {
                    // Captured before the overwrite so a rejection can restore it. It is final so
                    // the callback can read it.
                    final String previousNickname = App.currentUser.getNickname();
                    App.currentUser.setNickname(nickname);
                    UserOkHttpUtils.getInstance().changeNickname(App.currentUser, new AbsCallback<Response>() {
                        @Override
                        public void notExist(Response response) {
                            // Feedback and rollback happen only for responses that are not from
                            // cache.
                            if(!response.isFromCache()){
                                ToastUtil.show2("修改成功");
                            }
                        }

                        @Override
                        public void isExist(Response response) {
                            if(!response.isFromCache()){
                                LogUtils.debug(response.getError_code());
                                // Puts back the nickname captured before the request, so
                                // App.currentUser does not keep a name the server refused.
                                App.currentUser.setNickname(previousNickname);
                                ToastUtil.show2(response.getError_msg());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Watches each edit and removes input once the text passes maxLength.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence previousText;
        private int selectionStart;
        private int selectionEnd;
        private final int maxLength = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtils.debug("输入文本之前的状态");
            // Keeps the reference passed in, which afterTextChanged checks against maxLength.
            previousText = s;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.debug("输入文字中的状态，count是一次性输入字符数>>" + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.debug("输入文字后的状态");
            // 获得光标位置
            selectionStart = nicknameInput.getSelectionStart();
            selectionEnd = nicknameInput.getSelectionEnd();
            // Over the limit, the code deletes from one character before the cursor up to the
            // selection end. With 11 characters and the cursor at 11, delete(10, 11) leaves 10.
            if (previousText.length() > maxLength) {
                Toast.makeText(EditNickNameActivity.this.getApplicationContext(),
                        "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                // setText replaces the content and moves the cursor, so the saved start position
                // is applied again afterwards.
                nicknameInput.setText(s);
                nicknameInput.setSelection(tempSelection);
            }
        }
    }
}
