package com.player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.player.data.panoramas.PanoramaData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerDataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createsDefaultSavesAndParsesItBack() throws Exception {
        ManagerData data = new ManagerData().createDefault();
        PanoramaData scene = data.scenes.scenes.get(0);
        assertEquals("http://127.0.0.1:18080/data/banhusha.mp3", scene.backgroundMusic.url);
        assertEquals(60f, scene.view.fov, 0f);
        assertEquals(1, scene.hotspots.size());

        File file = folder.newFile("tour.xml");
        assertTrue(data.save(file));
        ManagerData read = ManagerData.parseXml(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        PanoramaData readScene = read.scenes.scenes.get(0);
        assertEquals(scene.backgroundMusic.url, readScene.backgroundMusic.url);
        assertEquals(170f, readScene.view.maxFov, 0f);
        assertEquals(30f, readScene.hotspots.get(0).horizontalAngle, 0f);
        assertTrue(read.settings.enableVr);

        assertNull(ManagerData.parseXml("<DetuVr><settings/></DetuVr>"));
    }

    @Test
    public void acceptsAMusicUrlWithAQueryAndAViewWithoutSomeAttributes() {
        String musicUrl = ManagerData.musicUrl;
        ManagerData.musicUrl = musicUrl + "?a=1&b=2";
        try {
            assertEquals(musicUrl + "?a=1&b=2", new ManagerData().createDefault().scenes.scenes.get(0).backgroundMusic.url);
        } finally {
            ManagerData.musicUrl = musicUrl;
        }

        ManagerData data = ManagerData.parseXml("<DetuVr><settings init='s' initmode='default' enablevr='true' title='t'/>"
                + "<scenes><scene name='s' title='t' thumburl=''><view hlookat='10' vlookat='0' fov='70'/>"
                + "<image type='sphere' url='a.jpg'/><preview url='p.jpg'/></scene></scenes></DetuVr>");
        assertEquals(70f, data.scenes.scenes.get(0).view.fov, 0f);
        assertEquals(130f, data.scenes.scenes.get(0).view.maxFov, 0f);
    }
}
