/*
 * Callback contract through which download tasks report start, progress, completion, error and
 * stop. Each call passes the SQLDownLoadInfo record of the task concerned.
 */
package com.zalnotra.cn.filedownloader.download;

import com.zalnotra.cn.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {

    /**
     * DownLoadManager attaches listeners per loader, under a "public" slot and a "private" slot.
     */
    public abstract void onStart(SQLDownLoadInfo downLoadInfo);

    public abstract void onProgress(SQLDownLoadInfo downLoadInfo,
                                            boolean isStop);

    public abstract void onSuccess(SQLDownLoadInfo downLoadInfo);

    public abstract void onError(SQLDownLoadInfo downLoadInfo);

    public abstract void onStop(SQLDownLoadInfo downLoadInfo, boolean isStop);

}
