package com.zalnotra.cn.activtiy;

import static com.zalnotra.cn.activtiy.AccountJobsTest.awaitToast;
import static com.zalnotra.cn.activtiy.AccountJobsTest.click;
import static com.zalnotra.cn.activtiy.AccountJobsTest.next;
import static com.zalnotra.cn.activtiy.GoLiveTest.api;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;

import backend.TestBackend;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The My page from the program's start: the signed-in user's header, follows and fans, and every tile. */
public class MyPageJobsTest extends RobolectricTestBase {
    /** Signs a new user in and opens the home screen's Me tab. */
    static Activity myPage(JSONObject[] user) throws Exception {
        Activity home = ProfileJobsTest.signInOnLoginScreen(user);
        click(home, R.id.rb_home_my);
        TestBackend.await(() -> home.findViewById(R.id.tv_my_name) != null);
        return home;
    }

    static String token(JSONObject user) throws Exception {
        return api("account_password_login", "account", user.getString("mobile"), "password", "secret1").getString("access_token");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void headerCountsAndEveryTileReachItsScreen() throws Exception {
        JSONObject[] others = {TestBackend.user("secret1"), TestBackend.user("secret1"), TestBackend.user("secret1")};
        JSONObject user = TestBackend.user("secret1");
        for (JSONObject other : others) {
            api("friend_action_focus", "access_token", token(user), "uuid", other.getString("uuid"));
        }
        api("friend_action_focus", "access_token", token(others[0]), "uuid", user.getString("uuid"));
        Activity home = myPage(new JSONObject[]{user});
        assertEquals(user.getString("nickname"), text(home, R.id.tv_my_name));
        assertEquals("ID: " + user.getString("usercode"), text(home, R.id.tv_my_id));
        TestBackend.await(() -> text(home, R.id.tv_my_comment).contains("3") && text(home, R.id.tv_my_fans).contains("1"));

        int[] tiles = {R.id.tv_my_box_one, R.id.tv_my_box_two, R.id.tv_my_box_three, R.id.tv_my_box_five, R.id.tv_my_box_six,
                R.id.tv_my_box_seven, R.id.tv_my_box_eight, R.id.rl_my_authority, R.id.rl_my_setting, R.id.rl_my_about,
                R.id.img_my_info, R.id.tv_my_comment, R.id.tv_my_fans};
        Class<?>[] screens = {MyCacheActivity.class, HistoryActivity.class, CollectActivity.class, FriendActivity.class,
                MyEarningActivity.class, MyAccountActivity.class, MyContributionActivity.class, AuthorityPrepareActivity.class,
                SettingActivity.class, AboutActivity.class, EditInfoActivity.class, FocusActivity.class, MyFansActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i], next(home).getClass());
        }
        click(home, R.id.tv_my_box_four);
        awaitToast("获取到了token");

        click(home, R.id.img_my_info);  // a new signature shows when the Me tab is back on screen
        ProfileJobsTest.edit(next(home), R.id.rl_edit_info_signature, R.id.et_edit_info_signature, "新签名");
        awaitToast("修改成功");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        assertEquals("新签名", text(home, R.id.tv_my_signature));
    }
}
