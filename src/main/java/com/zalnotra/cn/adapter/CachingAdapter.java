/*
 * Shows the download manager's tasks as rows with name, downloaded and total size, progress,
 * speed, cover image and a start/stop toggle, and keeps those rows in step with download events.
 * The constructor takes the task list from the DownLoadManager and registers an inner listener.
 * That listener finds the matching TaskInfo by task ID, updates it and calls notifyDataSetChanged
 * so getView redraws. Row taps call pauseTask or startTask on the manager. A static map from row
 * position to checkbox state runs alongside the list; the constructor, addTaskInfo and the success
 * handler each keep one entry per position.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.filedownloader.download.DownLoadListener;
import com.zalnotra.cn.filedownloader.download.DownLoadManager;
import com.zalnotra.cn.filedownloader.download.TaskInfo;
import com.zalnotra.cn.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;
import com.zalnotra.cn.utils.FileSizeUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.functions.Action1;

public class CachingAdapter extends MyBaseAdapter<TaskInfo> {
    /**
     * Holder of the row being bound. showStartState and showStopState draw into whatever this
     * field points at, so it must be set to the right row before either is called.
     */
    private ViewHolder holder = null;
    /**
     * Static, so constructing another CachingAdapter replaces the map that every instance reads.
     * Keys are list positions, and getView unboxes the value for each position, so a missing key
     * throws NullPointerException.
     */
    public static Map<Integer, Boolean> checkedStates;
    /**
     * Applied to every row's checkbox on the next getView; it stays GONE until
     * setCheckBoxVisibility changes it.
     */
    private int checkBoxVisibility = View.GONE;
    private int editMode = 0;
    private DownLoadManager downloadManager;

    public CachingAdapter(Context context, DownLoadManager downloadManager) {
        super(context, downloadManager.getTaskInfos());
        this.downloadManager = downloadManager;
        this.list = downloadManager.getTaskInfos();
        LogUtils.debug(this.list.size() + "");
        // The listener's callbacks mutate entries of list and refresh the views, so the adapter
        // reflects download progress without being rebuilt.
        downloadManager.setListener(new DownloadManagerListener());
        checkedStates = new HashMap<>();
        // Seeds one unchecked entry per task; for example, three tasks give {0:false, 1:false,
        // 2:false}.
        for (int i = 0, length = list.size(); i < length; i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_cache_caching, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbox_cache_caching);
            holder.name = (TextView) convertView.findViewById(R.id.tv_caching_name);
            holder.sizeCached = (TextView) convertView.findViewById(R.id.tv_caching_size_cached);
            holder.sizeFile = (TextView) convertView.findViewById(R.id.tv_caching_size_file);
            holder.startOrStop = (TextView) convertView.findViewById(R.id.tv_caching_start_or_stop);
            holder.cover = (ImageView) convertView.findViewById(R.id.img_my_cache_caching_avatar);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_caching);
            holder.speed = (TextView) convertView.findViewById(R.id.tv_caching_speed);
            convertView.setTag(holder);
        }

        final TaskInfo taskInfo = list.get(position);
        // Reads the holder back from the tag so a recycled row binds into its own views, not into
        // the row the holder field last pointed at.
        holder = (ViewHolder) convertView.getTag();
        holder.checkBox.setVisibility(checkBoxVisibility);
        holder.name.setText(taskInfo.getFileName());
        holder.sizeCached.setText(FileSizeUtil.formatSize(taskInfo.getDownFileSize()));
        holder.sizeFile.setText(FileSizeUtil.formatSize(taskInfo.getFileSize()));
        holder.progressBar.setProgress(taskInfo.getProgress());
        LogUtils.debug("cached speed" + taskInfo.getSpeed());
        holder.speed.setText(FileSizeUtil.formatSize(taskInfo.getSpeed()));
        Picasso.with(context).load(taskInfo.getImageUrl()).into(holder.cover);
        // A downloading task gets the ic_item_caching_caching drawable and R.string.tv_start; any
        // other task gets ic_item_caching_stop and R.string.tv_stop.
        if (taskInfo.isOnDownloading()) {
            showStartState();
        } else {
            showStopState();
        }
        // Captured because by the time of the tap the shared holder field may point at a row bound
        // later. The click handler restores it before redrawing the label.
        final ViewHolder rowHolder = holder;
        RxView.clicks(holder.startOrStop).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                holder = rowHolder;
                // Toggles on the task's current flag: a downloading task is paused, otherwise it
                // is started. The label switches at once, while isOnDownloading itself is only
                // changed by the listener callbacks.
                if (taskInfo.isOnDownloading()) {
                    downloadManager.pauseTask(taskInfo.getTaskID());
                    showStopState();
                } else {
                    downloadManager.startTask(taskInfo.getTaskID());
                    showStartState();
                }
            }
        });
        // Requires checkedStates to hold an entry for this position.
        holder.checkBox.setChecked(getCheckedStates().get(position));
        return convertView;
    }

    /**
     * 设置‘开始’的状态
     */
    private void showStartState() {
        Drawable drawable_start = context.getResources().getDrawable(R.mipmap.ic_item_caching_caching);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; with empty bounds the icon would draw nothing.
        drawable_start.setBounds(0, 0, drawable_start.getMinimumWidth(), drawable_start.getMinimumHeight());
        holder.startOrStop.setCompoundDrawables(drawable_start, null, null, null);
        holder.startOrStop.setText(R.string.tv_start);
    }

    /**
     * 设置‘暂停’状态
     */
    private void showStopState() {
        Drawable drawable_stop = context.getResources().getDrawable(R.mipmap.ic_item_caching_stop);
        drawable_stop.setBounds(0, 0, drawable_stop.getMinimumWidth(), drawable_stop.getMinimumHeight());
        holder.startOrStop.setCompoundDrawables(drawable_stop, null, null, null);
        holder.startOrStop.setText(R.string.tv_stop);
    }

    public class ViewHolder {
        public CheckBox checkBox;
        public ImageView cover;
        public TextView name;
        public TextView sizeCached;
        public TextView sizeFile;
        public TextView startOrStop;
        public ProgressBar progressBar;
        public TextView speed;
    }

    /**
     * Each callback does a linear search of list by task ID, updates only the first match and
     * calls notifyDataSetChanged. Events for IDs not in the list change nothing.
     */
    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo info) {
            Iterator<TaskInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                TaskInfo taskInfo = iterator.next();
                if (!taskInfo.getTaskID().equals(info.getTaskID()))
                    continue;
                taskInfo.setDownFileSize(info.getDownloadSize());
                taskInfo.setFileSize(info.getFileSize());
                taskInfo.setOnDownloading(true);
                taskInfo.setProgress(info.getProgress());
                notifyDataSetChanged();
                break;
            }
        }

        @Override
        public void onProgress(SQLDownLoadInfo info, boolean isStop) {
            Iterator<TaskInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                TaskInfo taskInfo = iterator.next();
                if (!taskInfo.getTaskID().equals(info.getTaskID()))
                    continue;
                taskInfo.setDownFileSize(info.getDownloadSize());
                taskInfo.setFileSize(info.getFileSize());
                taskInfo.setOnDownloading(true);
                taskInfo.setSpeed(info.getSpeed());
                taskInfo.setProgress(info.getProgress());
                notifyDataSetChanged();
                break;
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo info, boolean isStop) {
            Iterator<TaskInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                TaskInfo taskInfo = iterator.next();
                if (!taskInfo.getTaskID().equals(info.getTaskID()))
                    continue;
                taskInfo.setDownFileSize(info.getDownloadSize());
                taskInfo.setFileSize(info.getFileSize());
                taskInfo.setOnDownloading(false);
                taskInfo.setProgress(info.getProgress());
                notifyDataSetChanged();
                break;
            }
        }

        @Override
        public void onSuccess(SQLDownLoadInfo info) {
            Iterator<TaskInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                TaskInfo taskInfo = iterator.next();
                // A finished task leaves the list, and every checked state after it moves up one
                // slot so keys still match positions. Example: with {0:false, 1:true, 2:true} and
                // the task at 0 finishing, the loop writes 0←1 and 1←2, then removes key 2,
                // leaving {0:true, 1:true}. A missing next key counts as false.
                if (taskInfo.getTaskID().equals(info.getTaskID())) {
                    int index = list.indexOf(taskInfo);
                    list.remove(taskInfo);
                    for (int i = index, size = list.size(); i < size; i++) {
                        checkedStates.put(i, Boolean.TRUE.equals(checkedStates.get(i + 1)));
                    }
                    checkedStates.remove(list.size());
                    ToastUtil.show2(info.getFileName() + "下载完成");
                    notifyDataSetChanged();
                    // Breaking right after the removal keeps the iterator from advancing over the
                    // changed list.
                    break;
                }
            }
        }

        @Override
        public void onError(SQLDownLoadInfo info) {
            Iterator<TaskInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                TaskInfo taskInfo = iterator.next();
                if (taskInfo.getTaskID().equals(info.getTaskID())) {
                    taskInfo.setOnDownloading(false);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Appends a task added after the list was built, unchecked.
     */
    public void addTaskInfo(TaskInfo taskInfo) {
        // Adds a false state at the new last index so the map still has one entry per position.
        // The method does not call notifyDataSetChanged itself.
        list.add(taskInfo);
        checkedStates.put(list.size() - 1, false);
    }

    /**
     * Replaces the static map for all instances; the new map must cover every position getView
     * will bind.
     */
    public void setCheckedStates(Map<Integer, Boolean> aCheckedStates) {
        checkedStates = aCheckedStates;
    }

    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setCheckBoxVisibility(int checkBoxVisibility) {
        this.checkBoxVisibility = checkBoxVisibility;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }
}
