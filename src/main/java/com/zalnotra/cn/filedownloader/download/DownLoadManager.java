/*
 * Keeps one DownLoader per download task in the loaders list; all of them share a five-thread
 * executor, and the list is scoped by a user id stored in SharedPreferences. On construction, and
 * again on every setUserId, the list is rebuilt from the DataKeeper records for that user. addTask
 * and addTaskToPath create a task record, derive its local path and start a loader. The start,
 * pause, cancel and query methods find loaders by task ID. Finished loaders are removed through
 * successCallback, and listeners attach to each loader in a "public" slot shared by all tasks and
 * a "private" slot per task.
 */
package com.zalnotra.cn.filedownloader.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnotra.cn.filedownloader.download.dbcontrol.DataKeeper;
import com.zalnotra.cn.filedownloader.download.dbcontrol.FileHelper;
import com.zalnotra.cn.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadManager {
    /**
     * The shared "public" listener. It is stored so that loaders created later also receive it,
     * and it is null until setListener is called.
     */
    private DownLoadListener listener;
    private DownLoader.DownLoadSuccess successCallback;

    private Context context;
    /**
     * Task IDs in this list are kept unique because checkTaskState rejects an ID that is already
     * present.
     */
    private ArrayList<DownLoader> loaders = new ArrayList<DownLoader>();
    private boolean wifiOnly = false;
    /**
     * Default value "luffy"; it is replaced in init by the stored preference and decides which
     * DataKeeper records are loaded.
     */
    private String userId = "luffy";
    private SharedPreferences preferences;

    private final int maxThreads = 5;
    /**
     * One pool handed to every DownLoader, so at most five tasks run at the same time.
     */
    private ThreadPoolExecutor executor;

    public DownLoadManager(Context context) {
        successCallback = null;
        // Must be assigned before init, because init reads preferences through this.context.
        this.context = context;
        init(context);

    }

    private void init(Context context) {
        // Core and maximum sizes are equal, so the 30-second keep-alive does not shrink the pool.
        // Work beyond five running and 2000 queued items is rejected by the executor's default
        // policy.
        executor = new ThreadPoolExecutor(maxThreads, maxThreads, 30L,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2000));

        // The string passed in is compared against each loader's task ID. The loop breaks right
        // after remove, so it never indexes past the shortened list.
        successCallback = new DownLoader.DownLoadSuccess() {

            @Override
            public void onTaskSuccess(String url) {
                int count = loaders.size();
                for (int i = 0; i < count; i++) {
                    DownLoader loader = loaders.get(i);
                    if (loader.getTaskID().equals(url)) {
                        loaders.remove(loader);
                        break;
                    }
                }
            }
        };

        preferences = this.context.getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
        // Falls back to "luffy" when no UserID has been stored.
        userId = preferences.getString("UserID", "luffy");
        reloadTasks(this.context, userId);
    }

    private void reloadTasks(Context context, String userId) {
        // During construction the list is still the empty initial one, so nothing is paused. On
        // later calls the old loaders are paused and then dropped, without destroy.
        this.pauseAllTasks();
        loaders = new ArrayList<DownLoader>();

        DataKeeper keeper = new DataKeeper(context);
        ArrayList<SQLDownLoadInfo> tasks;

        // A null id loads every user's records; any other value loads only that user's records.
        if (userId == null) {
            tasks = keeper.getAllDownLoadInfo();
        } else {
            tasks = keeper.getUserDownLoadInfo(userId);
        }
        if (tasks.size() > 0) {
            int count = tasks.size();
            for (int i = 0; i < count; i++) {
                SQLDownLoadInfo task = tasks.get(i);
                // The final flag is false here, while addTaskInternal passes true. The listener
                // attached below is null if setListener has not been called yet.
                DownLoader loader = new DownLoader(context, task,
                        this.executor, userId, wifiOnly, false);
                loader.setDownLoadSuccess(successCallback);
                loader.setDownLoadListener("public", listener);
                loaders.add(loader);
            }
        }
    }

    /**
     * Existing loaders are updated only when the setting changes from false to true. Turning it
     * off changes only the stored flag, which later loaders read.
     */
    public void setWifiOnly(boolean bOnly) {
        if (wifiOnly == false) {
            if (bOnly) {
                int count = loaders.size();
                for (int i = 0; i < count; i++) {
                    DownLoader loader = loaders.get(i);
                    loader.setWifiOnly(true);
                }
            }
        }
        wifiOnly = bOnly;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("UserID", userId);
        // commit writes synchronously, so the new id is already stored before FileHelper is
        // updated and the tasks are reloaded.
        editor.commit();
        FileHelper.setUserID(this.userId);
        // Rebuilds the list from this user's records; loaders for the previous user are paused and
        // dropped.
        reloadTasks(context, this.userId);
    }

    public String getUserId() {
        return userId;
    }

    public int addTask(String taskId, String url, String fileName) {
        return addTaskInternal(taskId, url, fileName, null, null);
    }

    /**
     * Like addTask; thumbUrl is kept as the picture the cache list shows.
     */
    public int addTask(String taskId, String url, String fileName, String thumbUrl) {
        int ret = addTask(taskId, url, fileName);
        DownLoader loader = findLoader(taskId == null ? fileName : taskId);
        if (ret == 1 && loader != null) {
            loader.getSQLDownLoadInfo().setThumbUrl(thumbUrl);
        }
        return ret;
    }

    /**
     * filePath is stored only as the task's extra. The file itself still goes to the default path,
     * because the filename argument is null.
     */
    public int addTaskToPath(String taskId, String url, String fileName,
                             String filePath) {
        return addTaskInternal(taskId, url, fileName, null, filePath);
    }

    /**
     * Returns 1 when a task is added, 0 when the task ID is already loaded, and -1 when the target
     * file already exists. A null taskId falls back to fileName.
     */
    public int addTaskInternal(String taskId, String url, String fileName,
                               String filename, String filepath) {
        int ret = 1;

        if (taskId == null)
            taskId = fileName;

        ret = checkTaskState(taskId, fileName, filename);
        if (ret == 1) {
            SQLDownLoadInfo task = new SQLDownLoadInfo();
            task.setUserID(this.userId);
            task.setDownloadSize(0L);
            task.setFileSize(0L);
            task.setTaskID(taskId);
            task.setFileName(fileName);
            task.setUrl(url);
            task.setCompleted(false);
            task.setExtra(filepath);

            // The default path is FileHelper.getFileDefaultPath() + "/(" + filterIdChars(taskId) +
            // ")" + fileName, so task "42" with "a.mp4" gives "<default dir>/(X)a.mp4", where X is
            // filterIdChars("42"). This must match the formula in checkTaskState.
            if (filename == null) {
                filename = FileHelper.getFileDefaultPath() + "/("
                        + FileHelper.filterIdChars(taskId) + ")"
                        + fileName;
                task.setFilePath(filename);
            } else {
                task.setFilePath(filename);
            }

            DownLoader loader = new DownLoader(context, task, executor,
                    userId, wifiOnly, true);
            loader.setDownLoadSuccess(successCallback);
            // Equivalent to loader.setWifiOnly(wifiOnly).
            if (wifiOnly) {
                loader.setWifiOnly(true);
            } else {
                loader.setWifiOnly(false);
            }
            // start runs before the public listener is attached and before the loader joins the
            // list.
            loader.start();
            loader.setDownLoadListener("public", listener);
            loaders.add(loader);
        }

        return ret;
    }

    /**
     * An ID match returns 0 right away. Otherwise the expected file is checked on disk, so a file
     * left from an earlier download yields -1 even when no task for it exists.
     */
    private int checkTaskState(String id, String fileName, String filename) {
        int ret = 1;
        int count = loaders.size();

        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            if (loader.getTaskID().equals(id)) {
                ret = 0;
                return ret;
            }
        }

        if (filename == null) {
            // Same path formula as addTaskInternal; changing one without the other breaks
            // duplicate detection.
            String localFilename = FileHelper.getFileDefaultPath() + "/(" +
                    FileHelper.filterIdChars(id)
                    + ")" + fileName;
            File file = new File(localFilename);
            if (file.exists()) {
                ret = -1;
            } else {
                ret = 1;
            }
        } else {
            File file = new File(filename);
            if (file.exists()) {
                ret = -1;
            } else {
                ret = 1;
            }
        }
        return ret;

    }

    /**
     * An unknown ID does nothing. destroy runs before removal, and the break avoids indexing past
     * the shortened list.
     */
    public void cancelTask(String taskId) {
        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            if (loader.getTaskID().equals(taskId)) {
                loader.destroy();
                loaders.remove(loader);
                break;
            }
        }
    }

    /**
     * Returns a new list in loader order; later changes to loaders do not affect it.
     */
    public ArrayList<String> getTaskIds() {
        ArrayList<String> taskIds = new ArrayList<String>();
        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            taskIds.add(loader.getTaskID());
        }
        return taskIds;
    }

    /**
     * Each TaskInfo is a snapshot copied from the task record at call time; it does not update as
     * the download continues.
     */
    public ArrayList<TaskInfo> getTaskInfos() {
        ArrayList<TaskInfo> infos = new ArrayList<TaskInfo>();
        TaskInfo info;
        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            SQLDownLoadInfo task = loader.getSQLDownLoadInfo();
            info = new TaskInfo();
            info.setFileName(task.getFileName());
            info.setImageUrl(task.getThumbUrl());
            info.setOnDownloading(loader.isDownLoading());
            info.setTaskID(task.getTaskID());
            info.setFileSize(task.getFileSize());
            info.setDownFileSize(task.getDownloadSize());
            info.setCompleted(task.isCompleted());
            infos.add(info);
        }
        return infos;
    }

    /**
     * Same snapshot as getTaskInfos, limited to records marked completed.
     */
    public ArrayList<TaskInfo> getCompletedTaskInfos() {
        ArrayList<TaskInfo> infos = new ArrayList<TaskInfo>();
        TaskInfo info;
        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            SQLDownLoadInfo task = loader.getSQLDownLoadInfo();
            if (task.isCompleted()) {
                info = new TaskInfo();
                info.setFileName(task.getFileName());
                info.setImageUrl(task.getThumbUrl());
                info.setOnDownloading(loader.isDownLoading());
                info.setTaskID(task.getTaskID());
                info.setFileSize(task.getFileSize());
                info.setDownFileSize(task.getDownloadSize());
                info.setCompleted(task.isCompleted());
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * The first loader with a matching ID is started; an unknown ID is ignored.
     */
    public void startTask(String taskId) {
        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            if (loader.getTaskID().equals(taskId)) {
                loader.start();
                break;
            }
        }
    }

    /**
     * The loader stays in the list after stop, so startTask can resume it later.
     */
    public void pauseTask(String taskId) {
        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            if (loader.getTaskID().equals(taskId)) {
                loader.stop();
                break;
            }
        }
    }

    public void startAllTasks() {
        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            loader.start();
        }
    }

    /**
     * Used by reloadTasks and by DownLoadService.onDestroy.
     */
    public void pauseAllTasks() {
        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            loader.stop();
        }
    }

    /**
     * Fills the loader's "private" slot, which is separate from the shared "public" listener.
     */
    public void setTaskListener(String taskId, DownLoadListener lis) {
        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            if (loader.getTaskID().equals(taskId)) {
                loader.setDownLoadListener("private", lis);
                break;
            }
        }
    }

    /**
     * Replaces the stored listener and pushes it to every existing loader.
     */
    public void setListener(DownLoadListener lis) {
        listener = lis;

        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            loader.setDownLoadListener("public", lis);
        }
    }

    /**
     * Clears only the "private" listener of that task; the public one stays attached.
     */
    public void makeTaskPrivate(String taskId) {
        DownLoader loader = findLoader(taskId);
        if (loader != null) {
            loader.removeDownLoadListener("private");
        }
    }

    /**
     * Clears "public" from existing loaders only; the stored listener field is kept, so tasks
     * added later still receive it.
     */
    public void makeAllTasksPublic() {
        int count = loaders.size();
        for (int i = 0; i < count; i++) {
            DownLoader loader = loaders.get(i);
            loader.removeDownLoadListener("public");
        }
    }


    /**
     * Returns false for an unknown ID.
     */
    public boolean isTaskRunning(String taskId) {
        DownLoader loader = findLoader(taskId);
        if (loader != null) {
            return loader.isDownLoading();
        }
        return false;
    }

    private DownLoader findLoader(String taskId) {
        DownLoader fLoader = null;
        for (int i = 0; i < loaders.size(); i++) {
            DownLoader loader = loaders.get(i);
            // A null taskId matches nothing, so the method returns null instead of throwing.
            if (taskId != null && taskId.equals(loader.getTaskID())) {
                fLoader = loader;
                break;
            }
        }
        return fLoader;
    }

    /**
     * Returns null when the ID is unknown or the loader has no record; otherwise it returns a
     * snapshot taken at call time.
     */
    public TaskInfo getTaskInfo(String taskId) {
        TaskInfo info = null;
        DownLoader loader = findLoader(taskId);
        if (loader != null) {
            SQLDownLoadInfo task = loader.getSQLDownLoadInfo();
            if (task != null) {
                info = new TaskInfo();
                info.setFileName(task.getFileName());
                info.setImageUrl(task.getThumbUrl());
                info.setOnDownloading(loader.isDownLoading());
                info.setTaskID(task.getTaskID());
                info.setDownFileSize(task.getDownloadSize());
                info.setFileSize(task.getFileSize());
                info.setCompleted(task.isCompleted());
            }
        }
        return info;
    }
}
