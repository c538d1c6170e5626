/*
 * Parses a panorama player's XML configuration text into a ManagerData object holding global
 * settings and a list of scenes. parseManagerData turns the text into a stream, parseStream sets
 * up an Android pull parser, and parseRoot hands each child element to a matching parse method,
 * which hands its own children further down: settings, then scenes → scene → preview, image, view,
 * hotspot, backgroundmusic. Every method shares the managerData field as the object being filled,
 * and they read managerData.title as the prefix for root-relative URLs. setBasePath must therefore
 * be called first. Parse errors are printed rather than thrown, so callers get back whatever was
 * built before the failure.
 */
package com.player.xml;

import android.util.Log;
import android.util.Xml;

import com.player.data.ManagerData;
import com.player.data.Settings;
import com.player.data.panoramas.BackMusic;
import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.ImageViewData;
import com.player.data.panoramas.PanoramaData;
import com.player.data.panoramas.Preview;
import com.player.data.panoramas.Scenes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Not thread-safe across calls: each parse replaces the managerData field, and the nested parse
 * methods all write into it.
 */
public class PanoramaConfigParser {
    /**
     * Prefix copied into managerData.title; used for URLs that begin with a slash or backslash.
     */
    private String basePath;
    /**
     * The object under construction. parseManagerData creates it fresh before any nested method
     * runs, so those methods never see null here.
     */
    private ManagerData managerData;
    /**
     * Passed to require(); a null namespace matches an element in any namespace, which suits
     * parsing with namespace processing turned off.
     */
    private String namespace = null;

    /**
     * Must be called before parseManagerData. Otherwise the title is null, and string
     * concatenation turns a URL "/a.jpg" into "null/a.jpg".
     */
    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Returns a non-null ManagerData even when parsing fails part way. Any settings or scenes read
     * before the error stay filled in, and the rest stay at their defaults.
     */
    public ManagerData parseManagerData(String xmlText) {
        managerData = new ManagerData();
        managerData.title = basePath;

        try {
            // The text is encoded as UTF-8 bytes, and the parser is later given that same encoding,
            // so the bytes are read as UTF-8 whatever the XML declaration names.
            InputStream input = new ByteArrayInputStream(xmlText.getBytes("utf-8"));
            parseStream(input);
        } catch (Exception e) {
            // This catch-all also receives unchecked exceptions from the nested methods, such as a
            // NumberFormatException from a malformed numeric attribute, because their own catches
            // handle only pull-parser and I/O errors.
            Log.e("PanoPlayer", "configureManagerData is null");
            e.printStackTrace();
        }

        return managerData;
    }

    /**
     * Sets up the pull parser and starts the descent at the document's first element. The stream
     * is closed on every path, including after a parse error.
     */
    private void parseStream(InputStream input) throws IOException {
        XmlPullParser parser = Xml.newPullParser();

        try {
            // With namespace processing off, prefixed names stay whole, so getAttributeValue(null,
            // "x") matches an attribute literally named x.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(input, "utf-8");
            // Skips the prolog, comments and whitespace to land on the root start tag. It throws
            // if non-whitespace text comes first.
            parser.nextTag();
            parseRoot(parser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            input.close();
        }
    }

    /**
     * Reads the children of the root element. The settings and scenes elements are handled, and
     * any other element is skipped with its whole subtree. Errors are printed and end the parse.
     */
    private void parseRoot(XmlPullParser parser) {
        try {
            // Throws unless the current event is a start tag named DetuVr. The loop below is never
            // reached for any other root.
            parser.require(XmlPullParser.START_TAG, namespace, "DetuVr");

            // Each handler returns with the parser on its element's end tag. The next END_TAG seen
            // at this level is therefore the root's own closing tag, which ends the loop. Text and
            // whitespace events are passed over by the continue.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                if (name.equals("settings")) {
                    parseSettings(parser);
                } else if (name.equals("scenes")) {
                    parseScenes(parser);
                } else {
                    skipElement(parser);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the attributes of the settings element into a new Settings and stores it on
     * managerData. It declares its exceptions, so a failure here ends parseRoot's loop.
     */
    private void parseSettings(XmlPullParser parser) throws IOException, XmlPullParserException {
        // settings
        Settings settings = new Settings();
        settings.init = parser.getAttributeValue(null, "init");
        settings.settingsTitle = parser.getAttributeValue(null, "title");
        settings.initMode = parser.getAttributeValue(null, "initmode");
        String enableVrText = parser.getAttributeValue(null, "enablevr");
        // Only the exact, case-sensitive string "true" enables VR. "TRUE" or "1" give false.
        if ("true".equals(enableVrText)) {
            settings.enableVr = true;
        } else {
            settings.enableVr = false;
        }
        // Settings is stored before the require check below. It stays on managerData even if that
        // check throws.
        managerData.settings = settings;
        parser.require(XmlPullParser.START_TAG, namespace, "settings");

        // Advances past events until the settings element's own closing tag, skipping any child
        // elements whole, which leaves the parser where parseRoot's loop expects.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            skipElement(parser);
        }
    }

    /**
     * Creates a new Scenes container and fills it with one PanoramaData per scene child, in
     * document order. Non-scene children are skipped whole.
     */
    private void parseScenes(XmlPullParser parser) {
        // scenes
        managerData.scenes = new Scenes();
        try {
            parser.require(XmlPullParser.START_TAG, namespace, "scenes");

            // Ends on the scenes element's own end tag, because each parseScene or skipElement
            // call consumes its child element through that child's end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                if (name.equals("scene")) {
                    parseScene(parser);
                } else {
                    skipElement(parser);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one PanoramaData from a scene element and its children, and appends it only if the
     * whole element parses without a pull-parser or I/O error.
     */
    private void parseScene(XmlPullParser parser) {
        // scene
        PanoramaData panoramaData = new PanoramaData();
        panoramaData.sceneName = parser.getAttributeValue(null, "name");
        panoramaData.title = parser.getAttributeValue(null, "title");
        panoramaData.thumbUrl = parser.getAttributeValue(null, "thumburl");
        // A thumbnail URL starting with "/" or "\" is joined to the base path. For example, base
        // "/sdcard/tour" and "/t/1.jpg" give "/sdcard/tour/t/1.jpg". Other values, including
        // absolute http URLs, are kept as is.
        if (panoramaData.thumbUrl != null) {
            if (panoramaData.thumbUrl.startsWith("\\") || panoramaData.thumbUrl.startsWith("/")) {
                panoramaData.thumbUrl = managerData.title + panoramaData.thumbUrl;
            }
        }
        // Defaults are filled in so a scene without view, preview or image children still has
        // non-null objects. Later children of those kinds replace them.
        panoramaData.view = new ImageViewData();
        panoramaData.preview = new Preview();
        panoramaData.image = new Image();

        try {
            parser.require(XmlPullParser.START_TAG, namespace, "scene");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                if (name.equals("preview")) {
                    parsePreview(panoramaData, parser);
                } else if (name.equals("image")) {
                    parseImage(panoramaData, parser);
                } else if (name.equals("view")) {
                    parseView(panoramaData, parser);
                } else if (name.equals("hotspot")) {
                    parseHotspot(panoramaData, parser);
                } else if (name.equals("backgroundmusic")) {
                    parseBackMusic(panoramaData, parser);
                } else {
                    skipElement(parser);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // On error the half-built scene is dropped rather than added, so the scenes list holds
            // only fully read scenes.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Scenes are appended in the order they appear in the document.
        managerData.scenes.scenes.add(panoramaData);
    }

    /**
     * Reads the preview element's type as the label and its url, making root-relative URLs
     * absolute with the base path. The result replaces the scene's default preview.
     */
    private void parsePreview(PanoramaData panoramaData, XmlPullParser parser) throws IOException, XmlPullParserException {
        // preview
        Preview preview = new Preview();
        preview.label = parser.getAttributeValue(null, "type");

        String url = parser.getAttributeValue(null, "url");
        // A missing url attribute leaves the url null. For example, "/p.jpg" with base "/b" becomes
        // "/b/p.jpg", and "p.jpg" stays "p.jpg".
        if (url != null && (url.startsWith("\\") || url.startsWith("/"))) {
            preview.url = managerData.title + url;
        } else {
            preview.url = url;
        }
        panoramaData.preview = preview;

        // skip preview
        parser.require(XmlPullParser.START_TAG, namespace, "preview");
        // Consumes events up to the preview's own close, skipping any child elements whole,
        // handing the position back to parseScene's loop.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            skipElement(parser);
        }
    }

    /**
     * Copies the image element's many optional attributes into a new Image. The URL gets the same
     * base-path rule as preview. An absent attribute leaves the matching field at whatever value a
     * new Image starts with.
     */
    private void parseImage(PanoramaData panoramaData, XmlPullParser parser) throws IOException, XmlPullParserException {
        // image
        Image image = new Image();
        image.type = parser.getAttributeValue(null, "type");

        String url = parser.getAttributeValue(null, "url");
        if (url != null && (url.startsWith("/") || url.startsWith("\\"))) {
            image.url = managerData.title + url;
        } else {
            image.url = url;
        }

        image.deviceName = parser.getAttributeValue(null, "devicename");
        image.sourcePath = parser.getAttributeValue(null, "rectdata");

        String text;
        // Each numeric attribute is read with Float.parseFloat. Malformed text throws
        // NumberFormatException, which escapes parseScene's catches and reaches parseManagerData.
        if ((text = parser.getAttributeValue(null, "degree")) != null) {
            image.fov = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "maskdre")) != null) {
            image.fovV = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "rx")) != null) {
            image.yawOffset = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "ry")) != null) {
            image.pitchOffset = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "rz")) != null) {
            image.rollOffset = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "dr")) != null) {
            // Integer fields are parsed as floats and then cast, which truncates toward zero. For
            // example, "12.9" gives 12, "-3.7" gives -3, and "NaN" gives 0.
            image.radius = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "centerx")) != null) {
            image.centerX = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "centery")) != null) {
            image.centerY = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "yaw")) != null) {
            image.yawStart = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "pitch")) != null) {
            image.pitchStart = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "roll")) != null) {
            image.rollStart = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "dr2")) != null) {
            image.radiusAlt = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "centerx2")) != null) {
            image.sensorWidth = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "centery2")) != null) {
            image.sensorHeight = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "yaw2")) != null) {
            image.cropLeft = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "pitch2")) != null) {
            image.cropTop = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "roll2")) != null) {
            image.cropBottom = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "dr3")) != null) {
            image.radiusAlt2 = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "centerx3")) != null) {
            image.gridRows = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "centery3")) != null) {
            image.gridCount = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "yaw3")) != null) {
            image.tiltX = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "pitch3")) != null) {
            image.tiltY = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "roll3")) != null) {
            image.tiltZ = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "dr4")) != null) {
            image.marginLeft = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "centerx4")) != null) {
            image.marginTop = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "centery4")) != null) {
            image.marginRight = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "yaw4")) != null) {
            image.offsetX = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "pitch4")) != null) {
            image.offsetY = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "roll4")) != null) {
            image.offsetZ = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "a")) != null) {
            image.axisX = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "b")) != null) {
            image.axisY = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "c")) != null) {
            image.axisZ = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "d")) != null) {
            image.scaleX = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "e")) != null) {
            image.scaleY = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "width")) != null) {
            image.width = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "height")) != null) {
            image.height = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "owidth")) != null) {
            image.sourceWidth = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "oheight")) != null) {
            image.sourceHeight = (int) Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "device")) != null) {
            image.imageType = (int) Float.parseFloat(text);
        }

        // Replaces the scene's default Image only after every attribute has parsed. A failure
        // above leaves the scene's image as the default.
        panoramaData.image = image;

        // skip image
        parser.require(XmlPullParser.START_TAG, namespace, "image");
        // Consumes events up to the image element's own close, skipping any child elements whole.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            skipElement(parser);
        }
    }

    /**
     * Copies optional look-at, field-of-view, range and VR attributes from the view element into a
     * new ImageViewData. Absent attributes keep that object's initial values.
     */
    private void parseView(PanoramaData panoramaData, XmlPullParser parser) throws IOException, XmlPullParserException {
        // view
        ImageViewData view = new ImageViewData();
        String text;
        if ((text = parser.getAttributeValue(null, "hlookat")) != null) {
            view.horizontalLookAt = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "vlookat")) != null) {
            view.verticalLookAt = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "fov")) != null) {
            view.fov = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "fovmin")) != null) {
            view.defaultFov = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "fovmax")) != null) {
            view.maxFov = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "defovmax")) != null) {
            view.defaultVrFov = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "hlookatmin")) != null) {
            view.minYaw = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "hlookatmax")) != null) {
            view.maxYaw = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "vlookatmin")) != null) {
            view.minPitch = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "vlookatmax")) != null) {
            view.maxPitch = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "vrfov")) != null) {
            view.vrFov = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "righteye")) != null) {
            view.rightEye = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "viewmode")) != null) {
            view.viewMode = parser.getAttributeValue(null, "viewmode");
        }
        // Unlike the "true"-only checks elsewhere, Boolean.parseBoolean ignores case, so "TRUE"
        // also enables the gyro. Any other text gives false.
        if ((text = parser.getAttributeValue(null, "gyroEnable")) != null) {
            view.gyroEnabled = Boolean.parseBoolean(parser.getAttributeValue(null, "gyroEnable"));
        }
        panoramaData.view = view;

        // skip view
        parser.require(XmlPullParser.START_TAG, namespace, "view");
        // Consumes events up to the view element's own close, skipping any child elements whole.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            skipElement(parser);
        }
    }

    /**
     * Builds a Hotspot from the element's attributes and appends it to the scene's hotspot list.
     * Each hotspot element adds one entry, duplicates included, in document order.
     */
    private void parseHotspot(PanoramaData panoramaData, XmlPullParser parser) throws IOException, XmlPullParserException {
        // hotspot
        Hotspot hotspot = new Hotspot();
        hotspot.name = parser.getAttributeValue(null, "name");

        String text;
        if ((text = parser.getAttributeValue(null, "ath")) != null) {
            hotspot.horizontalAngle = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "atv")) != null) {
            hotspot.verticalAngle = Float.parseFloat(text);
            // The vertical angle is stored negated. For example, atv="15" is kept as -15.
            hotspot.verticalAngle = -hotspot.verticalAngle;
        }
        if ((text = parser.getAttributeValue(null, "nextath")) != null) {
            hotspot.posX = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "nextatv")) != null) {
            hotspot.posY = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "nextfov")) != null) {
            hotspot.posZ = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "alpha")) != null) {
            hotspot.alpha = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "scale")) != null) {
            hotspot.scale = Float.parseFloat(text);
        }
        if ((text = parser.getAttributeValue(null, "yoffset")) != null) {
            hotspot.depth = Float.parseFloat(text);
        }

        hotspot.extra = parser.getAttributeValue(null, "locdata");
        hotspot.eventType = parser.getAttributeValue(null, "eventtype");
        hotspot.eventArg = parser.getAttributeValue(null, "eventarg");
        hotspot.style = parser.getAttributeValue(null, "style");
        hotspot.styleArg = parser.getAttributeValue(null, "stylearg");

        // The flags below are true only for the exact text "true". A missing attribute gives
        // false.
        text = parser.getAttributeValue(null, "hidden");
        if (text != null && text.equals("true")) {
            hotspot.selected = true;
        } else {
            hotspot.selected = false;
        }

        text = parser.getAttributeValue(null, "checkrange");
        if (text != null && text.equals("true")) {
            hotspot.checkRange = true;
        } else {
            hotspot.checkRange = false;
        }

        text = parser.getAttributeValue(null, "isvrtiles");
        if (text != null && text.equals("true")) {
            hotspot.clicked = true;
        } else {
            hotspot.clicked = false;
        }

        // Added before the require check below. If that check throws, the hotspot is already in
        // the list, but parseScene then drops the whole scene.
        panoramaData.hotspots.add(hotspot);

        // skip hotspot
        parser.require(XmlPullParser.START_TAG, namespace, "hotspot");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            skipElement(parser);
        }
    }

    /**
     * Reads the url, volume and autoplay flag from a backgroundmusic element. If a scene has
     * several, the last one read wins.
     */
    private void parseBackMusic(PanoramaData panoramaData, XmlPullParser parser) throws IOException, XmlPullParserException {
        // backgroundmusic
        BackMusic backMusic = new BackMusic();
        backMusic.url = parser.getAttributeValue(null, "url");

        String text;
        if ((text = parser.getAttributeValue(null, "volume")) != null) {
            backMusic.volume = Float.parseFloat(text);
        }

        // Autoplay is on only when isautoplay is exactly "true". A missing or differently cased
        // value turns it off.
        text = parser.getAttributeValue(null, "isautoplay");
        if (text != null && text.equals("true")) {
            backMusic.isAutoplay = true;
        } else {
            backMusic.isAutoplay = false;
        }

        panoramaData.backgroundMusic = backMusic;

        // skip backgroundmusic
        parser.require(XmlPullParser.START_TAG, namespace, "backgroundmusic");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            skipElement(parser);
        }
    }

    /**
     * Moves past the current element and all of its descendants. It returns with the parser on
     * that element's matching end tag, so the caller's loop resumes at the next sibling.
     */
    private void skipElement(XmlPullParser parser) {
        try {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                // This exception is not caught below. The shown callers only reach here after
                // confirming a start tag.
                throw new IllegalStateException();
            }
            // The depth counter tracks nesting. For <a><b/></a>, starting at a: <b> makes it 2,
            // </b> brings it back to 1, and </a> brings it to 0, which stops the loop.
            int depth = 1;
            while (depth != 0) {
                switch (parser.next()) {
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.START_TAG:
                        depth++;
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
