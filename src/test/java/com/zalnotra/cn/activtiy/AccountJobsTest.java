package com.zalnotra.cn.activtiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.PayUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;

import io.rong.imlib.RongIMClient;

import backend.Store;
import backend.TestBackend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each from the program's start, against the backend replacement. */
public class AccountJobsTest extends RobolectricTestBase {
    private final Store store = TestBackend.store();

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).append(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Waits until the screen starts another one, and starts that one. */
    static Activity next(Activity screen) throws Exception {
        TestBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return start(shadowOf(screen).getNextStartedActivity());
    }

    static void awaitToast(String text) {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    String smsCode(String mobile) {
        TestBackend.await(() -> store.code(mobile) != null);
        return store.code(mobile);
    }

    /** From the login screen, opens the screen behind a link, types the mobile and asks for a code. */
    private static Activity askCode(Activity login, int link, int phoneField, int getCode, String mobile) throws Exception {
        click(login, link);
        Activity screen = next(login);
        type(screen, phoneField, mobile);
        click(screen, getCode);
        return screen;
    }

    private Activity passwordLogin(String mobile, String password) throws Exception {
        Activity login = startLauncher();
        type(login, R.id.et_login_account, mobile);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void registerBySmsConnectsChatAndOpensHome() throws Exception {
        String first = TestBackend.newMobile();
        for (String mobile : new String[]{first, TestBackend.newMobile()}) {  // two accounts, one after the other, on one phone
            signOut();
            Activity register = askCode(startLauncher(), R.id.tv_login_register, R.id.et_register_phone, R.id.tv_register_getcode, mobile);
            type(register, R.id.et_register_code, smsCode(mobile));
            click(register, R.id.btn_register_next);
            EditText password = (EditText) register.findViewById(R.id.et_register_phone);
            TestBackend.await(() -> "请输入密码".contentEquals(password.getHint()));
            type(register, R.id.et_register_phone, "pw" + mobile);
            type(register, R.id.et_register_code, "pw" + mobile);
            click(register, R.id.btn_register_next);
            assertEquals(HomeActivity.class, next(register).getClass());
            assertTrue(register.isFinishing());
            JSONObject user = store.userByMobile(mobile);
            assertEquals("pw" + mobile, user.getString("password"));
            assertEquals(user.getString("uuid"), App.currentUser.getUuid());
            assertEquals(user.getString("uuid"), RongIMClient.getInstance().getCurrentUserId());
        }
        assertEquals("pw" + first, store.userByMobile(first).getString("password"));
    }

    @Test
    public void passwordLoginOpensHome() throws Exception {
        JSONObject user = TestBackend.user("secret1");
        user.put("signature", "hello");
        user.put("gender", 2);
        Activity home = next(passwordLogin(user.getString("mobile"), "secret1"));
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(user.getString("uuid"), App.currentUser.getUuid());
        assertEquals("hello", App.currentUser.getSignature());
        assertEquals(2, App.currentUser.getGender());
    }

    @Test
    public void smsLoginOpensHome() throws Exception {
        JSONObject user = TestBackend.user("secret1");
        String mobile = user.getString("mobile");
        Activity phoneLogin = askCode(startLauncher(), R.id.tv_login_phone, R.id.et_login_phone, R.id.tv_login_phone_getcode, mobile);
        type(phoneLogin, R.id.et_login_code, smsCode(mobile));
        click(phoneLogin, R.id.btn_phonelogin_login);
        assertEquals(HomeActivity.class, next(phoneLogin).getClass());
        assertTrue(phoneLogin.isFinishing());
        assertEquals(user.getString("uuid"), App.currentUser.getUuid());

        signOut();  // another account's wrong code opens nothing
        String other = TestBackend.user("secret1").getString("mobile");
        Activity again = askCode(startLauncher(), R.id.tv_login_phone, R.id.et_login_phone, R.id.tv_login_phone_getcode, other);
        type(again, R.id.et_login_code, smsCode(other) + "0");
        click(again, R.id.btn_phonelogin_login);
        awaitToast("验证码错误");
        assertFalse(again.isFinishing());
    }

    @Test
    public void forgotPasswordSetsTheNewOne() throws Exception {
        Activity login = startLauncher();
        String first = TestBackend.user("old-password").getString("mobile");
        for (String mobile : new String[]{first, TestBackend.user("old-password").getString("mobile")}) {  // two accounts on one phone
            Activity forgot = askCode(login, R.id.tv_login_forgot, R.id.et_forgetpwd_phone, R.id.tv_forgetpwd_getcode, mobile);
            type(forgot, R.id.et_forgetpwd_code, smsCode(mobile));
            type(forgot, R.id.et_forgetpwd_pwd, "new-" + mobile);
            type(forgot, R.id.et_forgetpwd_repwd, "new-" + mobile);
            assertTrue(forgot.findViewById(R.id.btn_forgetpwd_commit).isClickable());
            click(forgot, R.id.btn_forgetpwd_commit);
            TestBackend.await(forgot::isFinishing);
            TestBackend.await(() -> ("new-" + mobile).equals(store.userByMobile(mobile).getString("password")));
        }
        assertEquals("new-" + first, store.userByMobile(first).getString("password"));
    }

    @Test
    public void forgotPasswordCommitWantsALongMatchingPassword() throws Exception {
        Activity forgot = start(new Intent(RuntimeEnvironment.getApplication(), ForgotPwdActivty.class));
        type(forgot, R.id.et_forgetpwd_pwd, "abc");
        type(forgot, R.id.et_forgetpwd_repwd, "abc");
        type(forgot, R.id.et_forgetpwd_phone, "13800000000");
        assertFalse(forgot.findViewById(R.id.btn_forgetpwd_commit).isClickable());
        type(forgot, R.id.et_forgetpwd_pwd, "def");
        assertFalse(forgot.findViewById(R.id.btn_forgetpwd_commit).isClickable());
        type(forgot, R.id.et_forgetpwd_repwd, "def");
        assertTrue(forgot.findViewById(R.id.btn_forgetpwd_commit).isClickable());
    }

    @Test
    public void platformSignInOpensHomeAndIsKeptAcrossARestart() throws Exception {
        Activity login = startLauncher();
        click(login, R.id.img_login_qq);
        assertEquals(HomeActivity.class, next(login).getClass());
        String uuid = App.currentUser.getUuid();
        assertEquals("qq", store.user(uuid).getString("third").split(":")[0]);

        signOut();
        Activity again = startLauncher();  // home, or the login screen while it signs in again by token
        assertEquals(HomeActivity.class, (again instanceof LoginActivity ? next(again) : again).getClass());
        assertEquals(uuid, App.currentUser.getUuid());
    }

    @Test
    public void rxjavaShowsTheForgotPasswordLayout() throws Exception {
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), Rxjava.class));
        assertTrue(screen.findViewById(R.id.btn_forgetpwd_commit).isShown());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wrongCodeWrongPasswordAndEmptyFieldShowTheirMessages() throws Exception {
        String mobile = TestBackend.user("secret1").getString("mobile");
        Activity login = passwordLogin(mobile, "wrong");
        awaitToast("密码错误");
        assertFalse(login.isFinishing());

        Activity phoneLogin = askCode(login, R.id.tv_login_phone, R.id.et_login_phone, R.id.tv_login_phone_getcode, mobile);
        String wrong = smsCode(mobile).equals("000000") ? "111111" : "000000";
        type(phoneLogin, R.id.et_login_code, wrong);
        click(phoneLogin, R.id.btn_phonelogin_login);
        awaitToast("验证码错误");
        assertFalse(phoneLogin.isFinishing());

        askCode(login, R.id.tv_login_forgot, R.id.et_forgetpwd_phone, R.id.tv_forgetpwd_getcode, "");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredSignInIsRefused() throws Exception {
        String mobile = TestBackend.user("secret1").getString("mobile");
        store.accessTtlMillis = -1;
        try {
            next(passwordLogin(mobile, "secret1"));
        } finally {
            store.accessTtlMillis = 2 * 60 * 60 * 1000L;
        }
        Response[] refused = new Response[1];
        PayUtil.getCoinCount(new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {
                refused[0] = response;
            }

            @Override
            public void notExist(Response response) {
            }
        });
        TestBackend.await(() -> refused[0] != null);
        assertEquals("登录已过期，请重新登录", refused[0].getError_msg());
    }
}
