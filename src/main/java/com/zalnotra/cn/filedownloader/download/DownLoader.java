/*
 * Runs one download task on the manager's executor: an HTTP GET into "<filePath>.tmp", resumed from
 * the bytes already on disk with a Range request, renamed to filePath when done. Progress is saved
 * in DataKeeper; a finished task leaves DataKeeper and is saved in Realm as a success. Listeners,
 * a "public" and a "private" one, hear about it on the main thread.
 */
package com.zalnotra.cn.filedownloader.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.zalnotra.cn.Realm.SQLDownLoadInfoRealmHelper;
import com.zalnotra.cn.filedownloader.download.dbcontrol.DataKeeper;
import com.zalnotra.cn.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoader {
    public interface DownLoadSuccess {
        void onTaskSuccess(String taskID);
    }

    private static final int START = 0, PROGRESS = 1, STOP = 2, SUCCESS = 3, ERROR = 4;
    private static final long REPORT_MS = 300;
    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final SQLDownLoadInfo info;
    private final ThreadPoolExecutor executor;
    private final DataKeeper keeper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, DownLoadListener> listeners = new HashMap<String, DownLoadListener>();
    private DownLoadSuccess downLoadSuccess;
    private boolean wifiOnly;
    private volatile boolean downloading;
    /** Raised by every start and stop, so a worker from an earlier start writes no more. */
    private int run;
    private Call call;

    public DownLoader(Context context, SQLDownLoadInfo info, ThreadPoolExecutor executor,
                      String userID, boolean wifiOnly, boolean isNewTask) {
        this.context = context;
        this.info = info;
        this.executor = executor;
        this.wifiOnly = wifiOnly;
        keeper = new DataKeeper(context);
        if (isNewTask) {
            keeper.saveDownLoadInfo(info);
        }
    }

    public void start() {
        if (downloading) {
            return;
        }
        if (wifiOnly && !onWifi()) {
            report(ERROR);
            return;
        }
        final int myRun;
        synchronized (this) {
            myRun = ++run;
            downloading = true;
        }
        report(START);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(myRun);
            }
        });
    }

    public void stop() {
        if (halt()) {
            keeper.saveDownLoadInfo(info);
            report(STOP);
        }
    }

    /** Stops the task and removes its partial file and its record. */
    public void destroy() {
        halt();
        new File(info.getFilePath() + ".tmp").delete();
        keeper.deleteDownLoadInfo(info.getUserID(), info.getTaskID());
    }

    private boolean halt() {
        Call open;
        synchronized (this) {
            if (!downloading) {
                return false;
            }
            downloading = false;
            run++;
            open = call;
        }
        if (open != null) {
            open.cancel();
        }
        return true;
    }

    private synchronized boolean current(int myRun) {
        return downloading && run == myRun;
    }

    private void download(int myRun) {
        File temp = new File(info.getFilePath() + ".tmp");
        Response response = null;
        try {
            temp.getParentFile().mkdirs();
            long done = temp.length();
            Request.Builder request = new Request.Builder().url(info.getUrl());
            if (done > 0) {
                request.header("Range", "bytes=" + done + "-");
            }
            Call c = client.newCall(request.build());
            synchronized (this) {
                if (!current(myRun)) return;
                call = c;
            }
            response = c.execute();
            if (response.code() == 200) {
                done = 0;
            } else if (response.code() != 206) {
                throw new IOException("HTTP " + response.code());
            }
            if (response.body().contentLength() >= 0) {
                info.setFileSize(done + response.body().contentLength());
            }
            info.setDownloadSize(done);
            InputStream in = response.body().byteStream();
            RandomAccessFile out = new RandomAccessFile(temp, "rw");
            try {
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[8192];
                long reported = System.currentTimeMillis(), reportedSize = done;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    synchronized (this) {
                        if (!current(myRun)) return;
                        out.write(buffer, 0, n);
                        done += n;
                        info.setDownloadSize(done);
                    }
                    long now = System.currentTimeMillis();
                    if (now - reported >= REPORT_MS) {
                        info.setSpeed((done - reportedSize) * 1000 / (now - reported));
                        reported = now;
                        reportedSize = done;
                        keeper.saveDownLoadInfo(info);
                        report(PROGRESS);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            synchronized (this) {
                if (!current(myRun)) return;
                downloading = false;
            }
            info.setFileSize(done);
            if (!temp.renameTo(new File(info.getFilePath()))) {
                throw new IOException("cannot rename " + temp);
            }
            info.setCompleted(true);
            keeper.deleteDownLoadInfo(info.getUserID(), info.getTaskID());
            SQLDownLoadInfoRealmHelper realmHelper = new SQLDownLoadInfoRealmHelper(context);
            realmHelper.save(info);
            realmHelper.close();
            report(SUCCESS);
        } catch (IOException e) {
            synchronized (this) {
                if (run != myRun) return;
                downloading = false;
            }
            keeper.saveDownLoadInfo(info);
            report(ERROR);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private boolean onWifi() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected()
                && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Tells the listeners on the main thread; a success also goes to the manager first. */
    private void report(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (event == SUCCESS && downLoadSuccess != null) {
                    downLoadSuccess.onTaskSuccess(info.getTaskID());
                }
                for (DownLoadListener listener : new ArrayList<DownLoadListener>(listeners.values())) {
                    if (listener == null) continue;
                    switch (event) {
                        case START: listener.onStart(info); break;
                        case PROGRESS: listener.onProgress(info, false); break;
                        case STOP: listener.onStop(info, true); break;
                        case SUCCESS: listener.onSuccess(info); break;
                        default: listener.onError(info); break;
                    }
                }
            }
        });
    }

    public void setDownLoadListener(String key, DownLoadListener listener) {
        listeners.put(key, listener);
    }

    public void removeDownLoadListener(String key) {
        listeners.remove(key);
    }

    public void setDownLoadSuccess(DownLoadSuccess downLoadSuccess) {
        this.downLoadSuccess = downLoadSuccess;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isDownLoading() {
        return downloading;
    }

    public String getTaskID() {
        return info.getTaskID();
    }

    public SQLDownLoadInfo getSQLDownLoadInfo() {
        return info;
    }
}
