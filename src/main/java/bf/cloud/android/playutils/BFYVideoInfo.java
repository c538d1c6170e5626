/*
 * Holds a video's URL, set once by the constructor, and a duration that stays zero until
 * setDuration assigns it.
 */
package bf.cloud.android.playutils;

public class BFYVideoInfo {

    //视频地址
    private String mUrl;
    //视频时长
    private long   mDuration;

    public BFYVideoInfo( String url){
        mUrl = url;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    @Override
    public String toString() {
        // Only the URL appears, wrapped in brackets, and the duration is left out.
        return "[" + mUrl + "]";
    }
}
