/*
 * Maps the DetuVr XML document to a settings element and a scenes element using Simple XML, and
 * builds a one-scene default document from a fixed template. parseXml reads any XML string into a
 * new instance. createDefault fills the music placeholder of the template and parses the result.
 * save writes an instance back to a file. Read and write errors are printed and returned as null
 * or false rather than thrown.
 */
package com.player.data;

import android.text.TextUtils;

import com.player.data.panoramas.Scenes;

import java.io.File;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

/**
 * strict = false makes the parser skip elements and attributes that have no matching field instead
 * of failing on them.
 */
@Root(name = "DetuVr", strict = false)
public class ManagerData {

    @Element(name = "settings")
    public Settings settings;

    @Element(name = "scenes")
    public Scenes scenes;

    /**
     * These two fields carry no annotation, so Persister neither reads nor writes them.
     */
    public boolean isDefault;

    public String title;

    /** Url of the template's background music: the setting pano_music_url, which App reads at start. */
    public static String musicUrl = "";

    /**
     * Token inside the template's backgroundmusic url attribute; createDefault replaces it before
     * parsing.
     */
    final static String MUSIC_URL = "{musicurl}";

    final static String TEMPLATE_XML = "<?xml version='1.0' encoding='UTF-8' ?>" +
            "<DetuVr>" +
                "<settings init='%s' initmode='default' enablevr='true' title='%s'></settings>" +
                "<scenes>" +
                    "<scene name='%s' title='%s' thumburl='%s'>" +
                        " <view hlookat='0' vlookat='0' fov='60' vrfov=\"95\" vrz=\"0.5\" righteye=\"0.2\" maxfov=\"170\"  gyroEnable=\"false\" viewmodel=\"default\" />" +
                        "<hotspot alpha='100' scale='1' name='%s' ath='30' atv='30' eventtype='%s' eventarg='%s' style='%s' stylearg='%s' />" +
                        "<preview url='%s' /> " +
                        "<image type='%s' url='%s'/> " +
                        "<backgroundmusic  url=\"" + MUSIC_URL + "\" volume=\"20\" isautoplay=\"false\" />" +
                "</scene>" +
                "</scenes>" +
            "</DetuVr>";

    /**
     * Returns null on any failure, including a document that lacks the required settings or scenes
     * element.
     */
    public static ManagerData parseXml(String content) {
        try {
            Persister persister = new Persister();
            ManagerData managerData = persister.read(ManagerData.class, content);
            return managerData;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //创建默认数据
    public ManagerData createDefault(){
        // htmlEncode escapes quotes, ampersands and angle brackets, so the url cannot end the
        // double-quoted attribute early. For example, a url containing & is written as &amp;, and
        // the parser turns it back into & when reading. The result is a new object; this instance
        // is not changed.
        return parseXml(TEMPLATE_XML.replace(MUSIC_URL, TextUtils.htmlEncode(musicUrl)));
    }


    /**
     * Returns true only when write finishes without an exception.
     */
    public boolean save(File outFile) {
        try {
            Persister persister = new Persister();
            persister.write(this, outFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
