/*
 * On-demand player view of the video page: a VodPlayer under an overlay with back, title, full
 * screen, favourite and download buttons. Favourite adds the video to the user's collection;
 * download asks the server for the file's download address and hands it to the download manager.
 * Left/right keys seek back/forward 10 s; a hard-decode failure plays again with soft decoding.
 */
package com.zalnotra.cn.views;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bf.cloud.android.playutils.BasePlayer;
import bf.cloud.android.playutils.DecodeMode;
import bf.cloud.android.playutils.VodPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.bfPaly.BFMediaPlayerControllerBase;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.BfVodUtil;

public class PlayVod extends BFMediaPlayerControllerBase {
    private static final int SEEK_STEP_MILLIS = 10000;
    private VodPlayer mVodPlayer = null;
    private BfVod bfvod;

    public PlayVod(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        attachPlayer(mVodPlayer);
    }

    public PlayVod(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        attachPlayer(mVodPlayer);
    }

    @Override
    protected void initViews() {
        removeAllViews();
        mVodPlayer = (VodPlayer) mLayoutInflater.inflate(R.layout.vp_video_vod_player, this, false);
        mVodPlayer.setBackgroundColor(0xFF000000);
        addView(mVodPlayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.initViews();
    }

    @Override
    protected void rebuildPlayerControllerFrame() {
        if (mPlayerController != null) {
            removeView(mPlayerController);
        }
        mPlayerController = (FrameLayout) mLayoutInflater.inflate(R.layout.fl_vod_play_controller, this, false);
        mControllerBack = (ImageView) mPlayerController.findViewById(R.id.img_vod_back);
        mControllerVideoTitle = (TextView) mPlayerController.findViewById(R.id.videoTitle);
        mControllerChangeScreen = (ImageView) mPlayerController.findViewById(R.id.img_vod_change_screen);
        mControllerBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFullScreen && mEnableBackToPortrait) {
                    backToPortrait();
                } else {
                    ((Activity) mContext).finish();
                }
            }
        });
        mControllerChangeScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    changeToPortrait();
                } else {
                    changeToLandscape();
                }
            }
        });
        mPlayerController.findViewById(R.id.tv_vod_collect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        mPlayerController.findViewById(R.id.tv_vod_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        showTitle();
        mPlayerController.setVisibility(View.GONE);
        addView(mPlayerController, mLayoutParams);
    }

    private void showTitle() {
        if (mControllerVideoTitle != null && bfvod != null) {
            mControllerVideoTitle.setText(bfvod.getShowname());
        }
    }

    /** Answer of a button's request: its server error as a toast, its success to onReply. */
    private abstract static class ButtonCallback extends AbsCallback<MmResponse> {
        @Override
        public void isExist(MmResponse response) {
            if (!response.isFromCache()) {
                ToastUtil.show2(response.getError_msg());
            }
        }

        @Override
        public void notExist(MmResponse response) {
            if (!response.isFromCache()) {
                onReply(response);
            }
        }

        abstract void onReply(MmResponse response);
    }

    private void collect() {
        if (bfvod != null) {
            BfVodUtil.addCollection(bfvod.getFileid(), new ButtonCallback() {
                @Override
                void onReply(MmResponse response) {
                    ToastUtil.show2("收藏成功");
                }
            });
        }
    }

    private void download() {
        if (bfvod != null) {
            BfVodUtil.getDownloadToken(bfvod.getFileid(), new ButtonCallback() {
                @Override
                void onReply(MmResponse response) {
                    JSONObject result = JSON.parseObject(response.getResult().toString());
                    int added = App.getDownLoadManager().addTask(bfvod.getFileid(), result.getString("url"),
                            bfvod.getShowname(), bfvod.getPic_url());
                    ToastUtil.show2(added == 1 ? "已加入缓存" : "已在缓存列表中");
                }
            });
        }
    }

    @Override
    public void onEvent(int event) {
        if (event == BasePlayer.EVENT_TYPE_VIDEO_NAME_READY && bfvod == null && mControllerVideoTitle != null) {
            mControllerVideoTitle.setText(mVodPlayer.getVideoName());
        }
        super.onEvent(event);
    }

    @Override
    protected void doMoveLeft() {
        mVodPlayer.seekTo((int) Math.max(0, mVodPlayer.getCurrentPosition() - SEEK_STEP_MILLIS));
    }

    @Override
    protected void doMoveRight() {
        mVodPlayer.seekTo((int) Math.min(mVodPlayer.getDuration(), mVodPlayer.getCurrentPosition() + SEEK_STEP_MILLIS));
    }

    @Override
    protected void onClickPlayButton() {
        mVodPlayer.stop();
        mVodPlayer.setForceStartFlag(true);
        mVodPlayer.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CHANGE_DECODE_MODE_FROM_EXO_TO_SOFT) {
            mVodPlayer.stop();
            mVodPlayer.setDecodeMode(DecodeMode.SOFT);
            mVodPlayer.start();
            return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public BasePlayer getPlayer() {
        return mVodPlayer;
    }

    public void setBfvod(BfVod bfvod) {
        this.bfvod = bfvod;
        showTitle();
    }
}
