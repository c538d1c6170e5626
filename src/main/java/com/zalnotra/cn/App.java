/*
 * The Application. It holds the signed-in user (App.user, App.currentUser and App.userInfo are
 * all User.getInstance()), the friend list, the avatar being edited, and the server addresses,
 * which it reads at start from the settings resource (res/values/settings.xml). Incoming IM messages
 * go to MyReceiveMessageListener (a notification) unless a chat screen has put its own listener.
 */
package com.zalnotra.cn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import bf.cloud.android.base.BFYConst;

import com.lzy.okhttputils.OkHttpUtils;
import com.player.data.ManagerData;
import com.zalnotra.cn.Realm.AddFriendRealmMigration;
import com.zalnotra.cn.domain.Friend;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.filedownloader.download.DownLoadManager;
import com.zalnotra.cn.filedownloader.download.DownLoadService;
import com.zalnotra.cn.interfaces.MyReceiveMessageListener;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.rong.imlib.RongIMClient;

public class App extends Application {
    private static App instance;

    public static final User user = User.getInstance();
    public static final User currentUser = user;
    public static final User userInfo = user;
    public static List<Friend> friends = new ArrayList<>();
    public static Bitmap defaultAvatar;

    public static String baseUrl;
    public static String apiPath;
    public static String basePath;
    public static String apiPrefix;
    public static String javaApiUrl;
    public static String avatarUploadUrl;
    public static String shareUrl;
    public static String downloadTestUrl;

    private DownLoadManager downLoadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkHttpUtils.init(this);
        baseUrl = getString(R.string.base_url);
        apiPath = getString(R.string.api_path);
        basePath = getString(R.string.base_path);
        apiPrefix = getString(R.string.api_prefix);
        javaApiUrl = getString(R.string.java_api_url);
        avatarUploadUrl = getString(R.string.avatar_upload_url);
        shareUrl = getString(R.string.share_url);
        downloadTestUrl = getString(R.string.download_test_url);
        ManagerData.musicUrl = getString(R.string.pano_music_url);
        BFYConst.BARRAGE_SERVER_URL = getString(R.string.barrage_url);
        BFYConst.BARRAGE_SERVER_PORT = getResources().getInteger(R.integer.barrage_port);
        BFYConst.STAT_SERVER_URL = getString(R.string.stat_url);
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(1)
                .migration(new AddFriendRealmMigration()).build());
        startService(new Intent(this, DownLoadService.class));
        RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());
    }

    /** The one download manager, shared with DownLoadService. */
    public static DownLoadManager getDownLoadManager() {
        if (instance.downLoadManager == null) {
            instance.downLoadManager = new DownLoadManager(instance);
        }
        return instance.downLoadManager;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static String getCurrentProcessName(Context context) {
        return Application.getProcessName();
    }
}
