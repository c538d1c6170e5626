/*
 * A TextureView that, in every constructor, registers itself as its own SurfaceTextureListener. It
 * relays two events to a single PreviewListener: texture available becomes onPreviewPrepared, and
 * texture destroyed becomes onTextureDestroyed. Size changes and frame updates are ignored. A
 * listener set after the texture is already available misses the prepared callback.
 */
package bf.cloud.android.datasource;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

/**
 * 相机预览 TextureView 对象
 */
public class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener {
    private final String tag = CameraPreview.class.getSimpleName();

    /**
     * Implemented by the captor, which binds the camera to the texture on prepare and stops
     * preview on destroy.
     */
    public interface PreviewListener {
        public void onPreviewPrepared();
        public void onTextureDestroyed();
    }

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    private PreviewListener listener = null;

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public CameraPreview(Context context, AttributeSet att) {
        super(context, att);
        setSurfaceTextureListener(this);
    }

    public CameraPreview(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public final void setPreviewListener(PreviewListener l){
        listener = l;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(tag, "onSurfaceTextureAvailable");
        if(null != listener) {
            listener.onPreviewPrepared();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(tag, "onSurfaceTextureSizeChanged");
        return;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(tag, "onSurfaceTextureDestroyed");
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        if(null != listener) {
            listener.onTextureDestroyed();
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        return;
    }
}
