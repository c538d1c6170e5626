/*
 * Base of the app's player views (PlayerLive, PlayVod): a frame holding a cloud player (added by the
 * subclass in initViews), a buffering indicator, an error frame with a retry button and the
 * subclass's controller overlay. A touch shows the overlay for a few seconds; the player's events
 * drive the indicator; an error shows its tip, except a hard-decode failure, which asks the subclass
 * (message MSG_CHANGE_DECODE_MODE_FROM_EXO_TO_SOFT) to play again with soft decoding. The overlay's
 * change-screen button switches between portrait and a full-screen landscape player. A lost network
 * stops the player with the no-network tip; when the network comes back the player starts again.
 */
package com.zalnotra.cn.bfPaly;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bf.cloud.android.playutils.BasePlayer;
import bf.cloud.android.playutils.PlayTaskType;
import bf.cloud.android.playutils.VideoManager;

import com.zalnotra.cn.R;

public abstract class BFMediaPlayerControllerBase extends FrameLayout implements BasePlayer.PlayErrorListener,
        BasePlayer.PlayEventListener, Handler.Callback, BFYNetworkReceiver.NetStateChangedListener {
    public static final int MSG_HIDE_CONTROLLER = 20001;
    public static final int MSG_CHANGE_DECODE_MODE_FROM_EXO_TO_SOFT = 20009;
    private static final int CONTROLLER_SHOW_MILLIS = 5000;

    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected FrameLayout.LayoutParams mLayoutParams;
    protected FrameLayout mPlayerController = null;
    protected ImageView mControllerBack = null;
    protected TextView mControllerVideoTitle = null;
    protected ImageView mControllerChangeScreen = null;
    protected boolean mIsFullScreen = false;
    protected boolean mEnableBackToPortrait = true;
    protected boolean mIsLivePlay = false;
    protected PlayErrorManager mPlayErrorManager = new PlayErrorManager();
    protected View mErrorFrame = null;
    protected View mStatusController = null;
    protected Handler mHandler = new Handler(Looper.getMainLooper(), this);
    private BFYNetworkReceiver mNetworkReceiver = null;
    private int mPortraitHeight;

    public BFMediaPlayerControllerBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BFMediaPlayerControllerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BFMediaPlayerControllerBase(Context context, boolean isLivePlay) {
        super(context);
        mIsLivePlay = isLivePlay;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The subclass's player, which the subclass adds in its initViews before calling this one. */
    public abstract BasePlayer getPlayer();

    /** Builds the overlay for the current screen mode into mPlayerController and adds it. */
    protected abstract void rebuildPlayerControllerFrame();

    protected abstract void doMoveLeft();

    protected abstract void doMoveRight();

    /** The error frame's retry button: play again. */
    protected abstract void onClickPlayButton();

    /** Adds the buffering indicator and the error frame over the player, then the overlay. */
    protected void initViews() {
        mStatusController = mLayoutInflater.inflate(R.layout.vp_status_controller, this, false);
        mStatusController.setVisibility(View.GONE);
        addView(mStatusController);
        mErrorFrame = mLayoutInflater.inflate(R.layout.vp_error_frame, this, false);
        mErrorFrame.setVisibility(View.GONE);
        mErrorFrame.findViewById(R.id.error_play_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorFrame.setVisibility(View.GONE);
                onClickPlayButton();
            }
        });
        addView(mErrorFrame, mLayoutParams);
        rebuildPlayerControllerFrame();
    }

    /** Listens to the player's events and errors. */
    protected void attachPlayer(BasePlayer player) {
        player.registPlayEventListener(this);
        player.registPlayErrorListener(this);
    }

    protected void showController(boolean isShowProgress) {
        if (mPlayerController == null) {
            return;
        }
        mPlayerController.setVisibility(View.VISIBLE);
        mPlayerController.bringToFront();
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, CONTROLLER_SHOW_MILLIS);
    }

    protected void hideController() {
        if (mPlayerController != null) {
            mPlayerController.setVisibility(View.GONE);
        }
    }

    /** A touch shows the overlay and still reaches the player (panorama look-around). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            showController(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                doMoveLeft();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                doMoveRight();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onEvent(int event) {
        switch (event) {
            case BasePlayer.EVENT_TYPE_MEDIAPLAYER_PREPARING:
            case BasePlayer.EVENT_TYPE_MEDIAPLAYER_BUFFERING:
                mStatusController.setVisibility(View.VISIBLE);
                break;
            case BasePlayer.EVENT_TYPE_MEDIAPLAYER_READY:
                mErrorFrame.setVisibility(View.GONE);
                mStatusController.setVisibility(View.GONE);
                break;
            case BasePlayer.EVENT_TYPE_MEDIAPLAYER_ENDED:
            case BasePlayer.EVENT_TYPE_MEDIAPLAYER_STOP:
                mStatusController.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int errorCode) {
        if (errorCode == VideoManager.ERROR_EXOPLAYER_DECODE_FAILED) {
            mHandler.sendEmptyMessage(MSG_CHANGE_DECODE_MODE_FROM_EXO_TO_SOFT);
            return;
        }
        mStatusController.setVisibility(View.GONE);
        showErrorFrame(errorCode);
    }

    protected void showErrorFrame(int errorCode) {
        mPlayErrorManager.setErrorCode(errorCode);
        ((TextView) mErrorFrame.findViewById(R.id.error_message_textview))
                .setText(mPlayErrorManager.getErrorTips(mIsLivePlay ? PlayTaskType.LIVE : PlayTaskType.VOD));
        ((TextView) mErrorFrame.findViewById(R.id.error_code_textview)).setText("错误代码：" + errorCode);
        mErrorFrame.setVisibility(View.VISIBLE);
        mErrorFrame.bringToFront();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_HIDE_CONTROLLER) {
            hideController();
            return true;
        }
        return false;
    }

    @Override
    public void onNetStateChanged(int lastNetworkType, int currentNetworkType) {
        if (currentNetworkType == BFYNetworkReceiver.NETWORK_NONE) {
            getPlayer().stop();
            showErrorFrame(VideoManager.ERROR_NO_NETWORK);
        } else if (lastNetworkType == BFYNetworkReceiver.NETWORK_NONE && mErrorFrame.getVisibility() == View.VISIBLE) {
            mErrorFrame.setVisibility(View.GONE);
            onClickPlayButton();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mNetworkReceiver == null) {
            mNetworkReceiver = BFYNetworkReceiver.getInstance(mContext);
            mNetworkReceiver.setNetStateChangedListener(this);
            mContext.getApplicationContext().registerReceiver(mNetworkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void changeToPortrait() {
        Activity activity = (Activity) mContext;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && mIsFullScreen) {
            params.height = mPortraitHeight;
            setLayoutParams(params);
        }
        mIsFullScreen = false;
        rebuildPlayerControllerFrame();
    }

    /** Turns the screen to landscape and lets the player fill it. */
    public void changeToLandscape() {
        Activity activity = (Activity) mContext;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && !mIsFullScreen) {
            mPortraitHeight = params.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        mIsFullScreen = true;
        rebuildPlayerControllerFrame();
    }

    protected void backToPortrait() {
        changeToPortrait();
    }

    /** Releases what the view holds outside itself: its pending messages, listeners and receiver. */
    @Override
    public void finalize() throws Throwable {
        mHandler.removeCallbacksAndMessages(null);
        BasePlayer player = getPlayer();
        if (player != null) {
            player.unregistPlayEventListener();
            player.unregistPlayErrorListener();
        }
        if (mNetworkReceiver != null) {
            mContext.getApplicationContext().unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver.release();
            mNetworkReceiver = null;
        }
    }
}
