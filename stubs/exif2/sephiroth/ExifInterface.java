/*
 * Stand-in for a repackaged sephiroth exif2 ExifInterface (not served). It hands on to
 * android.media.ExifInterface. readExif(path, options) reads the file's EXIF, getTagStringValue(tag)
 * gives a tag's text; k, as the callers name it, is the text tag that carries a camera's calibration
 * string (ImageDescription, 0x010E).
 */
package exif2.sephiroth;

import java.io.IOException;

public class ExifInterface {
    public static final int k = 0x010E;

    private android.media.ExifInterface exif;

    public void readExif(String path, int options) throws IOException {
        exif = new android.media.ExifInterface(path);
    }

    public String getTagStringValue(int tag) {
        return tag == k ? exif.getAttribute(android.media.ExifInterface.TAG_IMAGE_DESCRIPTION) : null;
    }
}
