/*
 * Declares getter and setter pairs, in Realm's realmGet$/realmSet$ naming, for a download record:
 * title, status, URL, file name and path, total and downloaded sizes, a pause flag, an md5 value
 * and a start time.
 */
package io.realm;

@SuppressWarnings("all")
public interface SQLDownLoadInfoRealmProxyInterface {

    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$fileName();
    public void realmSet$fileName(String value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    /**
     * The sizes, start time and pause flag are primitives, so unlike the String fields they can
     * never be null.
     */
    public long realmGet$totalSize();
    public void realmSet$totalSize(long value);
    public long realmGet$downloadedSize();
    public void realmSet$downloadedSize(long value);
    public boolean realmGet$isPaused();
    public void realmSet$isPaused(boolean value);
    public String realmGet$md5();
    public void realmSet$md5(String value);
    public long realmGet$startTime();
    public void realmSet$startTime(long value);
}
