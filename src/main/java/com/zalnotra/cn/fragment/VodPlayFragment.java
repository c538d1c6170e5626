/*
 * Hosts a full-sight video-on-demand player for a single item passed in the fragment arguments.
 * setupPlayer configures the player taken from the PlayVod view. Downloaded items (getDownLoad()
 * == 1) play in simple mode with MediaPlayer decoding and no info view. Other items show the info
 * view and report the playback position to the history service every 10 seconds. The lifecycle
 * methods set the source and start on resume, save the position and stop on pause, seek back to it
 * shortly after start, and release the player and timer on destroy.
 */
package com.zalnotra.cn.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.playutils.BasePlayer;
import bf.cloud.android.playutils.DecodeMode;
import bf.cloud.android.playutils.VodPlayer;

import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.LiveUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.views.PlayVod;
import com.zalnotra.cn.views.VodInfoView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class VodPlayFragment extends Fragment {
    private VodPlayer player = null;
    private BfVod bfVod;
    /**
     * -1 means no saved position. onPause stores the position in milliseconds, as the /1000 in the
     * history report implies, and onStart's delayed task uses it once and resets it to -1.
     */
    private long lastPosition = -1;
    private Subscription timerSubscription;
    private VodInfoView commentView;
    private View rootView;
    private PlayVod playView = null;
    /**
     * Data source passed to setDataSource on every resume; replaced by the "url" argument whenever
     * arguments are present.
     */
    private String url = "servicetype=1&uid=YOUR_UID&fid=YOUR_FILE_ID";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        rootView = inflater.inflate(R.layout.fragment_play, container, false);

        // Arguments are read before setupPlayer, because setupPlayer branches on bfVod.
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            bfVod = (BfVod) arguments.getSerializable("bfVod");
        }
        LogUtils.debug("VodPlayFragment onCreateView");

        setupPlayer();
        return rootView;
    }

    private void setupPlayer() {
        commentView = (VodInfoView) rootView.findViewById(R.id.vodCommentView);
        playView = (PlayVod) rootView.findViewById(R.id.vod_media_controller_live);
        player = (VodPlayer) playView.getPlayer();
        player.setPlayerType(BasePlayer.PLAYER_TYPE.FULL_SIGHT);
        player.changedFullSightMode(BFVRConst.RenderMode.FULLVIEW, BFVRConst.ControlMode.TOUCH);
        player.setDecodeMode(DecodeMode.HARD);
        if (bfVod != null) {
            playView.setBfvod(bfVod);
            // Downloaded items switch to the simple player with MediaPlayer decoding, overriding
            // the HARD mode set above, and skip history reporting.
            if (bfVod.getDownLoad().intValue() == 1) {
                LogUtils.debug(bfVod.getUrl());
                commentView.setVisibility(View.GONE);
                player.setIsSimplePlayer(true);
                player.setDecodeMode(DecodeMode.MEDIAPLYAER);
            } else {
                commentView.setBfVod(bfVod);
                //更新历史记录
                timerSubscription = Observable.interval(10, 10, TimeUnit.SECONDS)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                onTick((Long) o);
                            }

                            public void onTick(Long aLong) {
                                // Reads player into a local and stops if onDestroy has already
                                // cleared it, because interval ticks arrive on a background
                                // scheduler rather than the main thread.
                                final VodPlayer current = player;
                                if (current == null) {
                                    return;
                                }
                                LiveUtil.getInstance()
                                        .addVodHistory(bfVod.getFileid(),
                                                (int) current.getCurrentPosition() / 1000,
                                                new AbsCallback() {

                                                    @Override
                                                    public void isExist(Object content) {
                                                        onReportResponse((MmResponse) content);
                                                    }

                                                    @Override
                                                    public void notExist(Object content) {
                                                        onReportFailure((MmResponse) content);
                                                    }

                                                    public void onReportResponse(
                                                            MmResponse mmResponse) {}

                                                    public void onReportFailure(
                                                            MmResponse mmResponse) {}
                                                });

                            }
                        });
            }
        }
    }

    @Override
    public void onPause() {
        Log.d("result", "onPause");
        lastPosition = player.getCurrentPosition();
        LogUtils.debug((player == null) + "");

        // Stopping is posted to the main-thread queue, so it runs after onPause has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                player.stop();
            }
        });
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the data source and plays from the start. The saved position is
        // applied separately by the task posted in onStart.
        player.setDataSource(url, null);
        player.stop();
        player.start();
    }

    @Override
    public void onStart() {
        // onStart runs before onResume, so the 100 ms delay lets onResume's start() happen first.
        // The task then seeks to the position saved in onPause.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastPosition > 0) {
                    player.start((int) lastPosition);
                    lastPosition = -1;
                }
            }
        }, 100);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Stops history reporting before the player is released and set to null, so no later tick
        // reaches a released player.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        player.release();
        player = null;
        try {
            // finalize declares Throwable, which is why the call is wrapped in this catch.
            playView.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
