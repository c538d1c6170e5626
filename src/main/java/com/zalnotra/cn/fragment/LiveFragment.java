package com.zalnotra.cn.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.CorpActivity;
import com.zalnotra.cn.activtiy.PlayAcvtity;
import com.zalnotra.cn.adapter.LiveAdapter;
import com.zalnotra.cn.domain.Live;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.ImageUtil;
import com.zalnotra.cn.utils.LiveUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;

import java.io.File;

import rx.functions.Action1;

/**
 * 直播: the lives (LiveUtil.getLives); a row opens its room, the title's button picks a cover to go live with
 */
public class LiveFragment extends Fragment implements AdapterView.OnItemClickListener {
    private final static int REQUEST_CODE = 0;
    private LiveAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.img_title_left).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title_center)).setText(R.string.tab_home_live);
        TextView goLive = (TextView) view.findViewById(R.id.tv_title_right);
        goLive.setText(R.string.live_go);
        ListView listView = (ListView) view.findViewById(R.id.lv_live);
        adapter = new LiveAdapter(App.getContext(), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 选择直播封面
        RxView.clicks(goLive).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_CODE);
            }
        });
        LiveUtil.getInstance().getLives(1, 20, new AbsCallback<Response>() {
            @Override
            public void isExist(Response response) {
            }

            @Override
            public void notExist(Response response) {
                if (!response.isFromCache()) {
                    adapter.setData(response.getLive_items());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(App.getContext(), PlayAcvtity.class).putExtra("live", (Live) parent.getItemAtPosition(position)));
    }

    /** The picked picture is the cover CorpActivity crops (App.defaultAvatar) before going live. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Cursor cursor = getActivity().getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                App.defaultAvatar = ImageUtil.decodeSampledBitmap(new File(cursor.getString(0)), 2);
                startActivity(new Intent(App.getContext(), CorpActivity.class));
            }
            cursor.close();
        }
    }
}
