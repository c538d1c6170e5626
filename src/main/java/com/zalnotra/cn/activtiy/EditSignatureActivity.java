/*
 * Edits the personal signature in a ClearEditText, where a TextWatcher trims input past 20
 * characters, and submits it from the right title text. The flow matches the nickname screen
 * except that App.currentUser's signature is not changed before updateSignature, which receives
 * only the text. Empty input sends nothing.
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

public class EditSignatureActivity extends MmBaseActivity {
    private ClearEditText signatureInput;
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
        setContentView(R.layout.activity_edit_signature);
        StatusUtil.setStatusBarDark(true, this);

        initViews();
    }

    private void initViews() {
        titleCenterText = (TextView) findViewById(R.id.tv_title_center);
        signatureInput = (ClearEditText) findViewById(R.id.et_edit_info_signature);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        leftImage = (ImageView) findViewById(R.id.img_title_left);

        RxView.clicks(leftImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        titleCenterText.setText("个性签名");
        signatureInput.addTextChangedListener(changeListener);

        RxView.clicks(titleRightText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String signature = signatureInput.getText().toString();
                // Only the exact empty string is rejected. The text is not trimmed, so input made
                // only of spaces is still sent.
                if (!"".equals(signature)) {
                    // Captured so isExist can write it back into App.currentUser. It is final so
                    // the callback can read it.
                    final String previousSignature = App.currentUser.getSignature();
                    UserOkHttpUtils.getInstance().updateSignature(signature, new AbsCallback<Response>() {
                        @Override
                        public void notExist(Response response) {
                            // Feedback is shown only for the network's answer, not the cached
                            // one.
                            if(!response.isFromCache()){
                                ToastUtil.show2("修改成功");
                            }
                        }

                        @Override
                        public void isExist(Response response) {
                            if(!response.isFromCache()){
                                LogUtils.debug(response.getError_code());
                                // Writes back the value captured before the request, even though
                                // this screen did not change App.currentUser's signature first.
                                App.currentUser.setSignature(previousSignature);
                                ToastUtil.show2(response.getError_msg());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Watches each edit and removes input once the text passes maxLength. It matches the nickname
     * watcher except for the limit of 20.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence previousText;
        private int selectionStart;
        private int selectionEnd;
        private final int maxLength = 20;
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
            selectionStart = signatureInput.getSelectionStart();
            selectionEnd = signatureInput.getSelectionEnd();
            // Over the limit, the code deletes from one character before the cursor up to the
            // selection end. With 21 characters and the cursor at 21, delete(20, 21) leaves 20.
            if (previousText.length() > maxLength) {
                Toast.makeText(EditSignatureActivity.this.getApplicationContext(),
                        "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                // setText replaces the content and moves the cursor, so the saved start position
                // is applied again afterwards.
                signatureInput.setText(s);
                signatureInput.setSelection(tempSelection);
            }
        }
    }
}
