package com.zalnotra.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalnotra.cn.activtiy.HomeActivity;
import com.zalnotra.cn.activtiy.LoginActivity;

import org.junit.Test;

public class StartTest extends RobolectricTestBase {

    @Test
    public void signedOutStartShowsLogin() throws Exception {
        Activity screen = startLauncher();
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void signedInStartShowsHomeWithFourTabs() throws Exception {
        signIn("u1", "token1");
        Activity screen = startLauncher();
        assertEquals(HomeActivity.class, screen.getClass());
        RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.rg_home_tabs);
        assertEquals(4, tabs.getChildCount());
        assertEquals("Discover", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("Live", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        assertEquals("Chats", ((RadioButton) tabs.getChildAt(2)).getText().toString());
        assertEquals("Me", ((RadioButton) tabs.getChildAt(3)).getText().toString());
        assertEquals(R.id.rb_home_discover, tabs.getCheckedRadioButtonId());
    }
}
