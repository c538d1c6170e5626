package com.zalnotra.cn.activtiy;

import static com.zalnotra.cn.activtiy.AccountJobsTest.awaitToast;
import static com.zalnotra.cn.activtiy.AccountJobsTest.click;
import static com.zalnotra.cn.activtiy.AccountJobsTest.next;
import static com.zalnotra.cn.activtiy.AccountJobsTest.type;
import static com.zalnotra.cn.activtiy.GoLiveTest.api;
import static com.zalnotra.cn.activtiy.ProfileJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;

import backend.Store;
import backend.TestBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Balances, settings and the small pages of the My page, against the backend replacement. */
public class SettingsJobsTest extends RobolectricTestBase {
    private final Store store = TestBackend.store();

    private JSONObject signIn() throws Exception {
        JSONObject[] user = new JSONObject[1];
        ProfileJobsTest.signInOnLoginScreen(user);
        return store.user(user[0].getString("uuid"));
    }

    /** Signs the user (a new one if null) in and opens the screen behind a tile or row of the My page. */
    private static Activity fromMyPage(JSONObject user, int tile) throws Exception {
        Activity home = MyPageJobsTest.myPage(new JSONObject[]{user});
        click(home, tile);
        return next(home);
    }

    private static void awaitText(Activity screen, int id, String text) {
        TestBackend.await(() -> text.equals(((TextView) screen.findViewById(id)).getText().toString()));
    }

    @Test
    public void balancesShowTheAccountsTheServerKeeps() throws Exception {
        JSONObject me = TestBackend.user("secret1");
        me.put("coin_count", 120);
        me.put("food_count", 35);
        awaitText(fromMyPage(me, R.id.tv_my_box_seven), R.id.tv_account_blance, "120");
        Activity earning = open(MyEarningActivity.class);
        click(earning, R.id.rb_earning_mode_two);
        assertTrue(earning.findViewById(R.id.ll_earning_currency).isShown());
        assertFalse(earning.findViewById(R.id.rl_earning_money).isShown());
        awaitText(earning, R.id.tv_earning_nums, "35");
        assertTrue(open(MyContributionActivity.class).findViewById(R.id.img_my_contribution_back).isShown());

        App.currentUser.setAccess_token("stale");
        open(MyAccountActivity.class);
        awaitToast("登录信息无效，请重新登录");
    }

    @Test
    public void settingsOpenEachEntryMeasureAndClearTheCacheAndSignOut() throws Exception {
        File cached = new File(App.getContext().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity settings = fromMyPage(null, R.id.rl_my_setting);
        int[][] entries = {{R.id.rl_setting_msg, 0}, {R.id.rl_setting_blacklist, 1}, {R.id.rl_setting_feedback, 2}, {R.id.rl_setting_deal, 3}};
        Class<?>[] screens = {MsgSettingActivity.class, BlackListActivity.class, FeedbackActivity.class, DealActivity.class};
        for (int[] entry : entries) {
            click(settings, entry[0]);
            assertEquals(screens[entry[1]], next(settings).getClass());
        }
        TextView cache = (TextView) settings.findViewById(R.id.tv_setting_cache);
        assertFalse("0.0B".contentEquals(cache.getText()));
        click(settings, R.id.rl_setting_cache);
        assertEquals("0.0B", cache.getText().toString());
        assertFalse(cached.exists());

        click(settings, R.id.tv_setting_logout);
        assertEquals(LoginActivity.class, next(settings).getClass());
        assertNull(App.currentUser.getAccess_token());
        assertEquals(LoginActivity.class, startLauncher().getClass());
    }

    @Test
    public void pushCanBeTurnedOffAndStaysOff() throws Exception {
        JSONObject me = signIn();
        Activity msg = open(MsgSettingActivity.class);
        TestBackend.await(() -> me.containsKey("no_push"));  // the screen sends the switch's state on opening
        click(msg, R.id.rb_setting_notifation);
        TestBackend.await(() -> me.getBooleanValue("no_push"));
        signOut();  // a new sign-in keeps it off, and no push reaches the phone
        ProfileJobsTest.signInOnLoginScreen(new JSONObject[]{me});
        assertTrue(((CheckBox) open(MsgSettingActivity.class).findViewById(R.id.rb_setting_notifation)).isChecked());
        api("friend_request", "access_token", MyPageJobsTest.token(TestBackend.user("secret1")), "uuid", me.getString("uuid"));
        assertTrue(store.pushes.stream().noneMatch(push -> push.getString("to").equals(me.getString("uuid"))));
    }

    @Test
    public void feedbackIsSentWithItsTypeAndNeedsContentAndContact() throws Exception {
        signIn();
        Activity feedback = open(FeedbackActivity.class);
        click(feedback, R.id.tv_feedback_commit);
        assertEquals("反馈内容为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback_content, "播放卡顿");
        click(feedback, R.id.tv_feedback_commit);
        assertEquals("联系方式为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback_contact, "13900000000");
        click(feedback, R.id.rb_feedback_question_four);
        click(feedback, R.id.tv_feedback_commit);
        awaitToast("感谢您的反馈");
        JSONObject sent = store.feedback.get(store.feedback.size() - 1);
        assertEquals(4, sent.getIntValue("feedback_type_id"));
        assertEquals("播放卡顿", sent.getString("content"));
        assertEquals("13900000000", sent.getString("contact"));
    }

    @Test
    public void agreementAboutAndStreamerVerification() throws Exception {
        WebView page = (WebView) open(DealActivity.class).findViewById(R.id.wv_deal);
        assertEquals(App.getContext().getString(R.string.agreement_url), shadowOf(page).getLastLoadedUrl());
        Activity about = open(AboutActivity.class);
        assertEquals(about.getString(R.string.tv_my_about), ((TextView) about.findViewById(R.id.tv_title_center)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.tv_title_right).getVisibility());

        Activity prepare = fromMyPage(null, R.id.rl_my_authority);
        click(prepare, R.id.img_authority_prepare_authorty);
        Activity approve = next(prepare);
        assertEquals(AuthorityApproveActivity.class, approve.getClass());
        click(approve, R.id.img_approve_approve);
        assertEquals("开始认证", ShadowToast.getTextOfLatestToast());
    }
}
