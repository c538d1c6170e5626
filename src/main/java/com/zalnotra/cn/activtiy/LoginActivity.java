/*
 * The login screen: password login, sign-in with QQ, WeChat or Weibo (ShareUtil, whose result
 * comes back on RxBus), and the ways to SMS login and to a new password. A successful login fills
 * the signed-in user from the reply and opens the home screen. Register opens RegisterActivity. A platform sign-in that ShareUtil
 * kept signs in again by token when the screen opens (after a restart).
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
import com.zalnotra.cn.domain.RxBus;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.ShareUtil;
import com.zalnotra.cn.utils.SharedPreferencesUtils;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.UserOkHttpUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;

import rx.Subscription;
import rx.functions.Action1;

public class LoginActivity extends MmBaseActivity {

    private EditText accountEdit;
    private EditText passwordEdit;
    private Subscription platformSignIn;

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
        RxView.clicks(findViewById(R.id.tv_login_register)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        int[][] platforms = {{R.id.img_login_weixin, ShareUtil.wxType}, {R.id.img_login_qq, ShareUtil.qqType},
                {R.id.img_login_xinlang, ShareUtil.sinaType}};
        for (final int[] platform : platforms) {
            RxView.clicks(findViewById(platform[0])).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    ShareUtil.startOauth(LoginActivity.this, platform[1]);
                }
            });
        }
        platformSignIn = RxBus.getInstance().toObserverable(Response.class).subscribe(new Action1<Response>() {
            @Override
            public void call(Response response) {
                signIn(response);
            }
        });
        String kept = (String) SharedPreferencesUtils.get(SharedPreferencesUtils.getPreferences(this, "login"), "login", "");
        if (!"".equals(kept)) {
            UserOkHttpUtils.getInstance().loginByToken(kept, loginCallback);
        }
    }

    @Override
    protected void onDestroy() {
        platformSignIn.unsubscribe();
        super.onDestroy();
    }

    private void login() {
        User user = User.getInstance();
        user.setAccount(accountEdit.getText().toString());
        user.setMobile(accountEdit.getText().toString());
        user.setPassword(passwordEdit.getText().toString());
        UserOkHttpUtils.getInstance().loginByPassword(user, loginCallback);
    }

    private final AbsCallback<Response> loginCallback = new AbsCallback<Response>() {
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
    };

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
        App.currentUser.setGender(response.getGender());
        App.currentUser.setSignature(response.getSignature());
        App.currentUser.setAddress(response.getAddress());
        App.currentUser.setBirth_year(response.getBirth_year());
        App.currentUser.setBirthday(response.getBirth_year() == 0 ? ""
                : String.format("%d-%02d-%02d", response.getBirth_year(), response.getBirth_month(), response.getBirth_day()));
        App.currentUser.setNo_push(response.isNo_push());
        App.currentUser.setUuid(response.getUuid());
        App.currentUser.setSecret(response.getSecret());
        App.currentUser.setAccess_token(response.getAccess_token());
        App.currentUser.setRefresh_token(response.getRefresh_token());
        App.currentUser.setIM_token(response.getIM_token());
        App.currentUser.setExpiry_time(response.getExpiry_time());
    }
}
