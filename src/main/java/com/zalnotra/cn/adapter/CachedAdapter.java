/*
 * Lists downloaded videos from SQLDownLoadInfo records, showing name, formatted size and
 * thumbnail, plus an optional checkbox and a play button. Checkbox state lives in a static map
 * keyed by row position; all instances share it and each constructor replaces it.
 * setCheckedStates(List) swaps in a new list and rebuilds that map with every row unchecked.
 * Tapping play builds a BfVod marked as downloaded and opens PlayAcvtity on the local file.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.PlayAcvtity;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;
import com.zalnotra.cn.utils.FileSizeUtil;
import com.zalnotra.cn.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class CachedAdapter extends MyBaseAdapter<SQLDownLoadInfo> {

    /**
     * Maps each position to its checked flag. getView unboxes the value for each position, so the
     * map must hold an entry for every row index, which the constructor and setCheckedStates(List)
     * both ensure. Because it is static, the next CachedAdapter constructed replaces it.
     */
    public static Map<Integer, Boolean> checkedStates;
    /**
     * Holder of the row currently being bound, reassigned on every getView call.
     */
    private ViewHolder currentHolder = null;
    /**
     * Visibility applied to every row's checkbox and play button on the next bind. The setters do
     * not refresh the list themselves.
     */
    private int checkVisibility = View.GONE;
    private int playVisibility = View.VISIBLE;

    public CachedAdapter(Context context,List<SQLDownLoadInfo> downloadInfos) {
        super(context, downloadInfos);
        checkedStates = new HashMap<>();
        // A null list leaves the map empty. For example, three records give keys 0, 1 and 2, all
        // set to false.
        if (null != downloadInfos) {
            int size = downloadInfos.size();
            for (int i = 0; i < size; i++) {
                checkedStates.put(i, false);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            currentHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_cache_cached,null);
            currentHolder.checkbox = (CheckBox) convertView.findViewById(R.id.cbox_cache_cached);
            currentHolder.playButton = (ImageView)convertView.findViewById(R.id.img_my_cache_cached_play);
            currentHolder.name = (TextView)convertView.findViewById(R.id.tv_my_cached_name);
            currentHolder.size = (TextView)convertView.findViewById(R.id.tv_my_cached_size);
            currentHolder.avatar = (ImageView)convertView.findViewById(R.id.img_item_my_cached_avatar);
            convertView.setTag(currentHolder);
        }
        currentHolder = (ViewHolder) convertView.getTag();

        final SQLDownLoadInfo info = list.get(position);
        if (!StringUtils.isEmpty(info.getFileName())) {
            currentHolder.name.setText(info.getFileName());
        }
        currentHolder.size.setText(FileSizeUtil.formatSize(info.getFileSize()));
        currentHolder.checkbox.setVisibility(checkVisibility);
        currentHolder.checkbox.setChecked(getCheckedStates().get(position));
        currentHolder.playButton.setVisibility(playVisibility);

        Picasso.with(context).load(info.getThumbUrl()).into(currentHolder.avatar);
        RxView.clicks(currentHolder.playButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        handlePlayClick(aVoid);
                    }

                    public void handlePlayClick(Void aVoid) {
                        // Builds a minimal BfVod from the file id, the local file path as its URL,
                        // and a download flag of 1, then starts playback with the application
                        // context.
                        BfVod bfVod = new BfVod();
                        bfVod.setFileid(info.getFileId());
                        bfVod.setUrl(info.getFilePath());
                        bfVod.setDownLoad(1);
                        PlayAcvtity.start(App.getContext(),bfVod);
                    }
                });
        return convertView;
    }

    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setCheckedStates(Map<Integer, Boolean> checkedStates) {
        CachedAdapter.checkedStates = checkedStates;
    }

    /**
     * Shows a reloaded list (null when empty) with every row unchecked.
     */
    public void setCheckedStates(List<SQLDownLoadInfo> downloadInfos) {
        list = downloadInfos == null ? new ArrayList<SQLDownLoadInfo>() : downloadInfos;
        // Clearing and refilling the shared map keeps its keys aligned with the new list; a null
        // argument yields an empty list and an empty map.
        checkedStates.clear();
        for (int i = 0; i < list.size(); i++) {
            checkedStates.put(i, false);
        }
        notifyDataSetChanged();
    }
    /**
     * 设置check显示状态
     * @param visibility
     */
    public void setCheckVisibility(int visibility){
        checkVisibility = visibility;
    }
    public void setPlayVisibility(int playVisibility) {
        this.playVisibility = playVisibility;
    }

    public class ViewHolder{
        public ImageView playButton;
        public CheckBox checkbox;
        public TextView name;
        public TextView size;
        public ImageView avatar;
    }
}
