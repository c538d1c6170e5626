/*
 * Default capture settings read by the captor: a video bit rate of 1048576 (1024 x 1024), a
 * 640x480 capture size and 90-degree rotation, plus a version string.
 */
package bf.cloud.android.datasource;

/**
 * 配置静态常量
 */
final public class BFConst {

    /** sdk version */
    final public static String VERSION = "V1.2";

    /* HD-Capture-SDK */
    final public static int DEFAULT_BIT_RATE = 1048576;
    final public static int DEFAULT_PREVIEW_WIDHT = 640;
    final public static int DEFAULT_PREVIEW_HEIGHT = 480;
    final public static int DEFAULT_ROTATE_DEGREE = 90;
}
