/*
 * Logs in by phone in two steps on one User object. The get-code button stores the typed mobile
 * number and asks the server for a verification code. The login button stores the typed code and
 * submits the same object. Because the mobile number is set only by the first button, that button
 * must be tapped before login. A successful login reply fills the signed-in user, as the login
 * screen does, and opens the home screen.
 */
package com.zalnotra.cn.activtiy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.UserOkHttpUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;

/**
 * 手机快捷登录
  */

public class PhoneLoginActivity extends MmBaseActivity implements View.OnClickListener{

    //手机号 输入框
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private Button loginButton;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag is applied without a version check, so this relies on API 19 or
        // later.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusUtil.setTranslucentStatus(true, this);

        setContentView(R.layout.activtiy_login_phone);
        initViews();
    }

    private void initViews() {
        // The shared singleton is used so the mobile number and code set here land on one object,
        // which is sent with both requests.
        user = User.getInstance();
        phoneEdit = (EditText) findViewById(R.id.et_login_phone);
        codeEdit = (EditText) findViewById(R.id.et_login_code);
        getCodeText = (TextView) findViewById(R.id.tv_login_phone_getcode);
        loginButton = (Button) findViewById(R.id.btn_phonelogin_login);
        loginButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_login_phone_getcode:
                //获取验证码
                String phone = phoneEdit.getText().toString();
                user.setMobile(phone);
                // Both callbacks only cast the reply; nothing on screen changes whether the code
                // request fails or succeeds.
                UserOkHttpUtils.getInstance().sendVerificationCode(user, new AbsCallback() {
                    @Override
                    public void isExist(Object o) {
                        Response response = (Response)o;
                    }

                    @Override
                    public void notExist(Object o) {
                        Response response = (Response)o;

                    }
                });
                break;
            case R.id.btn_phonelogin_login:
                //登录
                String code = codeEdit.getText().toString();
                user.setVerification_code(code);
                UserOkHttpUtils.getInstance().loginByMobile(user, new AbsCallback() {
                    @Override
                    public void isExist(Object o) {
                        Response response = (Response) o;
                        // isExist carries the failure path, shown to the user as a toast.
                        ToastUtil.show2(response.getError_msg());
                    }

                    @Override
                    public void notExist(Object o) {
                        Response response = (Response) o;
                        // Status "1" marks success; a null status would throw on equals.
                        if (response.getStatus().equals("1") && !response.isFromCache()){
                            LoginActivity.fillUser(response);
                            LogUtils.debug(user.getAccess_token());
                            startActivity(new Intent(PhoneLoginActivity.this, HomeActivity.class));
                            finish();
                        }
                    }
                });
                break;
        }


    }
}
