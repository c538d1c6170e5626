/*
 * Drives a live camera-and-microphone stream. A process-wide singleton owns the camera and audio
 * recorders, a preview view, and a background HandlerThread that talks to the native upload
 * module. start() posts an open request to that thread; when the upload module reports ready, a
 * Handler on the constructing thread starts the encoder, preview and audio and moves the state to
 * STATE_LIVE_STARTED. Encoded video frames are queued to the background thread for upload, while
 * audio samples go straight to the upload module from their callback. stop() halts capture, drops
 * queued frames and asks the thread to close the stream, and the close callback returns the state
 * to STATE_IDLE. Preview can also run without streaming, and waits until the preview's
 * SurfaceTexture exists.
 */
package bf.cloud.android.datasource;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import bf.cloud.android.datasource.CameraRecorder.CameraType;

import java.io.File;
import java.util.List;

/**
 * 高清直播方案主体实现，对外暴露所有支持的直播采集端能力的 API 接口
 */
public class BFCaptor implements CameraPreview.PreviewListener {

    /*
     * Public class
     */

    /**
     * BFRecorder 的状态机
     */
    public enum CaptorState {
        /** 空闲 */
        STATE_IDLE(0),
        /** 开始直播 */
        STATE_LIVE_STARTING(1),
        /** 正在直播 */
        STATE_LIVE_STARTED(2),
        /** 正在预览 */
        STATE_PREVIEW_STARTED(4)
        ;
        /**
         * Numeric code for each state, assigned by the constructor below.
         */
        private int state = 0;

        private CaptorState(int _state) {
            state = _state;
            return;
        }
    }

    /*
     * Public interface
     */

    /** Event notification for video capture */
    public interface BFCaptorEventListener {
        void onEvent(int event);
    }

    /** Error notification for video capture */
    public interface BFCaptorErrorListener {
        void onError(int errorCode);
    }

    /** Available event id for Recorder event handler. */
    /** 状态改变. */
    public static final int EVENT_STATE_CHANGED = 2000;
    /** 直播时间戳改变. */
    public static final int EVENT_STATE_TIME_CHANGED = 2001;

    /*
     * Distinct variables
     */
    private static BFCaptor mBfRecorder = null;
    /** 视频采集编码类 */
    private static CameraRecorder mCameraRecorder = null;
    /** 音频采集编码类 */
    private static AudioRecorder mAudioRecorder = null;
    /** 视频数据处理线程 */
    private static CaptorThread mCaptorHandlerThread = null;
    /**
     * Guards the INIT message so nativeInit runs at most once, until release() resets it.
     */
    private static boolean mIsUploadCenterInited = false;
    /** 视频音频上传代理类 */
    private static UploadCenter mUploadCenter = null;

    /*
     * Non-distinct variables
     */
    /** log tag. */
    private final String TAG = BFCaptor.class.getSimpleName();
    private Context mContext = null;
    /** 上次计算直播时间戳的时间（用于判断是否触发直播时间戳改变事件） */
    private long mTimeStamp = 0;
    /** 预览View对象 */
    private CameraPreview mCameraPreview = null;
    /** 直播通道ID */
    private String mChannelId = null;
    /** 当前直播使用的摄像头类型 */
    private CameraRecorder.CameraType mCameraType = CameraRecorder.CameraType.BACK;
    /** 当前 BFRecorder 的状态机 */
    private CaptorState mState = CaptorState.STATE_IDLE;
    /** event listener. */
    private BFCaptorEventListener mEventListener = null;
    /** error listener. */
    private BFCaptorErrorListener mErrorListener = null;
    /** SurfaceTexture 成功创建之后为 true */
    private boolean mIsPreviewPrepared = false;
    /** SurfaceTexture 未成功创建但是 API 层面触发了手机摄像头的启动操作 */
    private boolean mStartPreviewWhenPrepared = false;
    /** 最小帧率范围值，不低于 14000 */
    private int mPreviewFpsMin = 14000;
    /** 最大帧率范围值，不高于 24000 */
    private int mPreviewFpsMax = 24000;
    /** 视频码率 */
    private int mVideoDataRate = BFConst.DEFAULT_BIT_RATE;
    /** 音频采样率 */
    private int mAudioSampleRate = 44100;
    /** 音频码率 */
    private int mAudioDataRate = 64;
    /** 音频采样通道数 */
    private int mAudioChannelCount = AudioRecorder.getChannelCount();
    /** 音频采样精度 */
    private int mAudioSampleSize = AudioRecorder.getSampleSize();
    /** 直播视频旋转角度 */
    private int mRotateDegree = BFConst.DEFAULT_ROTATE_DEGREE;
    /** 相机参数结构体 */
    private CameraRecorder.CameraSettings mCameraSettings = new CameraRecorder.CameraSettings();

    /** 上传模块视频和音频数据结构 */
    private final class VideoFrame {
        /**
         * Carries one encoded frame from the camera callback to the worker thread as a Message
         * payload; rotation is already adjusted for the camera facing.
         */
        long timestamp = -1;
        byte[] data = null;
        int rotation = 0;
        public VideoFrame(long ts, byte[] d, int r) {
            timestamp = ts;
            data = d;
            rotation = r;
        }
    }

    /*******************************************************************************/
    /* 以下为 Handler 的更新线程 */
    /*******************************************************************************/

    /** 视频音频数据处理的 HandlerThread */
    private final class CaptorThread extends HandlerThread {
        /**
         * Assigned in onLooperPrepared on this thread's looper and null until then, which is why
         * the constructor waits on this thread's monitor.
         */
        Handler handler = null;
        public CaptorThread(String threadName) {
            super(threadName, Process.THREAD_PRIORITY_BACKGROUND);
        }
        @Override
        protected synchronized void onLooperPrepared() {
            // This runs inside the synchronized onLooperPrepared, which pairs with the
            // constructor's wait loop: handler is assigned, INIT is queued, then notifyAll wakes
            // the waiting constructor.
            handler = new Handler(getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case UPLOAD_CENTER_MSG_INIT:
                            // The listener callbacks come from the upload module and are forwarded
                            // to mHandler, so the state changes they cause happen on the
                            // constructing thread.
                            if(!mIsUploadCenterInited) {
                                // The log directory handed to the upload module is the external
                                // storage root plus captor/log.
                                String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                                logPath += "captor/log";
                                mUploadCenter.nativeInit(logPath, new UploadCenter.Listener() {
                                    @Override
                                    public void onReady() {
                                        Log.d(TAG, "onReady");
                                        mHandler.sendEmptyMessage(EVENT_UPLOAD_STREAM_READY);
                                    }

                                    @Override
                                    public void onClose() {
                                        Log.d(TAG, "onClose");
                                        mHandler.sendEmptyMessage(EVENT_UPLOAD_STREAM_CLOSE);
                                    }

                                    @Override
                                    public void onError(int errorCode) {
                                        Log.d(TAG, "onError errorCode:" + errorCode);
                                        Message msg = new Message();
                                        msg.what = EVENT_UPLOAD_STREAM_ERROR;
                                        msg.arg1 = errorCode;
                                        mHandler.sendMessage(msg);
                                    }
                                });
                                mIsUploadCenterInited = true;
                            }
                            break;
                        case UPLOAD_CENTER_MSG_OPEN:
                            // Frame rates are in thousandths of a frame per second, so the average
                            // divided by 1000 gives frames; with the defaults (14000 + 24000) /
                            // 2000 = 19, one group of pictures per second at the mean rate.
                            int gopSize = (mPreviewFpsMin + mPreviewFpsMax) / 2000;
                            int rotation = 0;
                            // The front camera swaps 90 and 270 and passes other angles through;
                            // the back camera uses mRotateDegree unchanged. The default of 90
                            // therefore becomes 270 on the front camera.
                            if(mCameraType == CameraRecorder.CameraType.FRONT){
                                switch (mRotateDegree) {
                                    case 90:
                                        rotation = 270;
                                        break;
                                    case 270:
                                        rotation = 90;
                                        break;
                                    default:
                                        rotation = mRotateDegree;
                                        break;
                                }
                            }else if(mCameraType == CameraRecorder.CameraType.BACK){
                                rotation = mRotateDegree;
                            }
                            mUploadCenter.nativeOpen(mChannelId,mCameraSettings.width,
                                    mCameraSettings.height,gopSize,mVideoDataRate,mAudioSampleRate,
                                    mAudioDataRate,mAudioChannelCount,mAudioSampleSize,rotation);
                            // STARTING only means the open was requested; capture begins when
                            // onReady leads to EVENT_UPLOAD_STREAM_READY on mHandler. This
                            // listener call runs on the worker thread.
                            mState = CaptorState.STATE_LIVE_STARTING;
                            if (null != mEventListener) {
                                mEventListener.onEvent(EVENT_STATE_CHANGED);
                            }
                            break;
                        case UPLOAD_CENTER_MSG_CLOSE:
                            mUploadCenter.nativeClose();
                            break;
                        case UPLOAD_CENTER_MSG_RELEASE:
                            // quitSafely lets messages already queued run before the looper ends,
                            // such as the CLOSE that stop() posts inside release().
                            quitSafely();
                            break;
                        case UPLOAD_CENTER_MSG_UPLOAD:
                            VideoFrame frame = (VideoFrame) msg.obj;
                            // Frames reach here only if the state was STATE_LIVE_STARTED when they
                            // were posted.
                            mUploadCenter.nativeUploadVideoSample(frame.data, frame.data.length, frame.timestamp, frame.rotation);
                            // 每距离上次上报一秒种回调一次直播时间戳改变事件
                            if (mTimeStamp != (frame.timestamp / 1000)) {
                                // Stores whole thousands of the timestamp. Both 2000 and 2999 give
                                // 2, so only the first frame past each boundary fires the event
                                // (for example 3000 gives 3).
                                mTimeStamp = frame.timestamp / 1000;
                                if (null != mEventListener) {
                                    mEventListener.onEvent(EVENT_STATE_TIME_CHANGED);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning false lets the Handler fall through to its own handleMessage,
                    // which does nothing here.
                    return false;
                }
            });
            // INIT is queued before the constructor is woken, so it precedes any OPEN posted by
            // start().
            handler.sendEmptyMessage(UPLOAD_CENTER_MSG_INIT);
            notifyAll();
            super.onLooperPrepared();
        }
    }

    /*******************************************************************************/
    /* 以上为 Handler 的更新线程 */
    /*******************************************************************************/

    /*******************************************************************************/
    /* 以下为 public interface(设计 API 层面的) */
    /*******************************************************************************/

    /**
     * BFCaptor 单例的对外获取 API
     * @param context 上下文
     * @return BFRecorder 对象
     */
    public static BFCaptor getInstance(Context context) {
        // Rebuilds the singleton when it has been released or when either static recorder is
        // missing; otherwise the context passed in is ignored.
        if(mBfRecorder == null || mCameraRecorder == null || mAudioRecorder == null) {
            mBfRecorder = new BFCaptor(context);
        }
        return mBfRecorder;
    }

    /** 直播开始(向上传线程发送打开直播通道的消息，通道就绪后开始采集) */
    public void start(String channelId) {
        // Only STATE_LIVE_STARTED returns early; any other state, including preview, goes on to
        // open the stream.
        if (mState == CaptorState.STATE_LIVE_STARTED) {
            Log.d(TAG, "recorder already starded");
            return;
        }

        // Full opacity marks live mode; startPreview uses 0.7 for preview only.
        if (null != mCameraPreview) {
            mCameraPreview.setAlpha(1.0f);
        }

        mChannelId = channelId;

        // Read again before OPEN so nativeOpen receives the audio format the recorder reports at
        // this moment.
        mAudioSampleSize = AudioRecorder.getSampleSize();
        mAudioChannelCount = AudioRecorder.getChannelCount();

        // open upload stream
        mCaptorHandlerThread.handler.sendEmptyMessage(UPLOAD_CENTER_MSG_OPEN);
    }

    /** 直播停止(及时终止掉视频和音频采集、编码和上传线程，并重置数据服务器连接) */
    public void stop() {
        // Only STATE_IDLE returns early; from preview or STARTING this still stops the camera and
        // audio and posts CLOSE.
        if (mState == CaptorState.STATE_IDLE) {
            Log.d(TAG, "CaptorState is not started");
            return;
        }

        // stop record
        mCameraRecorder.stopPreview();
        mAudioRecorder.stop();

        // drop pending uploads
        mCaptorHandlerThread.handler.removeMessages(UPLOAD_CENTER_MSG_UPLOAD);

        // close upload stream
        mCaptorHandlerThread.handler.sendEmptyMessage(UPLOAD_CENTER_MSG_CLOSE);
    }

    /**
     * 开启摄像头预览(用于不直播(或者直播都还没开始)时启动预览)
     */
    public void startPreview() {
        // Preview starts only from idle, and a deferred request is not recorded twice.
        if (mState != CaptorState.STATE_IDLE || mStartPreviewWhenPrepared) {
            return;
        }

        if (null != mCameraPreview) {
            mCameraPreview.setAlpha(0.7f);
        }

        // With a ready SurfaceTexture the camera starts at once; otherwise the request is
        // remembered and onPreviewPrepared starts it later.
        if (mCameraRecorder != null && mIsPreviewPrepared) {
            mCameraRecorder.startPreview();
            mState = CaptorState.STATE_PREVIEW_STARTED;
        } else if (mIsPreviewPrepared == false){
            mStartPreviewWhenPrepared = true;
        }
    }

    public void stopPreview() {
        // Cancels a deferred preview that has not started yet and leaves the state untouched.
        if (mStartPreviewWhenPrepared) {
            mStartPreviewWhenPrepared = false;
            return;
        }

        // A live stream's preview is not stopped here; only plain preview returns to idle.
        if (mState != CaptorState.STATE_PREVIEW_STARTED) {
            return;
        }

        if (mCameraRecorder != null) {
            mCameraRecorder.stopPreview();
        }

        mState = CaptorState.STATE_IDLE;
    }


    /** 释放资源 */
    public void release() {
        // stop() posts CLOSE before RELEASE, so the stream closes before the worker looper quits.
        stop();
        mCaptorHandlerThread.handler.sendEmptyMessage(UPLOAD_CENTER_MSG_RELEASE);
        // Clearing the statics lets the next getInstance build a new captor and thread and run
        // nativeInit again.
        mCaptorHandlerThread = null;
        mIsUploadCenterInited = false;
        mBfRecorder = null;
        try {
            finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void unregistBFCaptorEventListener(){
        mEventListener = null;
    }

    public void registBFCaptorEventListener(BFCaptorEventListener l) {
        mEventListener = l;
    }

    public void unregistBFCaptorErrorListener(){
        mErrorListener = null;
    }


    public void registBFCaptorErrorListener(BFCaptorErrorListener l) {
        mErrorListener = l;
    }

    public void changeFlash(boolean isOpen) {
        if (null != mCameraRecorder) {
            mCameraRecorder.setFlash(isOpen);
        }
    }

    public boolean getFlashState() {
        return null != mCameraRecorder ? mCameraRecorder.isFlashOn() : false;
    }

    public void setCameraType(CameraType type) {

        if (mCameraRecorder != null) {
            Log.d(TAG, mCameraType + "");
            // While live, the state drops to STATE_IDLE so onVideoData drops frames during the
            // switch; it is then restored.
            if (CaptorState.STATE_LIVE_STARTED == mState) {//直播中
                mState = CaptorState.STATE_IDLE;
                mCameraRecorder.stopPreview();
                mCameraType = mCameraRecorder.switchCamera(type);
                mCameraRecorder.startPreview();
                mState = CaptorState.STATE_LIVE_STARTED;
            } else if (CaptorState.STATE_PREVIEW_STARTED == mState) {//预览中
                mState = CaptorState.STATE_PREVIEW_STARTED;
                mCameraRecorder.stopPreview();
                mCameraType = mCameraRecorder.switchCamera(type);
                mCameraRecorder.startPreview();
                mState = CaptorState.STATE_PREVIEW_STARTED;
            } else {//空闲中
                // When idle, only the camera is switched and preview is not started; mCameraType
                // takes whatever switchCamera returns.
                mCameraType = mCameraRecorder.switchCamera(type);
            }
        }
    }

    public void pointFocus(int x, int y) {
        if (null != mCameraRecorder) {
            mCameraRecorder.focus();
        }
    }

    public void autoFocus() {
        // Does the same as a tap on the preview: pointFocus with (360, 960), which calls
        // mCameraRecorder.focus().
        pointFocus(1080 / 3, 1920 / 2);
    }

    /**
     * Reads the recorder's own camera type rather than mCameraType, and falls back to BACK when
     * there is no recorder.
     */
    public CameraType getCameraType() {
        return mCameraRecorder == null ? CameraType.BACK : mCameraRecorder.getCameraType();
    }


    private int getRoatation() {
        return mRotateDegree;
    }

    private void setRotation(int degree) {
        return;
    }

    public CameraPreview getPreview() {
        return mCameraPreview;
    }

    /**
     * Replaces the preview built by the constructor. It must be set before its SurfaceTexture
     * becomes available, or this captor misses onPreviewPrepared. Taps trigger camera focus.
     */
    public void setPreview(CameraPreview preview) {
        mCameraPreview = preview;
        mCameraPreview.setClickable(true);
        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相机聚焦
                pointFocus(1080 / 3, 1920 / 2);
            }
        });
        mCameraPreview.setPreviewListener(this);
    }

    public void setPreviewSize(Camera.Size size) {
        if (mCameraRecorder != null) {
            mCameraRecorder.setPreviewSize(size);
        }
    }

    public List<Camera.Size> getPreviewSizeList() {
        return mCameraRecorder.getPreviewSizeList();
    }

    /**
     * Returns the configured capture size from mCameraSettings (640x480 by default), which is also
     * the size nativeOpen receives.
     */
    public int getCurrentPreviewWidth() {
        return mCameraSettings.width;
    }

    public int getCurrentPreviewHeight() {
        return mCameraSettings.height;
    }

    public int getDataRate() {
        return mVideoDataRate;
    }

    /**
     * Takes effect on the next OPEN, where it is passed to nativeOpen.
     */
    public void setDataRate(int dataRate) {
        mVideoDataRate = dataRate;
    }

    /**
     * 设置预览帧率范围，最小帧率不低于 14000，最大帧率不高于 24000
     * @param fpsMin 最小帧率
     * @param fpsMax 最大帧率
     */
    public void setFrameRateRange(int fpsMin, int fpsMax) {
        // Clamps the stored range to 14000..24000, which sets gopSize on the next OPEN. For
        // example, (10000, 30000) stores 14000 and 24000 and gives a gopSize of 19. The recorder
        // receives the arguments as passed.
        if(fpsMin < 14000){
            mPreviewFpsMin = 14000;
        }else{
            mPreviewFpsMin = fpsMin;
        }

        if(fpsMax > 24000){
            mPreviewFpsMax = 24000;
        }else{
            mPreviewFpsMax = fpsMax;
        }

        if(mCameraRecorder != null){
            mCameraRecorder.setFrameRateRange(fpsMin, fpsMax);
        }
    }

    public long getTimeStamp() {
        // Returns whole thousands of the last uploaded frame's timestamp, or 0 when that value is
        // not positive.
        return mTimeStamp > 0 ? mTimeStamp : 0;
    }

    /**
     * callback from camera preview class. Indicates that the surface texture is
     * generated and can be bound to the Camera preview source.
     */
    @Override
    public void onPreviewPrepared() {
        Log.d(TAG, "onPreviewPrepared");

        // Binds the new SurfaceTexture to the camera before any deferred start.
        mIsPreviewPrepared = true;
        if (mCameraRecorder != null) {
            mCameraRecorder.setPreviewTexture(mCameraPreview.getSurfaceTexture());
        }

        // A deferred start runs 10 ms later on mHandler if the state is still idle; if the state
        // has already left idle, the request is dropped.
        if (mStartPreviewWhenPrepared && mState == CaptorState.STATE_IDLE) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCameraRecorder.startPreview();
                    mState = CaptorState.STATE_PREVIEW_STARTED;
                    mStartPreviewWhenPrepared = false;
                }
            }, 10);
        } else if(mStartPreviewWhenPrepared == true) {
            mStartPreviewWhenPrepared = false;
        }

        // Resizes the view to the capture aspect ratio. limitRatio is view height/width and
        // realRatio is capture width/height. With a 1080x1920 view and 640x480 capture, 1.778 -
        // 1.333 > 0.01, so the height stays 1920 and the width becomes 1440. A 1080x1080 view
        // gives width 1080 and height 1440. Within 0.01 the layout is kept.
        ViewGroup.LayoutParams lp = mCameraPreview.getLayoutParams();
        float limitRatio = (float) mCameraPreview.getHeight() / (float) mCameraPreview.getWidth();
        float realRatio = (float) mCameraSettings.width / (float) mCameraSettings.height;
        if (limitRatio - realRatio > 0.01f) {
            int imageHeightPixel = mCameraPreview.getHeight();
            int imageWidthPixel = (int) ((float) imageHeightPixel / realRatio);
            lp.width = imageWidthPixel;
            lp.height = imageHeightPixel;
        } else if (limitRatio - realRatio < -0.01f) {
            int imageWidthPixel = mCameraPreview.getWidth();
            int imageHeightPixel = (int) ((float) imageWidthPixel * realRatio);
            lp.width = imageWidthPixel;
            lp.height = imageHeightPixel;
        }
        mCameraPreview.setLayoutParams(lp);
    }

    /** callback from cameta preview class. Indicates that the surface texture is destroyed */
    @Override
    public void onTextureDestroyed(){
        // Losing the texture stops preview even during a live stream and sets STATE_IDLE; the
        // upload stream is not closed here.
        mIsPreviewPrepared = false;
        if (mState != CaptorState.STATE_IDLE) {
            if (mCameraRecorder != null) {
                mCameraRecorder.stopPreview();
            }
            mState = CaptorState.STATE_IDLE;
        }
    }

    /**
     * 拍照接口
     * @param file 保存图片的文件
     */
    public void takePicture(File file) {
        if (mCameraRecorder != null) {
            mCameraRecorder.takePicture(file);
        }
    }

    /** 获取当前状态机状态 */
    public CaptorState getState() {
        return mState;
    }

    /*******************************************************************************/
    /* 以下为 private 方法 */
    /*******************************************************************************/

    /** 构造函数 */
    private BFCaptor(Context context) {
        // initial context object.
        mContext = context;

        // initial capture parameters
        initCameraSettings();

        // initial preview
        mCameraPreview = new CameraPreview(mContext);
        // This is the constructor's own preview; setPreview can replace it.
        mCameraPreview.setPreviewListener(this);

        // initial camera recorder
        mCameraType = CameraType.BACK;
        mCameraRecorder = new CameraRecorder(mContext, mCameraSettings);
        // mVideoDataCallback and mAudioDataCallback are field initializers, so they already exist
        // when the constructor body runs.
        mCameraRecorder.setVideoDataCallback(mVideoDataCallback);
        mCameraRecorder.init();


        // initial audio recorder
        mAudioRecorder = new AudioRecorder();
        mAudioRecorder.setAudioDataCallback(mAudioDataCallback);

        // initial media upload proxy
        mUploadCenter = UploadCenter.getInstance();

        // Applies BACK through switchCamera while idle, so the recorder and mCameraType agree.
        setCameraType(mCameraType);

        // start capture thread
        if (mCaptorHandlerThread == null) {
            String captorThreadName = BFCaptor.class.getSimpleName();
            // Only one worker thread exists at a time; it survives a rebuild of the singleton
            // until release() clears it.
            mCaptorHandlerThread = new CaptorThread(captorThreadName);
            mCaptorHandlerThread.start();
            // start() 返回时 handler 可能还未创建：等 onLooperPrepared 建好 handler 并发出初始化消息
            synchronized (mCaptorHandlerThread) {
                // The looped wait covers spurious wake-ups; the constructor returns only after
                // handler exists, so start() can post to it.
                while (mCaptorHandlerThread.handler == null) {
                    try {
                        mCaptorHandlerThread.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 初始化必要的 CameraSettings 参数
     */
    private void initCameraSettings() {
        // Sets the default capture size, 640x480, before CameraRecorder is built with these
        // settings.
        mCameraSettings.width = BFConst.DEFAULT_PREVIEW_WIDHT;
        mCameraSettings.height = BFConst.DEFAULT_PREVIEW_HEIGHT;
    }

    /** 处理 Handler 消息事件的 Callback */
    private final int EVENT_UPLOAD_STREAM_READY = 1000;
    /**
     * Codes for mHandler. They share values with the UPLOAD_CENTER_MSG_ codes, but each set goes
     * to its own Handler.
     */
    private final int EVENT_UPLOAD_STREAM_CLOSE = 1001;
    private final int EVENT_UPLOAD_STREAM_ERROR = 1002;
    /**
     * Built with the looper of the thread running the constructor, so that thread needs a Looper.
     * Upload callbacks arrive here, so capture and state changes happen on that thread. Every
     * message, including unknown ones, ends with EVENT_STATE_CHANGED.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case EVENT_UPLOAD_STREAM_READY:
                    // prepareEncoder precedes startPreview, then audio is prepared and started;
                    // only after the state below is set does onVideoData begin queuing frames.
                    if (mCameraRecorder != null) {
                        mCameraRecorder.prepareEncoder();
                        mCameraRecorder.startPreview();
                    }

                    if (null != mAudioRecorder) {
                        mAudioRecorder.prepare();
                        mAudioRecorder.start();
                    }
                    mState = CaptorState.STATE_LIVE_STARTED;
                    break;
                case EVENT_UPLOAD_STREAM_CLOSE:
                    // Close completes asynchronously after stop(), so the state returns to idle
                    // only here.
                    mState = CaptorState.STATE_IDLE;
                    break;
                case EVENT_UPLOAD_STREAM_ERROR:
                    // An upload error stops capture as stop() does but posts no CLOSE, then
                    // reports the code to the error listener.
                    mCameraRecorder.stopPreview();
                    mAudioRecorder.stop();
                    mState = CaptorState.STATE_IDLE;

                    int errno = msg.arg1;
                    if(null != mErrorListener){
                        mErrorListener.onError(errno);
                    }
                    break;
                default:
                    break;
            }

            if(null != mEventListener){
                mEventListener.onEvent(EVENT_STATE_CHANGED);
            }
            return false;
        }
    }
    );

    /** CameraRecorder 实例化时使用的视频数据回调(编码数据) */
    private CameraRecorder.VideoDataCallback mVideoDataCallback = new CameraRecorder.VideoDataCallback() {
        @Override
        public void onVideoData(byte[] encodeData, long timeStamp) {
            // Frames are posted only while recording and live; during STATE_LIVE_STARTING or a
            // camera switch they are dropped.
            if (mCameraRecorder.isRecording() && CaptorState.STATE_LIVE_STARTED == mState) {
                    // Uses the same front-camera 90/270 swap as OPEN, so each frame's rotation
                    // matches the one given to nativeOpen.
                    int rotation = mRotateDegree;

                    if(mCameraType == CameraRecorder.CameraType.FRONT){
                        switch (mRotateDegree) {
                            case 90:
                                rotation = 270;
                                break;
                            case 270:
                                rotation = 90;
                                break;
                            default:
                                rotation = mRotateDegree;
                                break;
                        }
                    }else if(mCameraType == CameraRecorder.CameraType.BACK){
                        rotation = mRotateDegree;
                    }

                // The frame goes to the worker thread so the upload runs off the encoder callback;
                // stop() removes frames still queued.
                Message uploadMsg = new Message();
                uploadMsg.what = UPLOAD_CENTER_MSG_UPLOAD;
                uploadMsg.obj = new VideoFrame(timeStamp, encodeData, rotation);
                mCaptorHandlerThread.handler.sendMessage(uploadMsg);
            }
        }
    };

    /** AudioRecorder 实例化时使用的音频数据回调(编码数据) */
    private AudioRecorder.AudioDataCallback mAudioDataCallback = new AudioRecorder.AudioDataCallback() {
        @Override
        public void onAudioData(byte[] data, int size, long timeStamp) {
            // Audio bypasses the worker queue: it uploads from the audio callback's thread, with
            // no state check here.
            mUploadCenter.nativeUploadAudioSample(data, size, timeStamp);
        }
    };

    /** 上传线程的消息类型 */
    private final int UPLOAD_CENTER_MSG_INIT = 1000;
    /**
     * Message codes handled by the worker thread's handler.
     */
    private final int UPLOAD_CENTER_MSG_OPEN = 1001;
    private final int UPLOAD_CENTER_MSG_CLOSE = 1002;
    private final int UPLOAD_CENTER_MSG_RELEASE = 1003;
    private final int UPLOAD_CENTER_MSG_UPLOAD = 1004;
}
