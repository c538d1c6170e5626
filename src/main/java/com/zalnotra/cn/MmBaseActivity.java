/*
 * Base of the app's plain screens.
 */
package com.zalnotra.cn;

import android.app.Activity;

public class MmBaseActivity extends Activity {
}
