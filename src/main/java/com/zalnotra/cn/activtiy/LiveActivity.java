/*
 * Going live, the step after CorpActivity: the camera preview, and a button that uploads the cover
 * CorpActivity cropped into App.defaultAvatar (LiveUtil.uploadLiveAvatar), posts the live
 * (LiveUtil.postLive) and pushes the capture through BFCaptor to the channel of the live the server
 * opened. While live, the button stops the push; leaving the screen stops it too.
 */
package com.zalnotra.cn.activtiy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bf.cloud.android.datasource.BFCaptor;
import bf.cloud.android.datasource.CameraPreview;

import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Live;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.BitmapUtil;
import com.zalnotra.cn.utils.LiveUtil;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;

import java.io.File;
import java.io.IOException;

public class LiveActivity extends MmBaseActivity {

    private BFCaptor captor;
    private TextView stateText;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        stateText = (TextView) findViewById(R.id.tv_live_state);
        startButton = (Button) findViewById(R.id.btn_live_start);
        captor = BFCaptor.getInstance(this);
        captor.setPreview((CameraPreview) findViewById(R.id.camera_preview));
        captor.registBFCaptorEventListener(new BFCaptor.BFCaptorEventListener() {
            @Override
            public void onEvent(int event) {
                runOnUiThread(showState);
            }
        });
        captor.registBFCaptorErrorListener(new BFCaptor.BFCaptorErrorListener() {
            @Override
            public void onError(final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show2(getString(R.string.live_push_failed, errorCode));
                    }
                });
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (captor.getState() == BFCaptor.CaptorState.STATE_LIVE_STARTED) {
                    captor.stop();
                } else {
                    goLive();
                }
            }
        });
        captor.startPreview();
    }

    private final Runnable showState = new Runnable() {
        @Override
        public void run() {
            boolean live = captor.getState() == BFCaptor.CaptorState.STATE_LIVE_STARTED;
            stateText.setText(live ? getString(R.string.live_on_air, captor.getTimeStamp()) : getString(R.string.live_off_air));
            startButton.setText(live ? R.string.live_stop : R.string.live_start);
            startButton.setEnabled(live || captor.getState() != BFCaptor.CaptorState.STATE_LIVE_STARTING);
        }
    };

    private void goLive() {
        File cover;
        try {
            cover = BitmapUtil.saveBitmap("live_cover", App.defaultAvatar);
        } catch (IOException e) {
            ToastUtil.show2(e.getMessage());
            return;
        }
        startButton.setEnabled(false);
        LiveUtil.getInstance().uploadLiveAvatar(cover, new LiveStep() {
            @Override
            void next(Response response) {
                LiveUtil.getInstance().postLive(new Live(), new LiveStep() {
                    @Override
                    void next(Response response) {
                        captor.start(response.getLive_id());
                    }
                });
            }
        });
    }

    /** One server step of going live: the network answer goes on to next, a refusal is shown. */
    private abstract class LiveStep extends AbsCallback<Response> {
        abstract void next(Response response);

        @Override
        public void isExist(Response response) {
            if (!response.isFromCache()) {
                ToastUtil.show2(response.getError_msg());
                startButton.setEnabled(true);
            }
        }

        @Override
        public void notExist(Response response) {
            if (!response.isFromCache()) {
                next(response);
            }
        }
    }

    @Override
    protected void onDestroy() {
        captor.unregistBFCaptorEventListener();
        captor.unregistBFCaptorErrorListener();
        captor.release();
        super.onDestroy();
    }
}
