/*
 * Turns a player error code (VideoManager.ERROR_*) into the tip the error frame shows, worded for
 * a live stream or an on-demand video.
 */
package com.zalnotra.cn.bfPaly;

import bf.cloud.android.playutils.PlayTaskType;
import bf.cloud.android.playutils.VideoManager;

public class PlayErrorManager {
    private int mErrorCode = VideoManager.ERROR_NO_ERROR;

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorTips(PlayTaskType type) {
        boolean live = type == PlayTaskType.LIVE;
        switch (mErrorCode) {
            case VideoManager.ERROR_NO_NETWORK:
                return "网络未连接，请检查网络设置";
            case VideoManager.ERROR_MOBILE_NO_PLAY:
                return "正在使用移动网络，点击重试继续播放";
            case VideoManager.ERROR_INVALID_URL:
            case VideoManager.ERROR_GENERATE_URL_FAILED:
                return "播放地址无效";
            case VideoManager.ERROR_P2P_LIVE_ENDED:
            case VideoManager.ERROR_MEDIA_MOVIE_INFO_LIVE_ENDED:
                return "直播已结束";
            case VideoManager.ERROR_P2P_LIVE_NOT_BEGIN:
                return "直播尚未开始";
            case VideoManager.ERROR_MEDIA_MOVIE_INFO_NOT_FOUND:
                return live ? "直播不存在" : "视频不存在";
            case VideoManager.ERROR_MEDIA_MOVIE_INFO_FORBIDDEN:
            case VideoManager.ERROR_MEDIA_MOVIE_INFO_UNAUTHORIZED:
                return live ? "没有观看该直播的权限" : "没有观看该视频的权限";
            case VideoManager.ERROR_EXOPLAYER_DECODE_FAILED:
            case VideoManager.ERROR_SOFT_DECODE_FAILED:
            case VideoManager.ERROR_MEDIA_PLAYER_ERROR:
                return "视频解码失败";
            default:
                break;
        }
        if (mErrorCode >= VideoManager.ERROR_MEDIA_INFO_ERROR_MIN && mErrorCode <= VideoManager.ERROR_MEDIA_INFO_ERROR_MAX) {
            return live ? "获取直播信息失败" : "获取视频信息失败";
        }
        if (mErrorCode >= VideoManager.ERROR_P2P_ERROR_MIN && mErrorCode <= VideoManager.ERROR_P2P_ERROR_MAX) {
            return "网络连接失败，请稍后重试";
        }
        return live ? "直播播放失败，请重试" : "视频播放失败，请重试";
    }
}
