package com.zalnotra.cn.activtiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import backend.TestBackend;

import bf.cloud.android.datasource.BFCaptor;
import bf.cloud.android.datasource.BFCaptorTest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.domain.User;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Going live from the Live tab: the picked cover is cropped and uploaded, the live posted and the capture pushed to it. */
public class GoLiveTest extends RobolectricTestBase {
    private JSONObject anchor;

    @Before
    public void device() {
        BFCaptorTest.cameras();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        App.defaultAvatar = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        anchor = TestBackend.user("secret");
    }

    @After
    public void releaseCaptor() {
        BFCaptor.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    /** Calls the backend's PHP API as the app does: a JSON body of the given keys and values. */
    public static JSONObject api(String name, Object... keysAndValues) throws Exception {
        JSONObject in = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) in.put((String) keysAndValues[i], keysAndValues[i + 1]);
        HttpURLConnection c = (HttpURLConnection) new URL(App.baseUrl + App.apiPrefix + name + ".php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(in.toJSONString().getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Signs an account of the backend in on this device (its password is "secret"); returns the login answer. */
    public static JSONObject login(JSONObject user) throws Exception {
        JSONObject login = api("account_password_login", "account", user.getString("mobile"), "password", "secret");
        signIn(login.getString("uuid"), login.getString("access_token")).setNickname(login.getString("nickname"));
        User.getInstance().setIM_token(login.getString("IM_token"));
        return login;
    }

    private Activity liveScreen() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class));
    }

    @Test
    public void coverPickedOnTheLiveTabCroppedThenLivePostedWithItAndPushedTo() throws Exception {
        JSONObject login = login(anchor);
        Activity home = startLauncher();
        home.findViewById(R.id.rb_home_live).performClick();
        TestBackend.await(() -> home.findViewById(R.id.tv_title_right) != null);
        home.findViewById(R.id.tv_title_right).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ProfileJobsTest.pickedPicture(400, 300)));
        Activity crop = start(shadowOf(home).getNextStartedActivity());
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals(App.defaultAvatar.getWidth(), 2 * App.defaultAvatar.getHeight());
        Activity live = start(shadowOf(crop).getNextStartedActivity());
        assertTrue(live instanceof LiveActivity);
        BFCaptor captor = BFCaptorTest.ready(live);
        live.findViewById(R.id.btn_live_start).performClick();
        TestBackend.await(() -> captor.getState() == BFCaptor.CaptorState.STATE_LIVE_STARTED);

        JSONArray lives = api("ccount_lives", "access_token", login.getString("access_token")).getJSONArray("live_items");
        assertEquals(1, lives.size());
        assertEquals(anchor.getString("uuid"), lives.getJSONObject(0).getString("uuid"));
        assertTrue(lives.getJSONObject(0).getString("cover").contains("/media/" + anchor.getString("uuid")));
        TestBackend.await(() -> ((TextView) live.findViewById(R.id.btn_live_start)).getText().toString().equals("结束直播"));

        live.findViewById(R.id.btn_live_start).performClick();
        TestBackend.await(() -> captor.getState() == BFCaptor.CaptorState.STATE_IDLE);
    }

    @Test
    public void anchorWithAStaleTokenIsRefusedAndNothingIsPushed() throws Exception {
        signIn(anchor.getString("uuid"), "stale");
        Activity live = liveScreen();
        live.findViewById(R.id.btn_live_start).performClick();
        TestBackend.await(() -> "登录信息无效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(live.findViewById(R.id.btn_live_start).isEnabled());
        assertEquals(BFCaptor.CaptorState.STATE_IDLE, BFCaptorTest.ready(live).getState());
    }
}
