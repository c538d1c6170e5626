/*
 * The live tab of the watch history. HistoryActivity only declares it (its live tab is never
 * opened), so it is a plain fragment with no page of its own.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;

public class LiveHistoryFragment extends Fragment {
}
