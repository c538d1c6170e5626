/*
 * Runs one ARCompose job that turns a video metadata file plus audio into an output file, keeping
 * at most one composer alive. composeVideo replaces any earlier composer, configures it with
 * "Section:Key=value" option strings and opens it. In thumbnail mode it blocks in waitEnd,
 * releases the composer and returns the height waitEnd reports. In mp4 mode it returns 0 right
 * after open and keeps the composer, so releaseComposer must be called later. The listeners are
 * only stored and returned by the getters.
 */
package com.player.geometry;

import android.os.Looper;
import android.util.Log;

import com.player.ARCompose.ARCompose;
import com.player.ARCompose.ComposeCompleteListener;
import com.player.ARCompose.ComposeErrorListener;
import com.player.ARCompose.ComposeProgressListener;

public class VideoComposer {

    private ARCompose composer;

    private ComposeProgressListener progressListener;
    private ComposeCompleteListener completeListener;
    private ComposeErrorListener errorListener;

    public int composeVideo(String videoMetafilePath, String audioPath
            , String destinationMediaFilePath, int thumbnailHeight
            , int bitrate, boolean useMpegVideoEncoder) {

        Log.d("xym","start compose");

        // Releasing first keeps a repeat call from orphaning the earlier composer. The new one is
        // bound to the calling thread's Looper, which Looper.myLooper() returns as null on a
        // thread without one.
        releaseComposer();
        composer = new ARCompose(Looper.myLooper());

        // Set up source metadata file and audio path.
        composer.setSource(videoMetafilePath, audioPath);

        // Set up target output media.
        composer.setOutput(destinationMediaFilePath);

        // On the mp4 path this stays 0 and is sent as TargetHeight; the thumbnail path replaces it
        // with waitEnd's result.
        int composedImageHeight = 0;
        if (useMpegVideoEncoder) {
            // Generate the thumbnail to be used as decoder's input. 
            composer.setOption("ARCompose:GenerateThumbnail=1");

            // Set the outout format is jpeg file sequence.
            composer.setOption("FFMuxer:OutputFormat=image2");

            // Use mjpeg encoder to generate the thumbnail.
            composer.setOption("FFEncoder:VideoCodec=mjpeg");       
            // The thumbnail bitrate is fixed, so the bitrate argument, including
            // composeVideoSimple's -1, never reaches the encoder on this path.
            composer.setOption("FFEncoder:VideoBitrate=5000000");

            composer.setOption(String.format("ARCompose:TargetHeight=%d", thumbnailHeight));
        } else {
            // Set the output format.
            composer.setOption("FFMuxer:OutputFormat=mp4");

            // Set the encoder to be the h264 encoder and the target height
            composer.setOption("FFEncoder:VideoCodec=h264");
            composer.setOption(String.format("ARCompose:TargetHeight=%d", composedImageHeight));
            Log.d("xym","bitrate:"+bitrate);
            composer.setOption(String.format("FFEncoder:VideoBitrate=%d", bitrate));
        }

        Log.d("xym","start  open");
        // Perform the composition. 
        composer.open();

        if (useMpegVideoEncoder) {
            Log.d("xym","start  waitEnd");
            // Wait for the composition to end.
            composedImageHeight = composer.waitEnd();
           
            Log.d("xym","start  releaseCompose");
            // Release the composer.
            releaseComposer();
        }

        return composedImageHeight;
    }

    /**
     * Nulling the field makes a second call only log; composeVideo also calls this before building
     * a new composer.
     */
    public void releaseComposer() {
        if (composer != null) {
        	Log.d("xym","release compose begin");
            composer.release();
            composer = null;
            Log.d("xym","release compose end");
        } else {
            Log.d("ARComposer", "releaseCompose compose is null");
        }
    }

    /**
     * Thumbnail-mode shortcut: it blocks until composition ends and returns the composed height.
     */
    public int composeVideoSimple(String videoMetafilePath, String audioPath
            , String destinationMediaFilePath, int thumbnailHeight){
    	return composeVideo(videoMetafilePath, audioPath, destinationMediaFilePath, thumbnailHeight, -1, true);
    }

    public void setProgressListener(ComposeProgressListener progressListener) {
    	this.progressListener = progressListener;
	}
    
    public void setCompleteListener(ComposeCompleteListener completeListener) {
    	this.completeListener = completeListener;
	}
    
    public void setErrorListener(ComposeErrorListener errorListener) {
    	this.errorListener = errorListener;
	}

	public ComposeProgressListener getProgressListener() {
    	return this.progressListener;
	}

	public ComposeCompleteListener getCompleteListener() {
		return this.completeListener;
	}

	public ComposeErrorListener getErrorListener() {
		return this.errorListener;
	}

}
