/*
 * Holds a scene's image element together with the lens and layout numbers used to map a fisheye,
 * sphere or cubemap picture onto a renderer. The url and type come from XML, while imageType is a
 * numeric code compared against the TYPE_ constants. parseDeviceData lets a device parser fill
 * fields from raw data. process then sets centre, radius and angle fields once per instance,
 * partly by circle detection on the bitmap. createProjection picks the renderer from imageType,
 * sensorWidth, fov and sourcePath.
 */
package com.player.data.panoramas;

import android.graphics.Bitmap;

import com.player.render.BaseRenderer;
import com.player.render.CubeProjection;
import com.player.render.DistortionSphereRenderer;
import com.player.render.FisheyeProjection;
import com.player.render.TiledPanoramaRenderer;
import com.player.render.UvSphereRenderer;
import com.player.data.panoramas.deviceparse.DetuSpheresParse;
import com.player.data.panoramas.deviceparse.DetuTwinsParse;
import com.player.data.panoramas.deviceparse.IDeviceParse;
import com.player.data.panoramas.deviceparse.Insta360Parse;
import com.player.data.panoramas.deviceparse.Real3DParse;
import com.player.util.GLDeviceImageInfo;
import com.player.util.structs.CircleStruct;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "image", strict = false)
public class Image {


    /**
     * Created in the constructor; process uses it for circle detection.
     */
    GLDeviceImageInfo deviceInfo;

    @Attribute(name = "url")
    public String url;

    @Attribute(name = "type")
    public String type;
    /**
     * Not annotated, so parsing never sets it; it must hold a TYPE_ code before process,
     * parseDeviceData or createProjection is called.
     */
    public int imageType;

    public String sourcePath;
    public String deviceName;

    public float fov;

    //使用角度
    public float fovV = 0f;

    // 内存占坑位宽
    public int width = 0;
    // 内存占坑位高
    public int height = 0;
    // 真实宽
    public int sourceWidth = 0;
    // 真实高
    public int sourceHeight = 0;


    // 左右旋转角度
    public float yawOffset = 0f;
    // 前后旋转角度
    public float pitchOffset = 0f;
    // 滚动角度
    public float rollOffset = 0f;

    public int panelWidth = 0;
    public int panelHalfWidth = 0;
    public float axisX = 0f;
    public float axisY = 0.0f;
    public float axisZ = 0f;

    // X缩放值
    public float scaleX = 0f;
    // Y缩放值
    public float scaleY = 0f;

    public int radius = 0;
    public int centerX = 0;
    public int centerY = 0;
    public int radiusAlt = 0;
    public int radiusAlt2 = 0;

    // 球型左右旋转基点
    public float yawStart = 0f;
    public float pitchStart = 0f;
    public float rollStart = 0f;

    public int sensorWidth = 0;
    public int sensorHeight = 0;
    public float cropLeft = 0f;
    public float cropTop = 0f;
    public float cropBottom = 0f;
    public int cropRight = 0;
    public int gridRows = 0;
    public int gridCount = 0;
    public float tiltX = 0f;
    public float tiltY = 0f;
    public float tiltZ = 0f;
    public int marginLeft = 0;
    public int marginTop = 0;
    public int marginRight = 0;
    public float offsetX = 0f;
    public float offsetY = 0f;
    public float offsetZ = 0f;
    public boolean processed = false;
    public boolean loading = true;

    /**
     * Replaced by applyCircleLayout and applySphereLayout, which scale it with width.
     */
    public int scaleFactor = 100;
    /**
     * createProjection sets this to 1 only when it picks TiledPanoramaRenderer, and to 0 for every
     * other renderer.
     */
    public int needsFallbackParse = 0;

    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_DETU_SPHERES = 11;
    public static final int TYPE_PLANAR = 101;
    public static final int TYPE_SPHERE_360 = 360;
    public static final int TYPE_2000 = 2000;
    public static final int TYPE_DETU_TWINS = 2002;
    public static final int TYPE_THETAS = 2003;
    public static final int TYPE_INSTA360 = 2004;
    public static final int TYPE_REAL3D = 2005;
    public static final int TYPE_CUBEMAP = 4001;

    /**
     * Values scale with width against a 4032-pixel base. For width 4032 and height 3024: radius =
     * 1512 - 50 = 1462, centre = (2016, 1512), scaleFactor = 160. height / 2 is integer division,
     * done before the float math.
     */
    public void applyCircleLayout() {
        // 底板宽(小) / (底板宽(大)/160) 一部分占比用角度
        // 底板高 / 2 - 底板宽(小) / (底板宽(大)/50)  基准为底板高一半 取高左右的一部分显示
        // 底板宽 / 2  X基准
        // 底板高 / 2  Y基准

        this.fov = 236;
        this.radius = (int)((float)(this.height / 2) - (float)this.width * 1.0F / 4032.0F * 50.0F);
        this.centerX = this.width / 2;
        this.centerY = this.height / 2;
        this.scaleFactor = (int)((float)this.width / 4032.0F * 160.0F);
    }

    /**
     * Same scaling as the circle layout, but radius starts from half the width, and fov becomes
     * 180 only if still 0. For width 4032: radius = 2016 - 50 = 1966.
     */
    public void applySphereLayout() {
        if (this.fov == 0)
            this.fov = 180f;
        this.radius = (int)((float)(this.width / 2) - (float)this.width * 1.0F / 4032.0F * 50.0F);
        this.centerX = this.width / 2;
        this.centerY = this.height / 2;
        this.scaleFactor = (int)((float)this.width / 4032.0F * 160.0F);
    }

    /**
     * Takes width and height from the bitmap and sets fixed angle and crop values. Centre, radius
     * and sensor sizes are set only for widths 1920, 1280 and 32; any other width keeps whatever
     * those fields already held.
     */
    public void applyThetasLayout(Bitmap bmp) {
        this.deviceName = "thetas";
        this.width = bmp.getWidth();
        this.height = bmp.getHeight();
        this.sourceWidth = this.width;
        this.sourceHeight = this.height;
        this.fov = 188.6F;
        this.fovV = 186.6F;
        this.yawStart = -180.0f;
        this.pitchStart = 89.3f;
        this.rollStart = 90.898f;
        this.cropLeft = 0.2f;
        this.cropTop = -85.2f;
        this.cropBottom = -90.688f;
        if (this.width == 1920) {
            this.centerX = 471;
            this.centerY = 480;
            this.radius = 445;
            this.sensorWidth = 1449;
            this.sensorHeight = 477;
            this.radiusAlt = 445;
            this.panelHalfWidth = 960;
            this.panelWidth = 1920;
        } else if (this.width == 1280) {
            this.centerX = 314;
            this.centerY = 320;
            this.radius = 297;
            this.sensorWidth = 967;
            this.sensorHeight = 318;
            this.radiusAlt = 297;
            this.panelHalfWidth = 640;
            this.panelWidth = 1280;
        } else if (this.width == 32) {
            this.centerX = 16;
            this.centerY = 16;
            this.radius = 15;
            this.sensorWidth = 48;
            this.sensorHeight = 16;
            this.radiusAlt = 15;
            this.panelHalfWidth = 32;
            this.panelWidth = 64;
        }
    }

    /**
     * Adds offsets to the values already present, for example those left by a device parser, so
     * each call shifts them again; process makes sure it runs once.
     */
    public void applyInsta360Layout() {
        this.deviceName = "insta360";
        this.yawStart += 180.0F;
        this.rollStart -= 90.0F;
        this.cropBottom -= 90.0F;
        this.pitchStart += 90.0F;
        this.cropTop -= 90.0F;
    }

    public void applyDetuTwinsLayout(){ this.deviceName = "detutwins"; }

    /**
     * Like the Insta360 layout, this is additive: yawStart grows by 180 on each call.
     */
    public void applyReal3DLayout(){
        this.yawStart += 180.0F;
        this.deviceName = "real3D";
    }


    /**
     * Cubemap and Real3D are chosen first. Next, with no sensorWidth and a code up to 2000, a
     * positive fov or a circle/sphere type gives DistortionSphereRenderer. A non-empty sourcePath
     * gives TiledPanoramaRenderer, and anything else gives UvSphereRenderer. Everything remaining
     * uses FisheyeProjection. Examples: type 2002 with sensorWidth 0 is above 2000, so it gets
     * FisheyeProjection. Type 101 with fov 0 and sourcePath "a.jpg" gets TiledPanoramaRenderer and
     * needsFallbackParse 1.
     */
    public BaseRenderer createProjection() {
        BaseRenderer result;
        needsFallbackParse = 1;

        if (this.imageType == TYPE_CUBEMAP) {
            result = new CubeProjection();
            needsFallbackParse = 0;
        } else if (this.imageType == TYPE_REAL3D) {
            result = new FisheyeProjection();
            needsFallbackParse = 0;
        }else if (this.sensorWidth <= 0 && this.imageType <= TYPE_2000) {
            if (this.fov > 0f || imageType == TYPE_CIRCLE || imageType == TYPE_SPHERE_360 || imageType == TYPE_DETU_SPHERES) {
                result = new DistortionSphereRenderer();
                needsFallbackParse = 0;
            } else if (this.sourcePath != null && !this.sourcePath.equals("")) {
                result = new TiledPanoramaRenderer();
            } else {
                result = new UvSphereRenderer();
                needsFallbackParse = 0;
            }
        } else {
            result = new FisheyeProjection();
            needsFallbackParse = 0;
        }

        return result;
    }

    /**
     * processed is set before any work, so later calls do nothing even if this one throws part
     * way.
     */
    public void process(Bitmap bitmap) {
        if (!this.processed) {
            this.processed = true;

            switch (imageType) {
                case TYPE_CIRCLE:  {
                    applyCircleLayout();

                    // The layout runs first and this is passed in, so the detector sees those
                    // layout values; its circle then replaces centre and radius.
                    CircleStruct circle = deviceInfo.detectCircle(bitmap, this);
                    centerX = (int)circle.cx;
                    centerY = (int)circle.cy;
                    radius = (int)circle.dr;
                    break;
                }
                case TYPE_DETU_SPHERES: {
                    float fScale;
                    // When source sizes are known, the stored centre and radius are scaled by
                    // width / sourceWidth. For example, width 2048 with sourceWidth 4096 gives
                    // 0.5, so centreX 2048 becomes 1024. Otherwise the image falls back to
                    // detection, as for TYPE_CIRCLE.
                    if (sourceHeight != 0 || sourceWidth != 0) {
                        fScale = (float) width * 1f / (float)this.sourceWidth;
                        centerX = (int)((float)centerX * fScale);
                        centerY = (int)((float)centerY * fScale);
                        radius = (int)((float)radius * fScale);
                    } else {
                        applyCircleLayout();

                        CircleStruct circle = deviceInfo.detectCircle(bitmap, this);
                        centerX = (int)circle.cx;
                        centerY = (int)circle.cy;
                        radius = (int)circle.dr;
                    }
                    break;
                }
                case TYPE_SPHERE_360: {
                    applySphereLayout();

                    CircleStruct circle = deviceInfo.detectCircle(bitmap, this);
                    centerX = (int)circle.cx;
                    centerY = (int)circle.cy;
                    radius = (int)circle.dr;

                    break;
                }
                case TYPE_DETU_TWINS:
                    applyDetuTwinsLayout();
                    break;
                case TYPE_THETAS:
                    applyThetasLayout(bitmap);
                    break;
                case TYPE_INSTA360:
                    applyInsta360Layout();
                    break;
                case TYPE_REAL3D:
                    applyReal3DLayout();
                    break;
                default:
                    // Other types get a circle inscribed by the height at the image centre;
                    // 4000x2000 gives radius 1000 at (2000, 1000).
                    radius = height / 2;
                    centerX = width / 2;
                    centerY = height / 2;
                    break;
            }

        }
    }


    /**
     * A no-argument constructor, which Persister also uses when it builds image elements, so
     * parsed instances have deviceInfo too.
     */
    public Image(){
        GLDeviceImageInfo support = new GLDeviceImageInfo();
        this.deviceInfo = support;
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    // 内容解析
    public void parseDeviceData(String rawData){

        IDeviceParse parse = null;
        // Only four types have a device parser; for all others rawData is ignored.
        switch (this.imageType) {
            case TYPE_INSTA360: // insta360
                parse = new Insta360Parse();
                break;
            case TYPE_DETU_TWINS: // detu twins
                parse = new DetuTwinsParse();
                break;
            case TYPE_DETU_SPHERES: // detu spheres
                parse = new DetuSpheresParse();
                break;
            case TYPE_REAL3D: // real3D
                parse = new Real3DParse();
                break;
            default:
                break;
        }

        if (parse != null) {
          parse.parse(this, rawData);
        }
    }

}
