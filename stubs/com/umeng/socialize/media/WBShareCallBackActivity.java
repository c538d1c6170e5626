/*
 * Stand-in for UMeng social's WBShareCallBackActivity (the UMeng SDK is not served): the screen
 * the Weibo app returns to after a share. No Weibo app is here, so it only closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
