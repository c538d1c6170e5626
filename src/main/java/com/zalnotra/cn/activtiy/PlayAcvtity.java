/*
 * Picks and hosts a playback fragment for whatever the launching intent carries, either a Live
 * item or a BfVod item. initFragments reads both extras, hides the status image and the title bar,
 * and chooses LivePlayFragment or VodPlayFragment. It sets url and then calls replaceFragment,
 * which packs url and the item's identifiers into the fragment's arguments and swaps the fragment
 * into R.id.fragment_content. url has to be assigned before replaceFragment runs, because the
 * bundle reads the field at that moment. Activity results are passed on to UMShareAPI so that
 * share flows started from this screen can receive them.
 */
package com.zalnotra.cn.activtiy;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnotra.cn.BaseAcvitity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.Live;
import com.zalnotra.cn.fragment.LivePlayFragment;
import com.zalnotra.cn.fragment.VodPlayFragment;
import com.zalnotra.cn.utils.LogUtils;
import com.umeng.socialize.UMShareAPI;

/**
 * 播放界面
 */
public class PlayAcvtity extends BaseAcvitity {


    private LivePlayFragment livePlayFragment;
    private VodPlayFragment vodPlayFragment;
    private Live live;
    private BfVod bfVod;
    private FragmentManager fragmentManager;
    /**
     * Every branch that creates a fragment replaces this with the item's own URL before
     * replaceFragment reads it.
     */
    private String url = "servicetype=1&uid=YOUR_UID&fid=5DCEE0A987264373EE71D4C59DA1E5C6";

    @Override
    protected void initFragments() {
        if (this.intent != null) {
            live = (Live) this.intent.getSerializableExtra("live");
            bfVod = (BfVod) this.intent.getSerializableExtra("bfVod");
        }
        this.statusImage.setVisibility(View.GONE);
        setTitleLayoutVisibility(View.GONE);
        fragmentManager = getFragmentManager();
        // An isrecord of 0 selects the live player and 2 selects the on-demand player; any other
        // value adds no fragment from this branch.
        if (live != null) {
            if (live.getIsrecord() == 0) {
                livePlayFragment = new LivePlayFragment();
                url = live.getLive_url();
                replaceFragment(livePlayFragment);
            } else if (live.getIsrecord() == 2) {
                vodPlayFragment = new VodPlayFragment();
                url = live.getLive_url();
                replaceFragment(vodPlayFragment);
            }
        }

        // The BfVod check runs after the Live branch, so when both extras exist its
        // VodPlayFragment replaces the one just committed. In that case replaceFragment still
        // sends the Live ids, because live is non-null.
        if (bfVod != null) {
            vodPlayFragment = new VodPlayFragment();
            url = bfVod.getUrl();
            replaceFragment(vodPlayFragment);
        }
    }

    @Override
    protected void replaceFragment(Fragment fragment) {
        LogUtils.log("replaceFragment");
        Bundle b = new Bundle();
        b.putString("url", url);
        // Live items pass their id and uuid, each skipped when empty; the BfVod object is passed
        // whole only when there is no Live extra.
        if (live != null) {
            if (!"".equals(live.getLive_id())) {
                b.putString("id", live.getLive_id());
            }
            if (!"".equals(live.getUuid())) {
                b.putString("uuid", live.getUuid());
            }
        } else if (bfVod != null) {
            b.putSerializable("bfVod", bfVod);
        }
        fragment.setArguments(b);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launcher for on-demand playback; FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is
     * not an Activity.
     */
    public static void start(Context context, BfVod bfVod){
        Intent intent = new Intent(context, PlayAcvtity.class);
        intent.putExtra("bfVod", bfVod);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
