/*
 * The live-stream page PlayAcvtity opens for a live item (arguments url, id, uuid). Its page, the
 * PlayerLive view with the chat room, is not built yet: until then it shows nothing.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;

public class LivePlayFragment extends Fragment {
}
