/*
 * Singleton that sits between callers and the P2P MediaCenter: it creates net and local Video
 * objects, picks BFStream objects by definition, and runs play, download, stop and delete
 * requests. Public start and stop calls only build a Message and hand it to the inner
 * ManagerHandlerThread, whose callback runs the matching *Async method on one background thread,
 * so streams are created and destroyed in request order and off the caller's thread. Two inner
 * StreamMessageListener objects turn stream callbacks into PlayListener and DownloadListener
 * events. mVideoList holds local videos, first filled by a scan once MediaCenter reports init
 * success, and mBusyList holds streams with a download in progress; both are copy-on-write lists
 * because caller threads read them while the worker thread changes them.
 */
package bf.cloud.android.playutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.modules.p2p.LocalVideo;
import bf.cloud.android.modules.p2p.MediaCenter;
import bf.cloud.android.modules.p2p.NetVideo;
import bf.cloud.android.modules.p2p.Video;
import bf.cloud.android.utils.BFYNetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered with MediaCenter in init, so onInitSuccess and onInitFailed arrive here.
 */
public class VideoManager implements MediaCenter.BFP2PListener {

	private static final String TAG = VideoManager.class.getSimpleName();
	/**
	 * Set by getInstance and cleared by release; static, so one manager serves the whole process.
	 */
	private static VideoManager       mVideoManager  = null;
	/**
	 * Fetched once in init and kept even after release clears mVideoManager.
	 */
	private static MediaCenter        mMediaCenter   = null;
	/**
	 * Holds the application context, so the static singleton does not keep an Activity alive.
	 */
	private        Context            mContext       = null;

	/**
	 * Streams whose download was started by startDownloadAsync; they are removed by
	 * stopDownloadAsync or when their video is deleted. getStream and startPlay scan this list to
	 * reuse or stop a download of the same video and definition.
	 */
	private        CopyOnWriteArrayList<BFStream>     mBusyList                 = new CopyOnWriteArrayList<BFStream>();
	/**
	 * Rebuilt by scanLocalVideos, extended when a store-mode-0 stream starts downloading, and
	 * reduced by popLocalVideoFromList; createVideo reuses entries here by URL.
	 */
	private        CopyOnWriteArrayList<Video>  mVideoList = new CopyOnWriteArrayList<Video>();
	private        PlayListener             mPlayListener  = null;
	private        LocalVideoListener  mVideoListener = null;
	private        DownloadListener    mDownloadListener   = null;
	/**
	 * Background looper thread that runs every queued request; null after release.
	 */
	private        ManagerHandlerThread        mHandlerThread = null;
	/**
	 * Fallback rule used by getStreamInfoHandleByDefinition when no stream matches the requested
	 * definition.
	 */
	private        ExpectedDefinitionMode      mDefinitionMode = ExpectedDefinitionMode.HIGHER;

	/**
	 * getErrorCode also returns this for any native code outside its switch, including 0.
	 */
	public static final int ERROR_NO_ERROR                                = 0x00;

	/**下载启动:创建下载任务失败*/
	public static final int ERROR_CREATE_DOWNLOAD_TASK_FAILED             = 0xc8;
	/**下载启动:开启任务失败*/
	public static final int ERROR_CREATE_START_DOWNLOAD_TASK_FAILED       = 0xc9;
	/**停止下载任务失败*/
	public static final int ERROR_CREATE_STOP_DOWNLOAD_TASK_FAILED        = 0xca;
	/**创建下载失败*/
	public static final int ERROR_CREATE_DOWNLOAD_FAILED                  = 0xcb;
	/**下载停止:停止下载消息失败*/
	public static final int ERROR_DESTORY_DOWNLOAD_TASK_FAILED            = 0xcc;
	/**删除视频资源失败*/
	public static final int ERROR_VIDEO_DELETE_FAILED                     = 0xcd;
	/**视频没有下载完成*/
	public static final int ERROR_VIDEO_DID_NOT_DOWNLOAD_COMPLETED        = 0xce;

	/**媒体中心初始化失败*/
	public static final int ERROR_MEDIA_CENTER_INIT_FAILED                = 0x3e8;
	/**媒体播放无效参数**/
	public static final int ERROR_MEDIA_CENTER_INVALID_PARAM              = 0x3e9;
	/**无效的媒体handle*/
	public static final int ERROR_MEDIA_CENTER_INVALID_HANDLE             = 0x3ea;
	//媒体中心初始化出错
	public static final int ERROR_MEDIA_CENTER_INIT_ERROR                 = 0x3eb;
	/**端口映射失败*/
	public static final int ERROR_PORT_BIND_FAILED                        = 0x3ec;
	/**无效的流handle*/
	public static final int ERROR_INVALID_STREAM_ID                       = 0x3ed;
	/**生成播放地址错误*/
	public static final int ERROR_GENERATE_URL_FAILED                     = 0x3ee;
	/**无效的播放地址*/
	public static final int ERROR_INVALID_URL                             = 0x3ef;
	/**存储空间不足*/
	public static final int ERROR_NOT_ENOUGH_SPACE                        = 0x3f0;
	/**读写文件失败*/
	public static final int ERROR_FILE_IO_ERROR                           = 0x3f1;
	/**内存分配失败*/
	public static final int ERROR_ALLOC_MEMORY_FAILED                     = 0x3f2;
	/**获取播放需要的资源信息错误*/
	public static final int ERROR_GET_MOVIE_INFO_FAILED                   = 0x3f3;
	/**Exo播放器解码错误*/
	public static final int ERROR_EXOPLAYER_DECODE_FAILED                 = 0x3f4;
	/**P2P直播源还没准备好*/
	public static final int ERROR_P2P_NO_DATA_SOURCE                      = 0xbbe;
	/**指定频道已关闭*/
	public static final int ERROR_P2P_LIVE_ENDED                          = 0xbc1;
	/**指定频道直播未开始*/
	public static final int ERROR_P2P_LIVE_NOT_BEGIN                      = 0xbc2;

	/**MOVIE信息中缺少指定文件*/
	public static final int ERROR_MEDIA_MOVIE_INFO_NOT_FOUND              = 0x7d5;
	/**拒绝访问播放地址*/
	public static final int ERROR_MEDIA_MOVIE_INFO_FORBIDDEN              = 0x7d8;
	/**直播已结束*/
	public static final int ERROR_MEDIA_MOVIE_INFO_LIVE_ENDED             = 0x7d6;
	/**拒绝播放该视频*/
	public static final int ERROR_MEDIA_MOVIE_INFO_UNAUTHORIZED           = 0x7d9;
	/**媒体播放错误*/
	public static final int ERROR_MEDIA_PLAYER_ERROR                      = 0x3f8;
	/**2G/3G网络会阻止播放*/
	public static final int ERROR_MOBILE_NO_PLAY                          = 0x3f7;
	/**网络错误*/
	public static final int ERROR_NO_NETWORK                              = 0x3f6;
	/**软解码失败*/
	public static final int ERROR_SOFT_DECODE_FAILED                      = 0x3f5;
	/**2G/3G网络会阻止下载*/
	public static final int ERROR_MOBILE_NO_DOWNLOAD                      = 0x3f9;
	/**点播下载不存在*/
	public static final int ERROR_MEDIA_CENTER_VIDEO_NOT_DOWNLOAD_COMPLETED = 0xc1c;


	/* error code range */
	public static final int ERROR_PLAYER_ERROR_MAX                        = 0x7cf;//player error
	/**
	 * Every value getErrorCode produces, from 0x3e8 up to 0x3f2, falls inside this player range of
	 * 0x3e8 to 0x7cf.
	 */
	public static final int ERROR_PLAYER_ERROR_MIN                        = 0x3e8;//player error
	public static final int ERROR_MEDIA_INFO_ERROR_MAX                    = 0xbb7;//movie error
	/**
	 * For example, ERROR_MEDIA_MOVIE_INFO_NOT_FOUND (0x7d5) lies between 0x7d0 and 0xbb7.
	 */
	public static final int ERROR_MEDIA_INFO_ERROR_MIN                    = 0x7d0;//movie error
	public static final int ERROR_P2P_ERROR_MAX                           = 0xf9f;//p2p error
	/**
	 * The range 0xbb8 to 0xf9f contains ERROR_P2P_NO_DATA_SOURCE, ERROR_P2P_LIVE_ENDED and
	 * ERROR_P2P_LIVE_NOT_BEGIN.
	 */
	public static final int ERROR_P2P_ERROR_MIN                           = 0xbb8;//p2p error


	/**下载启动*/
	public static final int EVENT_DOWNLOAD_STARTED                        = 0x65;
	/**下载完成*/
	public static final int EVENT_DOWNLOAD_COMPLETED                      = 0x66;
	/**下载大小改变*/
	public static final int EVENT_DOWNLOAD_DOWNLOAD_SIZE_CHANGED          = 0x67;
	/**开始播放*/
	public static final int EVENT_PLAY_STARTED                            = 0x68;
	/**删除视频成功*/
	public static final int EVENT_VIDEO_DELETED_SUCCESS                   = 0x68;


	/**本地视频下载&播放 模式，期望清晰度模式*/
	public static enum ExpectedDefinitionMode {
		/**找不到指定清晰度时使用最高清*/
		HIGHER(0),
		/**找不到指定清晰度时使用最低清*/
		lOWER(1);

		/**
		 * getStreamInfoHandleByDefinition compares the enum constant itself, so this number is not
		 * read in this class.
		 */
		int mode = 0;

		private ExpectedDefinitionMode(int mode) {
			this.mode = mode;
		}
	}

	/**下载播放器，回调事件接口*/
	public static interface DownloadListener {
		/**
		 * Receives the EVENT_DOWNLOAD_* codes sent by mManagerDownloadListener.
		 */
		public void onDownloadEvent(BFStream localStream, int eventCode);
		/**
		 * Receives either ERROR_MOBILE_NO_DOWNLOAD or a getErrorCode result from
		 * startDownloadAsync.
		 */
		public void onDownloadError(BFStream localStream, int errorCode);

	}

	/**播放器，回调事件接口*/
	public static interface PlayListener {
		/**
		 * Called with EVENT_PLAY_STARTED either straight from startPlayAsync or from
		 * mManagerPlayListener once data has arrived.
		 */
		public void onPlayEvent(BFStream localStream, int eventCode);
		/**
		 * Codes reported from startPlayAsync pass through getErrorCode; codes reported from stream
		 * callbacks arrive as the stream gave them.
		 */
		public void onPlayError(BFStream localStream, int errorCode);
	}

	/**
	 * 流对象获取方式
	 * 当获取流对象时，不同的获取方式得到的流对象只适于特定的执行逻辑。*/
	public static enum StreamType {
		/**
		 * 该方式获取的流对象用于播放
		 * */
		STREAM_FOR_PLAY(0),
		/**
		 * 该方式获取的流对象用于下载*/
		STREAM_FOR_DOWNLOAD(1);

		/**
		 * getStream branches on the enum constant, so this number is not read in this class.
		 */
		int type = 0;

		private StreamType(int type) {
			this.type = type;
		}
	}

	/**
	 * Private, so getInstance is the only way in; init registers the P2P listener and starts the
	 * worker thread before the instance is returned.
	 */
	private VideoManager(Context context) {
		mContext = context.getApplicationContext();
		init();
	}

	/**
	 * A fresh NetVideo is built on every call; createVideo calls this only when no local video has
	 * the URL.
	 */
	private NetVideo createNetVideo(String url, String pdtKey, Video.VideoListener videoListener) {
		NetVideo video = new NetVideo(url, pdtKey, videoListener);
		return video;
	}

	/**将P2P错误代码转换成播放器可以识别的错误代码*/
	private int getErrorCode(int ret) {
		// Starts as ERROR_NO_ERROR, so codes not listed below, such as -7, -9 or any positive
		// value, map to 0.
		int error = ERROR_NO_ERROR;
		// Maps negative native return codes to the ERROR_* constants; for example, -8 becomes
		// ERROR_GENERATE_URL_FAILED (0x3ee) and -11 becomes ERROR_NOT_ENOUGH_SPACE.
		switch (ret) {
		/**错误代码 -1：媒体中心初始化失败*/
		case -1:
			error = ERROR_MEDIA_CENTER_INIT_FAILED;
			break;
		/**错误代码 -2：媒体播放无效参数*/
		case -2:
			error = ERROR_MEDIA_CENTER_INVALID_PARAM;
			break;
		/**错误代码 -3：无效的媒体Handle*/
		case -3:
			error = ERROR_MEDIA_CENTER_INVALID_HANDLE;
			break;
		/**错误代码 -4：媒体中心初始化出错*/
		case -4:
			error = ERROR_MEDIA_CENTER_INIT_ERROR;
			break;
		/**错误代码 -5：端口映射失败*/
		case -5:
			error = ERROR_PORT_BIND_FAILED;
			break;
		/**错误代码 -6：无效的流handle*/
		case -6:
			error = ERROR_INVALID_STREAM_ID;
			break;
		/**错误代码 -8：生成URL错误*/
		case -8:
			error = ERROR_GENERATE_URL_FAILED;
			break;
		/**错误代码 -10：无效的URL*/
		case -10:
			error = ERROR_INVALID_URL;
			break;
		/**错误代码 -11：存储空间不足*/
		case -11:
			error = ERROR_NOT_ENOUGH_SPACE;
			break;
		/**错误代码 -12：读写文件失败*/
		case -12:
			error = ERROR_FILE_IO_ERROR;
			break;
		/**错误代码 -13：分配内存失败*/
		case -13:
			error = ERROR_ALLOC_MEMORY_FAILED;
			break;
		default:
			break;
		}
		return error;
	}

	public static VideoManager getInstance(Context context) {
		// Locking on the class makes the null check and the construction one step, so concurrent
		// first calls build a single manager; once the instance exists, the context argument is
		// ignored.
		synchronized (VideoManager.class) {
			if (mVideoManager == null) {
				mVideoManager = new VideoManager(context);
			}
			return mVideoManager;
		}
	}

	/**
	 * Returns the stream-info handle whose definition equals the requested one, otherwise a
	 * fallback chosen by mDefinitionMode. It returns 0 when the video is null or has no handles,
	 * and getStream treats 0 as meaning none.
	 */
	private int getStreamInfoHandleByDefinition(Video video, String defination) {
		int streamHandle = 0;

		if(video == null) {
			return streamHandle;
		}

		int[] handles = video.getStreamInfoHandles();

		if (handles == null || handles.length == 0) {
			return streamHandle;
		}

		for (int i = 0; i < handles.length; i++) {
			// Each handle is looked up in MediaCenter to read its definition, and the first exact
			// match wins.
			MediaCenter.StreamInfo streamInfo = mMediaCenter.getStreamInfo(handles[i]);
			// A null or empty definition never matches, so it always goes to the mode fallback.
			if (defination != null && defination.length() != 0 && defination.equals(streamInfo.definition)) {
				streamHandle = streamInfo.StreamInfoHandle;
				break;
			}
		}

		// With handles [h1, h2, h3] and no match, HIGHER picks h3 (the last) and lOWER picks h1
		// (the first).
		if (streamHandle == 0) {
			if (mDefinitionMode == ExpectedDefinitionMode.HIGHER) {
				streamHandle = handles[handles.length - 1];
			} else {
				streamHandle = handles[0];
			}
		}

		return streamHandle;
	}

	/**
	 * Linear search of mVideoList by exact URL; returns the first match, or null, and leaves the
	 * list unchanged.
	 */
	private Video getVideoFromList(String url) {
		Video video = null;
		for (int i = 0; i < mVideoList.size(); i++) {
			video = mVideoList.get(i);
			Log.d(TAG, "video.getUrl().equals(url):" + video.getUrl().equals(url));
			if (video.getUrl().equals(url)) {
				return video;
			}
		}

		return null;
	}

	/**
	 * Runs once, from the constructor. The worker thread is named from this object's toString and
	 * started here; messages sent before its looper is ready are buffered by ManagerHandlerThread.
	 */
	private void init() {
		if (mMediaCenter == null) {
			mMediaCenter = MediaCenter.getInstance();
		}
		// Once registered, MediaCenter's init success reaches onInitSuccess, which queues the
		// first local-video scan.
		MediaCenter.registP2PListener(this);


		mHandlerThread = new VideoManager.ManagerHandlerThread(toString(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
	}

	/**
	 * Like getVideoFromList, but also removes the first URL match from mVideoList; removing by
	 * index inside the loop is fine because the method returns right after.
	 */
	private Video popLocalVideoFromList(String url) {
		for(int i = 0; i < mVideoList.size(); i ++) {
			Video video = mVideoList.get(i);
			if(video.getUrl().equals(url)) {
				mVideoList.remove(i);
				return video;
			}
		}
		
		return null;
	}

	/**
	 * Runs on the worker thread. It takes the video out of mVideoList, destroys and drops every
	 * busy stream for that URL, removes the media from MediaCenter, releases the video, and then
	 * notifies mVideoListener. An unknown URL does nothing and fires no callback.
	 */
	private void removeLocalVideoAsync(String url) {
		Video video = popLocalVideoFromList(url);
		if(video == null) {
			return;
		}
		
		for(int i = 0; i < mBusyList.size(); i ++) {
			BFStream stream = mBusyList.get(i);
			if(stream.getVideo().getUrl().equals(url)) {
				stream.destoryStream();
				mBusyList.remove(stream);
				// Moves the index back because remove shifted the later elements down; without
				// this, the stream after a removed one would be skipped.
				i--;
			}
		}
		
		// The video's busy streams were destroyed above, so none of them remain when its media is
		// removed here.
		mMediaCenter.removeLocalVideo(video.getMediaHandle());
		video.release();
		
		if(mVideoListener != null) {
			mVideoListener.onChanged(mVideoList);
		}
	}
	
	/**
	 * Clears mVideoList, then wraps the local media handle at each MediaCenter index in a
	 * LocalVideo. Any videos added earlier are dropped; it is called only from the SCAN message
	 * queued on init success.
	 */
	private void scanLocalVideos() {
		Log.d(TAG, "mMediaCenter.getMediaCount() : " + mMediaCenter.getMediaCount());
		mVideoList.clear();
		for (int i = 0; i < mMediaCenter.getMediaCount(); i++) {
			int mediaHandle = mMediaCenter.getLocalMediaInfoHandle(i);
			Log.d(TAG, "mediaHandle:" + mediaHandle);
			LocalVideo video = new LocalVideo(mediaHandle, mVideoManager);
			mVideoList.add(video);
		}
	}

	/**
	 * Worker-thread half of startDownload. It resets a busy stream and attaches the download
	 * listener, then refuses network states 2 and 4 and skips completed streams. Otherwise it
	 * creates and starts the stream and records it in both the video's local stream list and
	 * mBusyList.
	 */
	private void startDownloadAsync(BFStream stream) {
		Log.d(TAG, "startDownloadAsync");
		// A stream that is already busy is destroyed first, so createStream below starts it again
		// from scratch.
		if (stream.isBusy()) {
			stream.destoryStream();
		}
		// Callbacks for this task go to mManagerDownloadListener.
		stream.registStreamListener(mManagerDownloadListener);
		
		// 网络类型 2 和 4 下不允许下载
		int networkState = BFYNetworkUtil.detectNetwork(mContext);
		// For these network states the listener gets ERROR_MOBILE_NO_DOWNLOAD, and the stream is
		// never created.
		if(networkState == 2 || networkState == 4) {
			if(mDownloadListener != null) {
				mDownloadListener.onDownloadError(stream, ERROR_MOBILE_NO_DOWNLOAD);
			}
		} else {
			// A completed stream is left as it is, and no event or error is sent for it.
			if (stream.isDownloadCompleted()) {
				Log.d(TAG, "video exists");
			} else {
				int ret = stream.createStream();
				if (ret < 0) {
					if (mDownloadListener != null) {
						mDownloadListener.onDownloadError(stream, getErrorCode(ret));
					}
				} else {
					ret = stream.startDownload();
					if (ret != 0) {
						if (mDownloadListener != null) {
							mDownloadListener.onDownloadError(stream, getErrorCode(ret));
						}
					} else {
						// Both lists are checked before adding, so restarting the same stream
						// never adds it twice.
						CopyOnWriteArrayList<BFStream> localStreams = stream.getVideo().getLocalStreamList();
						if (!localStreams.contains(stream)) {
							localStreams.add(stream);
						}
						
						if (!mBusyList.contains( stream )) {
							mBusyList.add( stream );
						}
					}
				}
			}
		}
	}

	/**
	 * Worker-thread half of startPlay. In store mode 1 the stream is created and its download
	 * started, and mManagerPlayListener starts playback later. In any other mode the stream is
	 * created and played at once, and EVENT_PLAY_STARTED is fired.
	 */
	private void startPlayAsync(BFStream stream) {
		stream.registStreamListener(mManagerPlayListener);
		if (stream.isBusy()) {
			stream.destoryStream();
		}
		
		if (stream.getStreamStoreMode() == 1) {
			int ret = stream.createStream();
			if (ret < 0) {
				if (mPlayListener != null) {
					mPlayListener.onPlayError(stream, getErrorCode(ret));
				}
			} else {
				// Playback is not started here; onDownloading or onDownloadCompleted starts it
				// once data arrives.
				ret = stream.startDownload();
				if (ret < 0 && mPlayListener != null) {
					mPlayListener.onPlayError(stream, getErrorCode(ret));
				}
			}
		} else {
			int ret = stream.createStream();
			if(ret < 0) {
				if (mPlayListener != null) {
					mPlayListener.onPlayError(stream, getErrorCode(ret));
				}
			} else {
				ret = stream.startPlay();
				if(ret < 0 && mPlayListener != null) {
					mPlayListener.onPlayError(stream, getErrorCode(ret));
				} else {
					if( mPlayListener != null ) {
						mPlayListener.onPlayEvent(stream, EVENT_PLAY_STARTED);
					}
				}
			}
		}
	}

	/**
	 * Destroys the stream and drops it from mBusyList. The stream stays in its video's local
	 * stream list, so startAllPendingDownloadTask can resume it if it is not completed.
	 */
	private void stopDownloadAsync(BFStream stream) {
		Log.d(TAG, "stopDownloadAsync " + stream.getVideo().getVideoName() + " " + stream.getCurrentDefinition());
		stream.destoryStream();
		
		if (mBusyList.contains(stream)) {
			mBusyList.remove(stream);
		}
	}

	/**
	 * Only destroys the stream and leaves mBusyList untouched; a null stream is ignored.
	 */
	private void stopPlayAsync(BFStream stream) {
		if (stream != null) {
			stream.destoryStream();
		}
	}

	/**
	 * Turns callbacks for streams started by startPlayAsync into PlayListener calls; size changes
	 * are ignored.
	 */
	private BFStream.StreamMessageListener mManagerPlayListener = new BFStream.StreamMessageListener() {
		
		@Override
		public void onDownloadSizeChanged(BFStream stream) {
		}
		
		@Override
		public void onDownloading(BFStream stream) {
			// Playback starts on a data callback only while the play state is IDLE, so later
			// onDownloading calls do not start it again.
			if (stream.getPlayState() == BFStream.StreamPlayState.IDLE) {
				int ret = stream.startPlay();
				
				if (ret != 0 && mPlayListener != null) {
					// The stream's return value is passed on as it is, without going through
					// getErrorCode.
					mPlayListener.onPlayError(stream, ret);
				} else if (ret == 0 && mPlayListener != null) {
					mPlayListener.onPlayEvent(stream, EVENT_PLAY_STARTED);
				}
			}
		}
		
		@Override
		public void onDownloadFailed(BFStream stream, int error) {
			if (mPlayListener != null) {
				mPlayListener.onPlayError(stream, error);
			}
			
			// Queues a STOP_PLAY message instead of destroying the stream inside this callback.
			stopPlay(stream);
		}
		
		@Override
		public void onDownloadCompleted(BFStream stream) {
			// If the whole download finishes before playback has begun, the download is stopped
			// first and playback started after it; if the stream is already playing, nothing
			// happens.
			if (stream.getPlayState() == BFStream.StreamPlayState.IDLE) {
				int ret = stream.stopDownload();
				if (ret != 0 && mPlayListener != null) {
					mPlayListener.onPlayError(stream, ret);
				} else {
					ret = stream.startPlay();
					if (ret != 0 && mPlayListener != null) {
						mPlayListener.onPlayError(stream, ret);
					} else {
						if (mPlayListener != null) {
							mPlayListener.onPlayEvent(stream, EVENT_PLAY_STARTED);
						}
					}
				}
			}
		}
		
		@Override
		public void onStreamError(BFStream stream, int error) {
			if( mPlayListener != null ) {
				mPlayListener.onPlayError(stream, error);
			}
			stopPlay( stream );
		}
	};
	
	/**
	 * Handles callbacks for streams started by startDownloadAsync. Completion, failure and stream
	 * errors all queue stopDownload, which later removes the stream from mBusyList.
	 */
	private BFStream.StreamMessageListener mManagerDownloadListener = new BFStream.StreamMessageListener() {
		
		@Override
		public void onDownloadSizeChanged(BFStream stream) {
			if(mDownloadListener != null) {
				mDownloadListener.onDownloadEvent(stream, EVENT_DOWNLOAD_DOWNLOAD_SIZE_CHANGED);
			}
		}
		
		@Override
		public void onDownloading(BFStream stream) {
			// When a store-mode-0 stream starts receiving data, its video becomes a local video
			// and is added to mVideoList once.
			if (stream.getStreamStoreMode() == 0) {
				Video video = stream.getVideo();
				if (!mVideoList.contains(video)) {
					mVideoList.add(video);
				}
			}
			
			if(mDownloadListener != null) {
				mDownloadListener.onDownloadEvent(stream, EVENT_DOWNLOAD_STARTED);
			}
		}
		
		@Override
		public void onDownloadFailed(BFStream stream, int error) {
			// Failure queues a stop but sends no DownloadListener error.
			stopDownload(stream);
		}
		
		@Override
		public void onDownloadCompleted(BFStream stream) {
			// The stop is queued before EVENT_DOWNLOAD_COMPLETED is sent, so listeners may see the
			// completion while the STOP_DOWNLOAD message is still pending.
			stopDownload(stream);
			if(mDownloadListener != null) {
				mDownloadListener.onDownloadEvent(stream, EVENT_DOWNLOAD_COMPLETED);
			}
		}
		
		@Override
		public void onStreamError(BFStream stream, int error) {
			stopDownload(stream);
		}
	};

	/**
	 * Reuses a local video with the same URL and calls onVideoPrepared at once, on the caller's
	 * thread. Otherwise it returns a new NetVideo built with pdtKey.
	 */
	public Video createVideo(String url, String pdtKey, Video.VideoListener videoListener) {
		Video video = getVideoFromList(url);
		if(video != null) {
			videoListener.onVideoPrepared(video);
		} else {
			video = createNetVideo(url, pdtKey, videoListener);
		}
		return video;
	}

	/**
	 * Only videos that are not in mVideoList are released; destroying a reused local video leaves
	 * it untouched.
	 */
	public void destoryVideo(Video video) {
		if(video == null) {
			return;
		}
		
		if(!mVideoList.contains(video)) {
			video.release();
		}
	}

	public void enableUpload(boolean enable) {
		if (mMediaCenter != null) {
			mMediaCenter.SetEnableUpload(enable);
		}
	}

	/**
	 * Reads MediaCenter's count directly, so before the first scan it can differ from
	 * mVideoList.size().
	 */
	public int getLocalVideoCount() {
		return mMediaCenter.getMediaCount();
	}

	/**
	 * Returns the live list itself, so callers see later changes.
	 */
	protected CopyOnWriteArrayList<Video> getLocalVideoList() {
		return mVideoList;
	}

	/**
	 * @Description 获得播放或下载用的流
	 * @param definition  清晰度
	 * @return BFStream
	 */
	public BFStream getStream(Video video, String definition, StreamType type, int streamStoreMode) {
		/*
		 * 根据清晰度找到流信息，然后找到第一个满足条件的流
		 * */
		
		BFStream stream = null;
		// For play in store mode 1, a new BFStream is built for the matched stream info. In store
		// mode 0, only an existing, fully downloaded local stream of exactly this definition is
		// returned, otherwise null.
		if (type == StreamType.STREAM_FOR_PLAY) {
			if (streamStoreMode == 1) {
				int streamInfoHandle = getStreamInfoHandleByDefinition(video, definition);
				if (streamInfoHandle == 0) {
					return null;
				}
				MediaCenter.StreamInfo info = mMediaCenter.getStreamInfo(streamInfoHandle);
				if (info != null) {
					stream = new BFStream(video, streamInfoHandle, info, streamStoreMode);
				}
			} else if (streamStoreMode == 0) {
				CopyOnWriteArrayList<BFStream> streamList = video.getLocalStreamList();
				for (BFStream listStream : streamList) {
					// No definition fallback applies here, so a missing definition gives null.
					if (listStream.getCurrentDefinition().equals(definition) == true && listStream.isDownloadCompleted() == true) {
						stream = listStream;
						break;
					}
				}
			}
		} else {
			// For download, store mode 1 returns null. Otherwise an existing local stream of this
			// definition is preferred, then a busy stream of the same video, and only then a new
			// BFStream.
			if (streamStoreMode != 1) {
				CopyOnWriteArrayList<BFStream> streamList = video.getLocalStreamList();
				for (BFStream listStream : streamList) {
					if (listStream.getCurrentDefinition().equals(definition) == true) {
						stream = listStream;
						break;
					}
				}
				
				if (stream == null) {
					for(BFStream busyStream : mBusyList) {
						// The video is compared by reference, so the busy stream must belong to
						// this exact Video object.
						if (video == busyStream.getVideo() && busyStream.getCurrentDefinition().equals(definition)) {
							stream = busyStream;
							break;
						}
					}
				}
			
				if (stream == null) {
					// The lookup may fall back to another definition, so the returned stream's
					// definition can differ from the one requested.
					int streamInfoHandle = getStreamInfoHandleByDefinition(video, definition);
					if (streamInfoHandle == 0) {
						return null;
					}
					MediaCenter.StreamInfo info = mMediaCenter.getStreamInfo(streamInfoHandle);
					if (info != null) {
						stream = new BFStream(video, streamInfoHandle, info, streamStoreMode);
					}
				}
			}
		}
		return stream;
	}

	@Override
	public void onInitFailed(int errorCode) {
		Log.d(TAG, "onInitFailed error:" + errorCode);
	}

	@Override
	public void onInitSuccess() {
		Log.d(TAG, "onInitSuccess");
		// The scan runs on the worker thread; if its looper is not ready yet, the message is
		// buffered and sent once it is.
		mHandlerThread.sendMessageOnLooperPrepared(ManagerHandlerThread.MANAGER_MSG_SCAN_LOCAL_VIDEOS);
	}

	public void registDownloadListener(DownloadListener downlaodListener) {
		mDownloadListener = downlaodListener;
	}

	protected void registLocalVideoListener(LocalVideoListener listener) {
		mVideoListener = listener;
	}

	public void registPlayListener(PlayListener listener) {
		mPlayListener = listener;
	}

	/**
	 * Queues the thread to quit and clears the singleton, so the next getInstance builds a new
	 * manager and thread. Messages queued before the release message are handled first, in order.
	 */
	protected void release() {
		if(mHandlerThread != null) {
			mHandlerThread.sendMessageOnLooperPrepared(ManagerHandlerThread.MANAGER_MSG_RELEASE);
			mHandlerThread = null;
			mVideoManager = null;
		}
	}

	/**
	 * Deletion is asynchronous; mVideoListener.onChanged reports the result from the worker
	 * thread.
	 */
	protected void removeLocalVideo(String url) {
		Message msg = new Message();
		msg.what = ManagerHandlerThread.MANAGER_MSG_REMOVE_VIDEO;
		msg.obj = url;
		mHandlerThread.sendMessageOnLooperPrepared(msg);
	}

	protected void setDataCacheFilePath(String path) {
		if (mMediaCenter != null) {
			MediaCenter.setSettingDataPath(path);
		}
	}

	protected void setExpectedDefinitionMode(ExpectedDefinitionMode model) {
		mDefinitionMode = model;
	}

	/**
	 * Calls startDownload for every unfinished stream of every local video; startDownload itself
	 * skips streams that are not in store mode 0 or not IDLE.
	 */
	public void startAllPendingDownloadTask() {
		for (Video video : mVideoList) {
			List<BFStream> streams = video.getLocalStreamList();
			for(BFStream stream : streams) {
				if(!stream.isDownloadCompleted()) {
					startDownload(stream);
				}
			}
		}
	}

	public void startDownload(BFStream stream) {
		Log.d(TAG, "startDownload stream.getStreamStoreMode() + " + stream.getStreamStoreMode());
		// Only store-mode-0 streams whose download state is IDLE are queued, so repeated calls for
		// a running download are ignored.
		if (stream.getStreamStoreMode() == 0
				&& stream.getDownloadState() == BFStream.StreamDownloadState.IDLE) {
			Message msg = new Message();
			msg.what = ManagerHandlerThread.MANAGER_MSG_START_DOWNLOAD;
			msg.obj = stream;
			
			mHandlerThread.sendMessageOnLooperPrepared(msg);
		}
	}

	/**
	 * @Description 开始播放
	 * */
	public void startPlay(BFStream stream) {
		// In store mode 0, only a completed download can play; otherwise the call fails at once
		// with ERROR_VIDEO_DID_NOT_DOWNLOAD_COMPLETED.
		if (stream.getStreamStoreMode() == 0) {
			//下载未完成时不能播放
			if (!stream.isDownloadCompleted()) {
				if (mPlayListener != null) {
					mPlayListener.onPlayError(stream, ERROR_VIDEO_DID_NOT_DOWNLOAD_COMPLETED);
				}
				return;
			}
		} else {
			//停止同一视频同一清晰度的下载
			for (BFStream busyStream : mBusyList) {
				if(busyStream.getVideo() == stream.getVideo() && busyStream.getCurrentDefinition().equals(stream.getCurrentDefinition())) {
					stopDownload(busyStream);
				}
			}
		}
		
		Message msg = new Message();
		msg.what = ManagerHandlerThread.MANAGER_MSG_START_PLAY;
		msg.obj = stream;
		mHandlerThread.sendMessageOnLooperPrepared(msg);
	}

	public void stopAllDownloadingTask() {
		Log.d(TAG, "stopAllDownloadingTask mBusyStreams.size " + mBusyList.size());
		// Iterates a snapshot, because the actual removal from mBusyList happens later on the
		// worker thread.
		CopyOnWriteArrayList<BFStream> tmpList = (CopyOnWriteArrayList<BFStream>) mBusyList.clone();
		for (int i = 0; i < tmpList.size(); i++) {
			stopDownload(tmpList.get(i));
		}
	}

	public void stopDownload(BFStream stream) {
		Log.d(TAG, "stopDownload");
		// A stream whose download state is IDLE has nothing to stop, so no message is queued.
		if (stream.getDownloadState() == BFStream.StreamDownloadState.IDLE) {
			return;
		}
		
		Message msg = new Message();
		msg.what = ManagerHandlerThread.MANAGER_MSG_STOP_DOWNLOAD;
		msg.obj = stream;
		mHandlerThread.sendMessageOnLooperPrepared(msg);
	}

	/**
	 * Always returns 0, because the stop has only been queued and its result is not known here.
	 */
	public int stopPlay(BFStream stream) {
		Message msg = new Message();
		msg.what = ManagerHandlerThread.MANAGER_MSG_STOP_PLAY;
		msg.obj = stream;
		mHandlerThread.sendMessageOnLooperPrepared(msg);
		
		return 0;
	}

	public void unregistDownloadListener() {
		mDownloadListener = null;
	}

	protected void unregistLocalVideoListener() {
		mVideoListener = null;
	}

	public void unregistPlayListener() {
		mPlayListener = null;
	}

	/**
	 * Buffers messages in mList until onLooperPrepared creates the Handler, so requests made right
	 * after the thread starts are not lost; after that, messages go straight to the handler.
	 */
	private class ManagerHandlerThread extends HandlerThread {
		private static final int MANAGER_MSG_RELEASE = 1000;
		private static final int MANAGER_MSG_START_PLAY = 1001;
		private static final int MANAGER_MSG_STOP_PLAY = 1002;
		private static final int MANAGER_MSG_SCAN_LOCAL_VIDEOS = 1003;
		private static final int MANAGER_MSG_START_DOWNLOAD = 1004;
		private static final int MANAGER_MSG_STOP_DOWNLOAD = 1005;
		private static final int MANAGER_MSG_REMOVE_VIDEO = 1006;
		private Handler handler = null;
		private List<Message> mList = new ArrayList<Message>();
		private boolean isLooperPrepared = false;

		private Handler.Callback mCallback = new Handler.Callback() {

			@Override
			@SuppressLint("NewApi")
			public boolean handleMessage(Message msg) {
				Log.d(TAG, "msg.what " + msg.what);
				switch (msg.what) {
				case MANAGER_MSG_RELEASE:
					// quitSafely exists from API 18 onward; older versions use quit, which drops
					// any messages still pending.
					if(Build.VERSION.SDK_INT >= 18) {
						ManagerHandlerThread.this.quitSafely();
					} else {
						ManagerHandlerThread.this.quit();
					}
					break;
				case MANAGER_MSG_START_PLAY:
					BFStream startPlayStream = (BFStream) msg.obj;
					startPlayAsync(startPlayStream);
					break;
				case MANAGER_MSG_STOP_PLAY:
					BFStream stopPlayStream = (BFStream) msg.obj;
					stopPlayAsync(stopPlayStream);
					break;
				case MANAGER_MSG_START_DOWNLOAD:
					BFStream startDownloadStream = (BFStream) msg.obj;
					startDownloadAsync(startDownloadStream);
					break;
				case MANAGER_MSG_STOP_DOWNLOAD:
					BFStream stopDownloadStream = (BFStream) msg.obj;
					stopDownloadAsync(stopDownloadStream);
					break;
				case MANAGER_MSG_SCAN_LOCAL_VIDEOS:
					Log.d(TAG, "MANAGER_MSG_SCAN_LOCAL_VIDEOS");
					scanLocalVideos();
					if(mVideoListener != null) {
						mVideoListener.onChanged(mVideoList);
					}
					break;
				case MANAGER_MSG_REMOVE_VIDEO:
					String removeUrl = (String) msg.obj;
					removeLocalVideoAsync(removeUrl);
					break;
				default:
					break;
				}
				// Returning false lets the Handler's own handleMessage run as well, which does
				// nothing for a plain Handler.
				return false;
			}
		};
		
		public ManagerHandlerThread(String name, int priority) {
			super(name, priority);
		}

		@Override
		protected synchronized void onLooperPrepared() {
			// Runs on the new thread once its looper exists; buffered messages are sent in arrival
			// order before the flag is set. Synchronized with sendMessageOnLooperPrepared, so a
			// message sent meanwhile from another thread is neither buffered too late nor lost.
			handler = new Handler(getLooper(), mCallback);
			for(Message msg : mList) {
				handler.sendMessage(msg);
			}
			mList.clear();
			
			isLooperPrepared = true;
			
			super.onLooperPrepared();
		}
		
		/**
		 * Overload for messages that carry only a what code.
		 */
		void sendMessageOnLooperPrepared(int msgTag) {
			Message msg = new Message();
			msg.what = msgTag;
			sendMessageOnLooperPrepared(msg);
		}
		
		synchronized void sendMessageOnLooperPrepared(Message msg) {
			if(isLooperPrepared) {
				handler.sendMessage(msg);
			}else {
				mList.add(msg);
			}
		}
	}
	
	/**
	 * Called with the live mVideoList, on the worker thread, after a scan or a removal.
	 */
	public interface LocalVideoListener {
		public void onChanged(List<Video> videoList);
	}
}
