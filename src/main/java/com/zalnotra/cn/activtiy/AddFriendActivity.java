/*
 * Puts AddFriendFragment into BaseAcvitity's content area and sets up the title bar: a back icon,
 * a fixed title, and a hidden right view.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.BaseAcvitity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.fragment.AddFriendFragment;

import rx.functions.Action1;

public class AddFriendActivity extends BaseAcvitity {

    private ImageView backButton;

    @Override
    protected void initView() {
        setContentFragment(new AddFriendFragment());

        setLeftIcon(R.mipmap.ic_friend_back);
        setTitleText("添加好友");
        setRightVisibility(View.GONE);

        // Tapping this left icon finishes the activity and returns to the previous screen.
        backButton = (ImageView) findViewById(R.id.img_title_fragment_left);
        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
