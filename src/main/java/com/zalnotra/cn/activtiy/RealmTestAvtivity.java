/*
 * Reuses the login layout as a manual test bench for AddFriendRealmHelper: each of the three
 * social-login icons triggers one operation on a helper built with the application context. Clicks
 * reach the helper through RxView subscriptions, which call addData, queryData or deleteAll.
 * Results only go to the log; nothing is shown on screen.
 */
package com.zalnotra.cn.activtiy;

import android.os.Bundle;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.Realm.AddFriendRealm;
import com.zalnotra.cn.Realm.AddFriendRealmHelper;
import com.zalnotra.cn.utils.LogUtils;

import java.util.Date;

import rx.functions.Action1;

public class RealmTestAvtivity extends MmBaseActivity {

    private ImageView weixinLoginImage;
    private ImageView qqLoginImage;
    private ImageView xinlangLoginImage;
    private AddFriendRealmHelper realmHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loging);

        weixinLoginImage = (ImageView) findViewById(R.id.img_login_weixin);
        qqLoginImage = (ImageView) findViewById(R.id.img_login_qq);
        xinlangLoginImage = (ImageView) findViewById(R.id.img_login_xinlang);

        realmHelper = new AddFriendRealmHelper(App.getAppContext());


        RxView.clicks(weixinLoginImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                addData();
            }
        });

        RxView.clicks(qqLoginImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                queryData();
            }
        });

        RxView.clicks(xinlangLoginImage).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                realmHelper.deleteAll();
            }
        });

        Date mDate = new Date();
    }

    /**
     * Only logs the tap; no record is written here.
     */
    private void addData() {
        LogUtils.log("点击了添加数据");
    }

    private void queryData() {
        LogUtils.log("点击了查询数据");
        // Runs the same findByUuid query twice: the first result supplies the logged uuid through
        // a(), and the second supplies only the logged count.
        String uuid = realmHelper.findByUuid("987654").first().getUuid();
        LogUtils.log("查询到的数据大小是：" + realmHelper.findByUuid("987654").size());
        LogUtils.log("查询到的数据是：" + uuid);
    }


}
