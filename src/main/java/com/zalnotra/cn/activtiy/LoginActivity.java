/*
 * The login screen: password login, and the ways to SMS login and to a new password. A
 * successful login fills the signed-in user from the reply and opens the home screen.
 */
package com.zalnotra.cn.activtiy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.UserOkHttpUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;

import rx.functions.Action1;

public class LoginActivity extends MmBaseActivity {

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loging);
        accountEdit = (EditText) findViewById(R.id.et_login_account);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        Button loginButton = (Button) findViewById(R.id.btn_login);
        TextView phoneLoginText = (TextView) findViewById(R.id.tv_login_phone);
        TextView forgotText = (TextView) findViewById(R.id.tv_login_forgot);

        RxView.clicks(loginButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                login();
            }
        });
        RxView.clicks(phoneLoginText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startActivity(new Intent(LoginActivity.this, PhoneLoginActivity.class));
            }
        });
        RxView.clicks(forgotText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startActivity(new Intent(LoginActivity.this, ForgotPwdActivty.class));
            }
        });
    }

    private void login() {
        User user = User.getInstance();
        user.setAccount(accountEdit.getText().toString());
        user.setMobile(accountEdit.getText().toString());
        user.setPassword(passwordEdit.getText().toString());
        UserOkHttpUtils.getInstance().loginByPassword(user, new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {
                if (!response.isFromCache()) {
                    ToastUtil.show2(response.getError_msg());
                }
            }

            @Override
            public void notExist(Response response) {
                if (!response.isFromCache()) {
                    signIn(response);
                }
            }
        });
    }

    private void signIn(Response response) {
        fillUser(response);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Copies a login reply into the signed-in user.
     */
    public static void fillUser(Response response) {
        App.currentUser.setAccount(response.getAccount());
        App.currentUser.setUsercode(response.getUsercode());
        App.currentUser.setMobile(response.getMobile());
        App.currentUser.setNickname(response.getNickname());
        App.currentUser.setAvatar(response.getAvatar());
        App.currentUser.setThumb_avatar(response.getThumb_avatar());
        App.currentUser.setUuid(response.getUuid());
        App.currentUser.setSecret(response.getSecret());
        App.currentUser.setAccess_token(response.getAccess_token());
        App.currentUser.setRefresh_token(response.getRefresh_token());
        App.currentUser.setIM_token(response.getIM_token());
        App.currentUser.setExpiry_time(response.getExpiry_time());
    }
}
