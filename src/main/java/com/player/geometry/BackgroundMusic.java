/*
 * Plays a panorama's background track through an IjkMediaPlayer. play builds a new player and
 * starts asynchronous preparation, and onPrepared then starts playback at the panorama's
 * configured volume, pausing at once when autoplay is off. The paused flag marks pauses made by
 * this class so that stopIfPaused can act on them. release drops the player, after which every
 * other method falls back to its null check.
 */
package com.player.geometry;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.player.data.panoramas.PanoramaData;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BackgroundMusic implements IMediaPlayer.OnPreparedListener {
    private Context context;
    private PanoramaData panorama;
    private String sourceUrl;
    private float leftVolume, rightVolume;
    private IjkMediaPlayer player;
    /**
     * True only after pause or a non-autoplay onPrepared has paused the player; stop, resume,
     * rewind and a normal onPrepared each clear it.
     */
    private boolean paused;


    private static final String LOG_TAG = "Bg_Music";

    public BackgroundMusic(Context context, PanoramaData panorama) {
        init(context, panorama);
    }

    private void init(Context context, PanoramaData panorama) {
        this.context = context;
        this.panorama = panorama;
        this.leftVolume = 0.5f;
        this.rightVolume = 0.5f;
        this.paused = false;
    }

    /**
     * Each call creates a fresh player. A setup failure of any of the four caught kinds prints its
     * stack trace and releases, so player ends up null and later calls do nothing.
     */
    public void play(boolean loop) {
        try {
            player = new IjkMediaPlayer();
            player.setLooping(loop);

            sourceUrl = panorama.backgroundMusic.url;

            Uri path = Uri.parse(sourceUrl);
            player.setDataSource(context, path);

            player.setOnPreparedListener(this);
            // Playback does not start here; it begins in onPrepared, which this object receives
            // through the listener set above.
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            release();
        } catch (SecurityException e) {
            e.printStackTrace();
            release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            release();
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * Stopping neither releases nor nulls the player, and clearing paused keeps stopIfPaused from
     * acting on it again.
     */
    public synchronized void stop() {
        if (player != null) {

            player.stop();
            paused = false;
        }
    }

    public synchronized void resume() {
        if (player != null) {
            player.start();
            paused = false;
        }
    }

    public synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    /**
     * Acts only when this class paused the track itself, such as the pause onPrepared makes when
     * autoplay is off.
     */
    public synchronized void stopIfPaused(){
        if(player != null && paused){
            player.stop();
            paused = false;
        }
    }

    /**
     * Stops, prepares again, seeks to the start and plays. Any exception from these calls is only
     * logged and leaves paused unchanged.
     */
    public synchronized void rewind(){
        if(player!=null){
            player.stop();
            try {
                player.prepareAsync();
                player.seekTo(0);
                player.start();
                paused = false;
            }catch (Exception e){
                Log.e(LOG_TAG, "rewindBackgroundMusic: error state");
            }
        }
    }

    public boolean isPlaying() {
        if(player==null){
            return false;
        }
        else{
            return player.isPlaying();
        }
    }

    /**
     * Listeners are cleared before release, and errors from either call are swallowed, so player
     * is nulled even when they throw.
     */
    public void release() {
        if (player != null) {
            try{
                player.resetListeners();
                player.release();
            }
            catch(Exception exception){
            }
            player = null;
        }
    }

    /**
     * Averages the two stored channel volumes, but reports 0 whenever there is no player.
     */
    public float getVolume() {
        if (player != null) {
            return (leftVolume + rightVolume) / 2;
        }
        return 0.0f;
    }

    /**
     * Both channels get the same value, and with no player it is only stored.
     */
    public void setVolume(float volume) {
        rightVolume = volume;
        leftVolume = volume;
        if (player != null)
            player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public synchronized void onPrepared(IMediaPlayer mp) {
        if (player != null) {
            player.start();
            // The configured volume is read as a percentage, so 80 becomes 0.8f on both channels.
            setVolume(panorama.backgroundMusic.volume / 100f);
            paused = false;
            // Without autoplay the track is started and then paused at once, so it is left ready
            // for resume and marked as paused.
            if(!panorama.backgroundMusic.isAutoplay){
                player.pause();
                paused = true;
            }
        }
    }
}
