/*
 * Drives panorama playback on top of PanoRenderer. load parses a scene configuration from a
 * PanoPlayerUrl and posts the result to the handler, which picks the initial scene.
 * playCurrentPanorama then hands that scene to one of six plugins keyed by image type.
 * selectPanorama reuses the same path: it hides the previous plugin and releases the background
 * music, clears triggers and hotspots, then shows the new plugin and applies the view. While
 * rendering, the video plugins bind their texture around the base renderScene. onResult forwards
 * render-mode changes to hotspots and VR triggers.
 */
package com.player.panoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.player.data.ManagerData;
import com.player.data.panoramas.PanoramaData;
import com.player.geometry.BackgroundMusic;
import com.player.geometry.Geometry;
import com.player.geometry.PanoRenderer;
import com.player.geometry.VideoComposer;
import com.player.panoplayer.event.TriggerDetector;
import com.player.panoplayer.hotpot.HotspotManager;
import com.player.panoplayer.plugin.CubePlugin;
import com.player.panoplayer.plugin.Sphere4Plugin;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.panoplayer.plugin.WVideoPlugin;
import com.player.panoplayer.plugin.WideAngleImgPLugin;
import com.player.renderer.PanoPlayerSurfaceView;
import com.player.util.ViewMode;

import java.util.HashMap;

/**
 * This class is used to load a scene file
 */
public class PanoPlayer extends PanoRenderer {
    private static final String TAG = "PanoPlayer";
    /**
     * Null until a parse result arrives; selectPanorama reads it without a null check, so load
     * must have completed first.
     */
    private ManagerData managerData;
    private PanoramaData currentPanorama;
    private IPanoPlayerListener playerListener;
    private IPanoPlayerVideoPluginListener videoPluginListener;
    private IPanoPlayerHotpotListener hotspotListener;
    private RelativeLayout clampLayout;
    /**
     * Null before the first scene is played and after a scene with an unknown image type; every
     * use below checks for null.
     */
    private Plugin currentPlugin;
    /**
     * Read only in playCurrentPanorama, so a change applies to the next scene shown, not the
     * current one.
     */
    private boolean autoPlay = false;
    /**
     * One instance per type, created once in the constructor and reused on every scene switch.
     */
    private HashMap<String, Plugin> plugins = new HashMap();
    private TriggerDetector triggerDetector;
    private HotspotManager hotspotManager;
    private VideoComposer videoComposer;

    /**
     * Holds the URL of the most recent load. When a posted parse result is handled, it becomes the
     * data's title and the hotspot base path.
     */
    private String currentUrl;
    private BackgroundMusic audioPlayer;

    private Context context2;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the player, so
     * parse results are handled on that thread.
     */
    Handler handler = new Handler();

    /**
     * @param psv PanoPlayerSurfaceView
     * @param context Context
     * @param clampLayout RelativeLayout
     */
    public PanoPlayer(PanoPlayerSurfaceView psv, Context context, RelativeLayout clampLayout) {
        super(psv, context);
        // These keys must match the image type strings tested in playCurrentPanorama.
        this.plugins.put("video", new VideoPlugin(this));
        this.plugins.put("cube", new CubePlugin(this));
        this.plugins.put("sphere", new SpherePlugin(this));
        this.plugins.put("sphere4", new Sphere4Plugin(this));
        this.plugins.put("wangle", new WideAngleImgPLugin(this));
        this.plugins.put("wvideo", new WVideoPlugin(this));
        context2 = context;
        this.triggerDetector = new TriggerDetector(this);
        this.hotspotManager = new HotspotManager(context2,this);
        this.clampLayout = clampLayout;
        this.videoComposer = new VideoComposer();
        // The plugins and hotspots load their images through Universal Image Loader; a disk cache
        // lets SpherePlugin read the EXIF of a downloaded image.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheOnDisk(true).build()).build());
        }
    }

    /**
     * @param psv PanoPlayerSurfaceView
     * @param context Context
     */
    public PanoPlayer(PanoPlayerSurfaceView psv, Context context) {
        // With no control layer, clampView returns null.
        this(psv, context, null);
    }

    /**
     * Get render display
     * @return Render view
     */
    @Override
    public PanoPlayerSurfaceView getSurfaceView() {
        return this.surfaceView;
    }

    /**
     * @return Control layer object
     */
    public RelativeLayout clampView() {
        return this.clampLayout;
    }

    /**
     * Set playering listener
     * @param listener
     */
    public void setPlayerListener(IPanoPlayerListener listener) {
        this.playerListener = listener;
    }

    public IPanoPlayerListener getPlayerListener() {
        return this.playerListener;
    }
    /**
     *
     * @param listener
     */
    public void setVideoPluginListener(IPanoPlayerVideoPluginListener listener) {
        this.videoPluginListener = listener;
    }

    /**
     * * @return IPanoPlayerVideoPluginListener
     */
    public IPanoPlayerVideoPluginListener getVideoPluginListener() {
        return this.videoPluginListener;
    }

    /**
     * @param listener
     */
    public void setHotspotListener(IPanoPlayerHotpotListener listener) {
        this.hotspotListener = listener;
    }

    public IPanoPlayerHotpotListener getHotspotListener() {
        return this.hotspotListener;
    }


    /**
     * Flag handed to the plugin when a panorama is shown.
     * @param autoPlay boolean
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    /**
     * Load and parse the configuration behind the url
     * @param url Parameter configuration
     */
    public void load(PanoPlayerUrl url) {
        // A null URL is ignored, and no listener callback is made.
        if (url == null) {
            return;
        }
        // A non-null scene means a panorama was already shown. releaseVideo drops the scene and
        // the video plugin's resources before the new configuration loads.
        if (this.scene != null) {
            releaseVideo();
        }
        currentUrl = url.url;
        url.parse(new PanoPlayerUrl.PanoPlayerParserCallBack() {
            @Override
            public void onDataParsed(ManagerData data) {
                // Posting moves scene selection and plugin setup onto the handler's thread,
                // whichever thread the parser calls back on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onManagerDataParsed(data);
                    }
                });
            }
        });
    }

    /**
     * Forwards to the video plugin when it is the current one
     */
    public void syncVideoPlugin() {
        if (this.currentPlugin != null && this.currentPlugin instanceof VideoPlugin) {
            ((VideoPlugin) this.currentPlugin).updateTexture();
        }
    }

    /**
     * Parsing call-back
     * @param data
     */
    private void onManagerDataParsed(ManagerData data) {
        this.managerData = data;
        if (this.managerData != null) {
            // The parsed title is replaced with the URL it was loaded from.
            this.managerData.title=currentUrl;
        }
        // Set before the null checks, so the hotspot base path changes even when parsing yields no
        // data.
        hotspotManager.setBasePath(currentUrl);

        // Errors are checked in order: missing data, missing settings, then an empty scene list.
        // Each is reported only if a player listener is set.
        if (this.managerData == null) {
            if (this.playerListener != null) {
                this.playerListener.onPanoError(PanoPlayer.PanoPlayerErrorCode.PANO_PLAY_MANAGER_DATA_IS_EMPTY);
            }
        } else if (this.managerData.settings == null){
            if (this.playerListener != null) {
                this.playerListener.onPanoError(PanoPlayer.PanoPlayerErrorCode.PANO_SETTING_DATA_IS_EMPTY);
            }
        }else{
            if (this.managerData.scenes.scenes.size() != 0) {
                PanoramaData pd = null;
                for (int i = 0; i < this.managerData.scenes.scenes.size(); i++) {
                    PanoramaData panoramaData = this.managerData.scenes.scenes.get(i);
                    // settings.init must be non-null here. The first scene whose name equals it
                    // wins.
                    if (this.managerData.settings.init.equals(panoramaData.sceneName)) {
                        pd = panoramaData;
                        break;
                    }
                }
                // If no name matches, the first scene plays. For example, init "hall" with scenes
                // "lobby" and "roof" plays "lobby".
                if (pd == null) {
                    pd = this.managerData.scenes.scenes.get(0);
                }
                this.currentPanorama = pd;
                String imgpath=this.currentPanorama.image.url;

                playCurrentPanorama();
            } else if (this.playerListener != null) {
                this.playerListener.onPanoError(PanoPlayer.PanoPlayerErrorCode.PANO_PANORAMALIST_IS_EMPTY);
            }
        }
    }

    /**
     * Listeners hear onPlayStart and onPanoLoaded before the plugin is chosen, so these fire even
     * when the image type turns out to be unknown.
     */
    private void playCurrentPanorama() {
        if (playerListener != null) {
            playerListener.onPlayStart();
            playerListener.onPanoLoaded(this.currentPanorama);
        }
        triggerDetector.clearEvents();
        hotspotManager.clear();
        Log.d("PanoPlayer", "current paly " + this.currentPanorama.image.type);
        String type = this.currentPanorama.image.type;
        // The previous plugin is hidden even when the new scene uses the same plugin, so onShow
        // below always follows an onHide.
        if (this.currentPlugin != null) {
            this.currentPlugin.onHide();
        }
        if (this.audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        // type must be non-null. For an unknown type the method returns with hotspots already
        // cleared, setImageData skipped and no plugin active.
        if (type.equals("cube")) {
            this.currentPlugin = ((Plugin) this.plugins.get("cube"));
        } else if (type.equals("sphere")) {
            this.currentPlugin = ((Plugin) this.plugins.get("sphere"));
        } else if (type.equals("sphere4")) {
            this.currentPlugin = ((Plugin) this.plugins.get("sphere4"));
        } else if (type.equals("video")) {
            this.currentPlugin = ((Plugin) this.plugins.get("video"));
        } else if (type.equals("wangle")) {
            this.currentPlugin = ((Plugin) this.plugins.get("wangle"));
        } else if (type.equals("wvideo")) {
            this.currentPlugin = ((Plugin) this.plugins.get("wvideo"));
        } else {
            Log.e(TAG, "unknown image type " + type);
            this.currentPlugin = null;
            return;
        }
        // Shown first, then enabled per autoPlay, then given the panorama data.
        this.currentPlugin.onShow();
        this.currentPlugin.setEnabled(this.autoPlay);
        this.currentPlugin.setPanorama(this.currentPanorama);
        // Music starts only when a URL is present. The volume is on a 0 to 100 scale, so 80
        // becomes 0.8.
        if (this.currentPanorama.backgroundMusic != null && this.currentPanorama.backgroundMusic.url != null) {
            this.audioPlayer = new BackgroundMusic(context2, this.currentPanorama);
            this.audioPlayer.play(true);
            this.audioPlayer.setVolume(this.currentPanorama.backgroundMusic.volume / 100f);
        }
        // The scene's view settings are applied before hotspots are laid out for the new panorama.
        setImageData(this.currentPanorama.view);
        hotspotManager.setPanorama(this.currentPanorama);
    }

    /**
     * @return ManagerData
     */
    public ManagerData getManagerData() {
        return this.managerData;
    }

    /**
     * Select different panoramas
     *
     * @param sceneName
     */
    public void selectPanorama(String sceneName) {
        PanoramaData newpanorama = null;
        // managerData must already be parsed. A name that matches no scene leaves the current
        // panorama and plugin untouched.
        for (int i = 0; i < this.managerData.scenes.scenes.size(); i++) {
            PanoramaData pd = this.managerData.scenes.scenes.get(i);
            if (pd.sceneName.equals(sceneName)) {
                newpanorama = pd;
                break;
            }
        }
        if (newpanorama != null) {
            // Video resources are released only once a matching scene has been found.
            if (this.scene != null) {
                releaseVideo();
            }
            this.currentPanorama = newpanorama;
            playCurrentPanorama();
        }
    }

    /**
     * @return TriggerDetector
     */
    public TriggerDetector getTriggerDetector() {
        return this.triggerDetector;
    }

    /**
     * @return PanoramaData
     */
    public PanoramaData getCurrentPanorama() {
        return this.currentPanorama;
    }

    public BackgroundMusic getAudioPlayer() {
        return this.audioPlayer;
    }
    /**
     * Display a Bitmap object
     * @param bitmap Bitmap
     */
    public void showBitmap(Bitmap bitmap) {
        // A bitmap arriving while no plugin is active is dropped.
        if ((bitmap != null) && (this.currentPlugin != null)) {
            this.currentPlugin.onBitmapReady(bitmap);
        }
    }

    /**
     * @param yaw Angle value
     */
    public void setYaw(float yaw) {
        // Until a scene exists this does nothing. The degree value goes through toRadiansFlipped
        // and is stored on the controller yaw and on scene.roll.
        if ((this.touchController != null) && (this.scene != null)) {
            this.touchController.yaw = (Geometry.toRadiansFlipped(yaw));
            this.scene.roll = Geometry.toRadiansFlipped(yaw);
        }
    }

    /**
     * @param pitch Angle value
     */
    public void setPitch(float pitch) {
        if ((this.touchController != null) && (this.scene != null)) {
            // Unlike setYaw, pitch uses plain radians, so 30 degrees becomes about 0.5236 on both
            // the controller and the scene.
            this.touchController.pitch = (float) Math.toRadians(pitch);
            this.scene.pitch2 = ((float) Math.toRadians(pitch));
        }
    }

    /**
     * Set the zoom level
     * @param fov Angle value
     */
    public void setZoom2(float fov) {
        if ((this.touchController != null) && (this.scene != null)) {
            // The field of view is passed on in the caller's units, without conversion.
            this.touchController.setFov(fov);
            this.scene.fov = (fov);
        }
    }
    /**
     * @param yaw Angle value
     */
    public void rotateYaw2(float yaw) {
        // This adds to the current yaw using plain, unflipped radians; for example, 90 adds about
        // 1.5708. The scene is not touched.
        if (this.touchController != null) {
            this.touchController.yaw += (float) Math.toRadians(yaw);
        }
    }
    /**
     * @param degrees Vertical deflection angle
     */
    public void rotatePitch2(float degrees) {
        if (this.touchController != null) {
            // This is relative: a pitch of 0.5 rad plus 30 degrees gives about 1.0236 rad.
            this.touchController.pitch =
                    ((float) Math.toRadians(degrees) + this.touchController.pitch);

        }
    }
    /**
     * To statistics video events
     * @param videoMetafilePath
     * @param audioPath
     * @param destinationMediaFilePath
     * @param thumbnailHeight
     * @param bitrate
     * @param useMpegVideoEncoder
     */
    public void reportEvent(String videoMetafilePath, String audioPath, String destinationMediaFilePath, int thumbnailHeight, int bitrate, boolean useMpegVideoEncoder) {
        // The arguments are passed through unchanged to the composer.
        this.videoComposer.composeVideo(videoMetafilePath, audioPath, destinationMediaFilePath, thumbnailHeight, bitrate, useMpegVideoEncoder);
    }

    /**
     * Submit video events statistics
     */
    public void flushEvents() {
        // This delegates to the composer's releaseComposer.
        this.videoComposer.releaseComposer();
    }

    /**
     * Free video resources when switching scenes and removing views
     */
    public void releaseVideo() {
        // Clearing the scene makes the setYaw, setPitch and setZoom2 setters no-ops until the next
        // scene is set up. The video plugin is released whichever plugin is current.
        this.scene =  null;
        this.flatTouchController =  null;
        ((VideoPlugin) this.plugins.get("video")).release();
    }

    /**
     * @return Returns the currently selected plugins
     */
    public Plugin getPlugin() {
        return this.currentPlugin;
    }

    /**
     *
     * @param modelType Rendering mode
     */
    @Override
    public void onResult(PanoRenderer.RenderModelType modelType) {
        // Hotspots follow render-mode changes only in spherical view modes; plane, line-flat and
        // wide-angle modes are skipped.
        if ((this.managerData != null) && (this.managerData.settings != null) && (this.hotspotManager != null) && (this.scene != null)) {
            if ((this.scene.viewMode != ViewMode.VIEWMODE_PLANE) && (this.scene.viewMode != ViewMode.VIEWMODEL_LINEFLAT)
                    && (this.scene.viewMode != ViewMode.VIEWMODEL_WIDE_ANGLE)) {
                this.hotspotManager.onRenderModeChanged(modelType);
            }
        }
        // VR triggers are checked only when the settings enable VR.
        if ((this.managerData != null) && (this.managerData.settings != null) && (this.managerData.settings.enableVr)) {
            this.triggerDetector.checkTriggers(modelType);
        }
    }

    @Override
    protected void renderScene() {
        // Each video plugin must bind its frame texture before the base scene draws and disable it
        // afterwards. VideoPlugin uses renderFrame and WVideoPlugin uses updateTexture; other
        // plugins draw with no texture step.
        if ((this.currentPlugin != null) && ((this.currentPlugin instanceof VideoPlugin))) {
            VideoPlugin videoPlugin = (VideoPlugin) this.currentPlugin;
            videoPlugin.renderFrame();
            super.renderScene();
            videoPlugin.disableTexture();
        } else {
            if ((this.currentPlugin != null) && ((this.currentPlugin instanceof WVideoPlugin))) {
                WVideoPlugin wVideoPlugin = (WVideoPlugin) this.currentPlugin;
                wVideoPlugin.updateTexture();
                super.renderScene();
                wVideoPlugin.disableTexture();
            } else {
                super.renderScene();
            }
        }
    }



    /**
     * These are the status values passed to IPanoPlayerVideoPluginListener.onVideoStatus.
     */
    public static enum PanoVideoPluginStatus {
        VIDEO_STATUS_PLAYING, VIDEO_STATUS_PAUSE, VIDEO_STATUS_STOP, VIDEO_STATUS_FINISH, VIDEO_STATUS_BUFFER_EMPTY, VIDEO_STATUS_PREPARED, VIDEO_STATUS_UNPREPARED;
    }

    /**
     * These are the codes passed to IPanoPlayerListener.onPanoError; onManagerDataParsed reports
     * the three empty-data cases.
     */
    public static enum PanoPlayerErrorCode {
        PANO_PLAY_SUCCESS, PANO_PLAY_MANAGER_DATA_IS_EMPTY, PANO_SETTING_DATA_IS_EMPTY, PANO_PANORAMALIST_IS_EMPTY, PANO_PLAY_URL_IS_EMPTY;
    }

    /**
     * These are the error kinds passed to IPanoPlayerVideoPluginListener.onVideoError.
     */
    public static enum PanoPlayerErrorStatus {
        ERRORSTATUS_NERWORK, ERRORSTATUS_FORMAT;
    }
}
