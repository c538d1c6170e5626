/*
 * Holds the app's DownLoadManager (App.getDownLoadManager) in a static field so other code can reach
 * it through getManager without binding; onBind returns null.
 */
package com.zalnotra.cn.filedownloader.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalnotra.cn.App;

public class DownLoadService extends Service {
    /**
     * Null before onCreate and after onDestroy, so callers of getManager must check for null.
     */
    private static DownLoadManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static DownLoadManager getManager() {
        return manager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = App.getDownLoadManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Running tasks are paused before the reference is cleared.
        manager.pauseAllTasks();
        manager = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Takes the app's manager again only if it is currently null.
        if (manager == null) {
            manager = App.getDownLoadManager();
        }
    }
}
