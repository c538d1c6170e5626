package bf.cloud.android.playutils;

import static bf.cloud.android.playutils.PlayerTest.await;
import static bf.cloud.android.playutils.PlayerTest.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.MediaCenter;
import bf.cloud.android.modules.p2p.Video;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Integer> events = new CopyOnWriteArrayList<Integer>();
	private final List<Integer> errors = new CopyOnWriteArrayList<Integer>();
	private VideoService service;

	@Before
	public void bindService() throws Exception {
		network(context, ConnectivityManager.TYPE_WIFI);
		service = Robolectric.buildService(VideoService.class).create().get();
		service.setDataCacheFilePath(tmp.newFolder("cache").getPath());
	}

	@After
	public void release() {
		VideoManager.getInstance(context).release();
	}

	private Video video(String url) {
		Video[] prepared = new Video[1];
		service.createVideo(url, null, v -> prepared[0] = v);
		await(() -> prepared[0] != null);
		return prepared[0];
	}

	@Test
	public void p2pStreamPlaysFromItsSourceUrl() {
		service.registPlayListener(new VideoManager.PlayListener() {
			public void onPlayEvent(BFStream stream, int event) {
				events.add(event);
			}

			public void onPlayError(BFStream stream, int error) {
				errors.add(error);
			}
		});
		String url = "http://127.0.0.1/vod/film.mp4";
		BFStream stream = service.getStream(video(url), MediaCenter.DEFAULT_DEFINITION,
				VideoManager.StreamType.STREAM_FOR_PLAY, 1);
		service.startPlay(stream);
		await(() -> !events.isEmpty());
		assertEquals(VideoManager.EVENT_PLAY_STARTED, (int) events.get(0));
		assertEquals(url, stream.getPlayUrl());
		assertEquals(BFStream.StreamPlayState.PLAYING, stream.getPlayState());
		service.stopPlay(stream);
		await(() -> stream.getPlayState() == BFStream.StreamPlayState.IDLE);
		assertTrue(errors.isEmpty());
	}

	@Test
	public void offlineDownloadReportsEventsThenLocalLibraryListsAndRemovesIt() throws Exception {
		File source = tmp.newFile("movie.mp4");
		byte[] data = new byte[100000];
		new Random(1).nextBytes(data);
		Files.write(source.toPath(), data);
		service.registDownloadListener(new VideoManager.DownloadListener() {
			public void onDownloadEvent(BFStream stream, int event) {
				events.add(event);
			}

			public void onDownloadError(BFStream stream, int error) {
				errors.add(error);
			}
		});
		List<List<Video>> changes = new CopyOnWriteArrayList<List<Video>>();
		service.registLocalVideoListener(list -> changes.add(new ArrayList<Video>(list)));
		int count = service.getLocalVideoCount();
		String url = source.toURI().toString();
		Video video = video(url);
		BFStream stream = service.getStream(video, MediaCenter.DEFAULT_DEFINITION,
				VideoManager.StreamType.STREAM_FOR_DOWNLOAD, 0);
		service.startDownload(stream);
		await(() -> events.contains(VideoManager.EVENT_DOWNLOAD_COMPLETED));
		assertEquals(VideoManager.EVENT_DOWNLOAD_STARTED, (int) events.get(0));
		assertTrue(events.contains(VideoManager.EVENT_DOWNLOAD_DOWNLOAD_SIZE_CHANGED));
		assertTrue(stream.isDownloadCompleted());

		BFStream local = service.getStream(video, MediaCenter.DEFAULT_DEFINITION, VideoManager.StreamType.STREAM_FOR_PLAY, 0);
		assertNotNull(local);
		service.startPlay(local);
		await(() -> local.getPlayUrl() != null);
		File stored = new File(local.getPlayUrl());
		assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(stored.toPath())));

		assertEquals(count + 1, service.getLocalVideoCount());
		assertTrue(service.getLocalVideoList().contains(video));
		int reported = changes.size();  // the start's scan may have reported (before the download began)
		service.removeLocalVideo(url);
		await(() -> changes.size() > reported);
		assertFalse(changes.get(changes.size() - 1).contains(video));
		assertEquals(count, service.getLocalVideoCount());
		assertFalse(stored.exists());
		assertTrue(errors.isEmpty());
	}

	@Test
	public void downloadIsRefusedOnMobileNetwork() {
		network(context, ConnectivityManager.TYPE_MOBILE);
		service.registDownloadListener(new VideoManager.DownloadListener() {
			public void onDownloadEvent(BFStream stream, int event) {
				events.add(event);
			}

			public void onDownloadError(BFStream stream, int error) {
				errors.add(error);
			}
		});
		Video video = video("http://127.0.0.1/vod/film.mp4");
		service.startDownload(service.getStream(video, null, VideoManager.StreamType.STREAM_FOR_DOWNLOAD, 0));
		await(() -> !errors.isEmpty());
		assertEquals(VideoManager.ERROR_MOBILE_NO_DOWNLOAD, (int) errors.get(0));
		assertTrue(video.getLocalStreamList().isEmpty());
	}

	@Test
	public void failedCreateStreamWithoutListenerStartsNothing() throws Exception {
		Video video = video("servicetype=1&uid=YOUR_UID&fid=YOUR_FILE_ID");
		BFStream stream = service.getStream(video, null, VideoManager.StreamType.STREAM_FOR_DOWNLOAD, 0);
		service.startDownload(stream);
		Thread.sleep(200);
		assertTrue(video.getLocalStreamList().isEmpty());
		assertEquals(BFStream.StreamDownloadState.IDLE, stream.getDownloadState());
	}
}
