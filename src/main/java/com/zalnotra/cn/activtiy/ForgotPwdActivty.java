/*
 * Resets a password in two server steps that depend on a verification code. Tapping the get-code
 * text sends a code to the typed phone number. One EditChangedListener, shared by the four inputs,
 * turns the commit button on or off as text changes. Committing first calls loginByMobile with the
 * code and new password set on the User from User.getInstance(). It then uses the access token
 * from that reply to call changePassword, and finishes the activity on success. An error reply
 * from either step is shown as a toast and leaves the screen open for another try.
 */
package com.zalnotra.cn.activtiy;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.UserOkHttpUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ForgotPwdActivty extends MmBaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText rePasswordEdit;
    private TextView getCodeText;
    private Button commitButton;
    private UserOkHttpUtils httpUtils;
    /**
     * Shared by both commit steps: it carries the code and password into the first request and
     * receives the access token before the second.
     */
    private User user;

    /**
     * These hold the last values read from the fields: phone is refreshed on every onClick, and
     * the other three on every commit.
     */
    private String verificationCode;
    private String password;
    private String rePassword;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_forgetpwd);
        StatusUtil.setStatusBarDark(true,this);
        httpUtils = UserOkHttpUtils.getInstance();
        user = User.getInstance();
        initViews();
    }


    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_forgetpwd_phone);
        codeEdit = (EditText) findViewById(R.id.et_forgetpwd_code);
        passwordEdit = (EditText) findViewById(R.id.et_forgetpwd_pwd);
        rePasswordEdit = (EditText) findViewById(R.id.et_forgetpwd_repwd);
        commitButton = (Button) findViewById(R.id.btn_forgetpwd_commit);
        getCodeText = (TextView) findViewById(R.id.tv_forgetpwd_getcode);
        // Only the get-code text routes through onClick; the commit button is handled by the
        // subscription below instead.
        getCodeText.setOnClickListener(this);

        // A single watcher instance serves all four fields, so its lastText holds the text of
        // whichever field changed most recently.
        EditChangedListener l = new EditChangedListener();
        phoneEdit.addTextChangedListener(l);
        codeEdit.addTextChangedListener(l);
        passwordEdit.addTextChangedListener(l);
        rePasswordEdit.addTextChangedListener(l);


        // Both subscribeOn and observeOn use the Android main thread, so the handler below can
        // read the EditTexts and update views directly.
        RxView
                .clicks(commitButton)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onCommitClick(aVoid);
                    }

                    public void onCommitClick(Void aVoid) {
                        verificationCode = codeEdit.getText().toString();
                        password = passwordEdit.getText().toString();
                        rePassword = rePasswordEdit.getText().toString();
                        // The code and password are written to user before the request because
                        // loginByMobile is given this object.
                        user.setVerification_code(verificationCode);
                        user.setPassword(password);
                        // First step: the isExist branch is treated as failure and its error
                        // message is toasted, while the notExist branch carries the reply on to
                        // the password change.
                        httpUtils.loginByMobile(user, new AbsCallback() {
                            @Override
                            public void isExist(Object o) {
                                showCommitError((Response) o);
                            }

                            @Override
                            public void notExist(Object o) {
                                onVerified((Response) o);
                            }

                            public void showCommitError(Response response) {
                                ToastUtil.show2(response.getError_msg());
                            }

                            public void onVerified(Response response) {
                                if (response.isFromCache()) return;
                                // The token must be stored on user before changePassword, because
                                // that same object is what the second request sends.
                                user.setAccess_token(response.getAccess_token());
                                httpUtils.changePassword(user, new AbsCallback() {
                                    @Override
                                    public void isExist(Object o) {
                                        showResetError((Response) o);
                                    }

                                    @Override
                                    public void notExist(Object o) {
                                        onResetSuccess((Response) o);
                                    }

                                    public void showResetError(Response response) {
                                        ToastUtil.show2(response.getError_msg());
                                    }

                                    public void onResetSuccess(Response response) {
                                        if (response.isFromCache()) return;
                                        // Closing the screen is the only sign of success; no toast
                                        // is shown.
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The phone text is read on every click before the id check, so it reflects the field as
        // it is at the moment of tapping.
        phone = phoneEdit.getText().toString();
        switch (v.getId()){
            case R.id.tv_forgetpwd_getcode:
                // Only an exactly empty string is rejected; a phone number made only of spaces
                // still sends a request.
                if(!"".equals(phone)){
                    // The number is set on App.currentUser, which is the object passed to
                    // sendVerificationCode, not on the user field used by the commit chain.
                    App.currentUser.setMobile(phone);
                    httpUtils.sendVerificationCode(App.currentUser, new AbsCallback() {
                        @Override
                        public void isExist(Object o) {
                            showCodeError((Response) o);
                        }

                        @Override
                        public void notExist(Object o) {
                            onCodeSent((Response) o);
                        }

                        public void showCodeError(Response response) {
                            ToastUtil.show2(response.getError_msg());
                        }

                        public void onCodeSent(Response response) {
                        }
                    });
                }else{
                    ToastUtil.show2("手机号不能为空");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enabled and disabled states differ in background, text colour and clickability, and the
     * watcher switches between them on text changes.
     */
    private void enableCommit() {
        commitButton.setBackgroundResource(R.mipmap.bg_register_btn);
        commitButton.setTextColor(getResources().getColor(R.color.tv_black));
        commitButton.setClickable(true);
    }

    private void disableCommit() {
        commitButton.setBackgroundResource(R.mipmap.bg_register_btn_un);
        commitButton.setTextColor(getResources().getColor(R.color.tv_white));
        commitButton.setClickable(false);
    }

    private class EditChangedListener implements TextWatcher {
        /**
         * Set in beforeTextChanged to the CharSequence of the field being edited.
         */
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;
        /**
         * Length threshold that the password is compared against; a shorter password disables
         * commit.
         */
        private final int minLength = 6;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            LogUtils.debug("输入文本之前的状态");
            lastText = s;
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            LogUtils.debug("输入文字中的状态，count是一次性输入字符数" + ">>" + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.debug("输入文字后的状态");
            selectionStart = codeEdit.getSelectionStart();
            selectionEnd = codeEdit.getSelectionEnd();

            // Checks run in a fixed order and stop at the first one that decides. An empty phone,
            // password or confirmation disables commit. Next, a password shorter than 6 disables
            // it. Then matching passwords enable it, and differing passwords disable it. The code
            // field is not among the emptiness checks. Example: phone filled, password and
            // confirmation both "abcdefg" pass the length check, so the match enables commit.
            if("".equals(phoneEdit.getText().toString())){
                disableCommit();
                return;
            }
            if("".equals(passwordEdit.getText().toString())){
                disableCommit();
                return;
            }

            if("".equals(rePasswordEdit.getText().toString())){
                disableCommit();
                return;
            }
            if (passwordEdit.getText().length()<minLength) {
                disableCommit();
                return;
            }
            if (passwordEdit.getText().toString().equals(rePasswordEdit.getText().toString())) {
                enableCommit();
                return;
            }
            // Reached only when the two passwords differ, so commit is disabled.
            disableCommit();
        }
    }
}
