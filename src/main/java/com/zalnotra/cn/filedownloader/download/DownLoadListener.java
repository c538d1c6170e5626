/*
 * Callback contract through which download tasks report start, state change, completion, error and
 * pause. Each call passes the SQLDownLoadInfo record of the task concerned.
 */
package com.zalnotra.cn.filedownloader.download;

import com.zalnotra.cn.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {

    /**
     * DownLoadManager attaches listeners per loader, under a "public" slot and a "private" slot.
     */
    public abstract void onTaskStart(SQLDownLoadInfo downLoadInfo);

    public abstract void onTaskStateChanged(SQLDownLoadInfo downLoadInfo,
                                            boolean isWaiting);

    public abstract void onTaskComplete(SQLDownLoadInfo downLoadInfo);

    public abstract void onTaskError(SQLDownLoadInfo downLoadInfo, boolean isDown);

    public abstract void onTaskPause(SQLDownLoadInfo downLoadInfo);

}
