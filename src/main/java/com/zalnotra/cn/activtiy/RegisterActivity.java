/*
 * Drives a two-step phone registration that reuses the same two input fields. In step 0 the user
 * requests an SMS code and submits the phone number and code; a successful check switches step to
 * 1 and relabels the fields as password and confirmation. In step 1, matching passwords start a
 * chain of callbacks: register, then changePassword with the returned access token, then
 * loginByPassword. The login response fills App.currentUser, and connectRongIM then opens the home
 * screen. Every request shares the User singleton, which is changed along the way, and every
 * AbsCallback handles isExist as failure and notExist as success.
 */
package com.zalnotra.cn.activtiy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bf.cloud.android.utils.Utils;

import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.RongIMUtil;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.UserOkHttpUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;

public class RegisterActivity extends MmBaseActivity implements View.OnClickListener {

    private TextView getCodeText;
    private Button nextButton;
    private TextView agreementText;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    private ImageView xinlangIcon;
    private EditText phoneEdit;
    private EditText codeEdit;
    private UserOkHttpUtils userHttpUtils;
    /**
     * The User singleton is filled in stage by stage (mobile, account, code, then password and
     * access token) and passed to every request, so each call carries whatever the earlier stages
     * set.
     */
    private User user = User.getInstance();
    /**
     * The next button's handler reads this to choose between code verification and password
     * submission; only a successful code check changes it.
     */
    private int step = 0; //0=注册输入验证码模式，1=注册输入密码模式


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above, the status bar is made translucent and a dark status-bar style is
        // requested through StatusUtil before the layout is inflated.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusUtil.setStatusBarDark(true, this);
        }

        setContentView(R.layout.activity_register);

        userHttpUtils = UserOkHttpUtils.getInstance();
        initViews();
    }

    private void initViews() {
        getCodeText = (TextView) findViewById(R.id.tv_register_getcode);
        nextButton = (Button) findViewById(R.id.btn_register_next);
        agreementText = (TextView) findViewById(R.id.tv_register_agreement);
        weixinIcon = (ImageView) findViewById(R.id.img_register_weixin);
        qqIcon = (ImageView) findViewById(R.id.img_register_qq);
        xinlangIcon = (ImageView) findViewById(R.id.img_register_xinlang);
        phoneEdit = (EditText) findViewById(R.id.et_register_phone);
        codeEdit = (EditText) findViewById(R.id.et_register_code);

        getCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The watcher caps the code field and turns the next button on or off; it stays attached
        // only while step is 0.
        codeEdit.addTextChangedListener(editListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_getcode:
                // Only an empty phone field is rejected here; no format check happens before the
                // code is requested.
                if (!"".equals(phoneEdit.getText().toString())) {
                    user.setMobile(phoneEdit.getText().toString());
                    // The success toast is skipped for cached responses, while the error toast
                    // always shows the server's message.
                    userHttpUtils.sendVerificationCode(user, new AbsCallback() {
                                @Override
                                public void isExist(Object datas) {
                                    handleError((Response) datas);
                                }

                                @Override
                                public void notExist(Object datas) {
                                    handleSuccess((Response) datas);
                                }

                                public void handleError(Response response) {
                                    ToastUtil.show2(response.getError_msg());
                                }

                                public void handleSuccess(Response response) {
                                    if (!response.isFromCache()) {
                                        ToastUtil.show2("验证码发送成功");
                                    }
                                }
                            }
                    );
                } else {
                    ToastUtil.show2("手机号不能为空");
                }
                break;

            case R.id.btn_register_next:
                // In step 0 the phone number becomes both mobile and account, and the typed code
                // is stored on the user before checkVerificationCode runs.
                if (step == 0) {
                    user.setMobile(phoneEdit.getText().toString());
                    user.setAccount(phoneEdit.getText().toString());
                    user.setVerification_code(codeEdit.getText().toString());
                    userHttpUtils.checkVerificationCode(user, new AbsCallback() {
                        @Override
                        public void isExist(Object datas) {
                            handleError((Response) datas);
                        }

                        @Override
                        public void notExist(Object datas) {
                            handleSuccess((Response) datas);
                        }

                        public void handleError(Response response) {
                            ToastUtil.show2(response.getError_msg());
                        }

                        public void handleSuccess(Response response) {
                            if (response.isFromCache()) return;
                            // Setting step to 1 first means the next click goes to the password
                            // branch. The phone and code fields are cleared and relabelled as the
                            // password and confirmation inputs.
                            step = 1;

                            phoneEdit.setText("");
                            phoneEdit.setHint("请输入密码");
                            phoneEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_register_pwd, 0, 0, 0);

                            codeEdit.setText("");
                            codeEdit.setHint("请再次输入密码");
                            codeEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_register_pwd, 0, 0, 0);
                            // Adds 10 dp of left padding, converted to pixels, next to the
                            // password icon that was just set.
                            codeEdit.setPadding(Utils.dip2px(App.getAppContext(),10),0,0,0);
                            nextButton.setBackgroundResource(R.mipmap.bg_register_btn);
                            nextButton.setText("完成注册");
                            nextButton.setTextColor(getResources().getColor(R.color.tv_black));
                            getCodeText.setVisibility(View.GONE);
                            // Detached so that the confirmation password is neither trimmed to six
                            // characters nor used to toggle the button.
                            codeEdit.removeTextChangedListener(editListener);
                            nextButton.setOnClickListener(RegisterActivity.this);
                        }
                    });
                } else if (step == 1) {
                    final String pwd = phoneEdit.getText().toString();
                    final String confirmPwd = codeEdit.getText().toString();
                    // An empty password is reported before an empty confirmation, and both must
                    // match before anything is sent. For example, "abc" and "abd" only produce the
                    // mismatch toast.
                    if ("".equals(pwd)) {
                        ToastUtil.show2("请输入密码");
                    } else if ("".equals(confirmPwd)) {
                        ToastUtil.show2("请再次输入密码");
                    } else {
                        if (pwd.equals(confirmPwd)) {

                            // register is sent with the user as filled in during step 0. The
                            // password is stored on the user only after registration succeeds, and
                            // changePassword then sends it together with the new access token.
                            userHttpUtils.register(user, new AbsCallback() {
                                @Override
                                public void isExist(Object datas) {
                                    handleError((Response) datas);
                                }

                                @Override
                                public void notExist(Object datas) {
                                    handleSuccess((Response) datas);
                                }

                                public void handleError(Response response) {
                                    ToastUtil.show2(response.getError_msg());
                                }

                                // pwd is a final local captured at click time, so the value typed
                                // then is used even if the fields change while requests are in
                                // flight.
                                public void handleSuccess(final Response response) {
                                    if (response.isFromCache()) return;
                                    user.setPassword(pwd);
                                    user.setAccess_token(response.getAccess_token());
                                    userHttpUtils.changePassword(user, new AbsCallback() {
                                        @Override
                                        public void isExist(Object datas) {
                                            handleError((Response) datas);
                                        }

                                        @Override
                                        public void notExist(Object datas) {
                                            handleSuccess((Response) datas);
                                        }

                                        public void handleError(Response response2) {
                                            ToastUtil.show2(response2.getError_msg());
                                        }

                                        public void handleSuccess(final Response response1) {
                                            if (response1.isFromCache()) return;
                                            // Logs in with the same user object, which now carries
                                            // the password and access token. A failure at any
                                            // stage of the chain only shows a toast and leaves the
                                            // screen on step 1.
                                            userHttpUtils.loginByPassword(user, new AbsCallback() {
                                                @Override
                                                public void isExist(Object e) {
                                                    handleError((Response) e);
                                                }

                                                @Override
                                                public void notExist(Object e) {
                                                    handleSuccess((Response) e);
                                                }

                                                public void handleError(Response response) {
                                                    ToastUtil.show2(response.getError_msg());
                                                }

                                                public void handleSuccess(Response response) {
                                                    if (response.isFromCache()) return;
                                                    // Copies each field of the login response into
                                                    // App.currentUser; the IM connection starts only
                                                    // after all of them, including the IM token, are
                                                    // set.
                                                    LoginActivity.fillUser(response);

                                                    connectRongIM(response.getIM_token());
                                                }
                                            });
                                        }
                                    });

                                }
                            });
                        } else {
                            ToastUtil.show2("两次输入密码不一致");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Connects to the IM service through RongIMUtil with the token from the login response. Only a
     * successful connection opens HomeActivity and closes this screen. The token-incorrect
     * callback only logs, and an error is logged and shown as a toast.
     */
    private void connectRongIM(String token) {
        Log.d("result", "connect: >>>>>");
        RongIMUtil.getInstance().connect(token, new RongIMUtil.ConnetCallback() {
            @Override
            public void onTokenIncorrect2() {
                Log.d("resultjc", "onTokenIncorrect: >>>>>>");
            }

            @Override
            public void onSuccess4() {
                Log.d("resultjc", "onSuccess: >>>>>连接融云成功");
                Intent intent = new Intent(App.getAppContext(), HomeActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError4(String error) {
                Log.d("resultjc", "onError: >>>>>>连接融云失败>>>>>" + error);
                ToastUtil.show2(error);
            }
        });
    }

    /**
     * Held in a field so that the same instance can be removed when switching to step 1.
     */
    EditChangedListener editListener = new EditChangedListener();

    private class EditChangedListener implements TextWatcher {
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;
        /**
         * Code length limit: the button becomes active only at exactly this length, and anything
         * longer is trimmed.
         */
        private final int maxLength = 6;


        @Override
        public void
        beforeTextChanged(CharSequence s, int start, int count, int after) {

            LogUtils.log("输入文本之前的状态");
            // Kept for afterTextChanged, which bases all its length checks on this reference
            // rather than on s.
            lastText = s;
        }

        @Override
        public void
        onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.log("输入文字中的状态，count是一次性输入字符数>>" + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.log("输入文字后的状态");

            // The selection is read before any deletion so that the cursor position can be
            // restored afterwards.
            selectionStart = codeEdit.getSelectionStart();
            selectionEnd = codeEdit.getSelectionEnd();
            // When the text is too long, the excess characters just before the selection end are
            // deleted. The field is then reset to the edited text and the cursor is moved to where
            // the deleted characters were.
            if (lastText.length() > maxLength) {
                Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                int excess = s.length() - maxLength;
                int deleteStart = Math.max(0, selectionEnd - excess);
                s.delete(deleteStart, deleteStart + excess);

                int tempSelection = deleteStart;
                codeEdit.setText(s);
                codeEdit.setSelection(tempSelection);
            } else if ("".equals(phoneEdit.getText().toString())) {
                nextButton.setBackgroundResource(R.mipmap.bg_register_btn_un);
                nextButton.setTextColor(getResources().getColor(R.color.tv_white));
                nextButton.setClickable(false);
            } else if (lastText.length() == maxLength) {
                nextButton.setBackgroundResource(R.mipmap.bg_register_btn);
                nextButton.setTextColor(getResources().getColor(R.color.tv_black));
                nextButton.setClickable(true);
            } else if (lastText.length() < maxLength) {
                nextButton.setBackgroundResource(R.mipmap.bg_register_btn_un);
                nextButton.setTextColor(getResources().getColor(R.color.tv_white));
                nextButton.setClickable(false);
            }
        }
    }
}
