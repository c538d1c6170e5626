/*
 * A compound LinearLayout that shows one video's details, its comments with a header row for
 * posting a new one, and two videos picked at random from the same category. The constructors only
 * inflate and wire the layout; nothing is fetched until setBfVod receives a non-null video, which
 * fills the detail text and then starts two async requests, one for comments and one for
 * same-category videos. Their callbacks write the shared fields (bfVod's related picks, date) and
 * update the views on arrival. The send handler reads bfVod's file id, so a video must be set
 * before send is tapped.
 */
package com.zalnotra.cn.views;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.activtiy.PlayAcvtity;
import com.zalnotra.cn.adapter.VodCommentAdapter;
import com.zalnotra.cn.domain.BfVod;
import com.zalnotra.cn.domain.BfVodComment;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.DateUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StringUtils;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.ViewsUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.BfVodCommentUtil;
import com.zalnotra.cn.utils.java_api.BfVodUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class VodInfoView extends LinearLayout {

    private Context mContext;
    private TextView tv_vod_time;
    private TextView tv_vod_duration;
    private TextView tv_vod_category;
    private TextView tv_vod_description;
    private TextView tv_vod_about_one;
    private TextView tv_vod_about_two;
    private ImageView img_vod_about_one;
    private ImageView img_vod_about_two;
    private TextView tv_vod_comment_nums;
    private ListView lv_vod_comment;
    private EditText et_comment;
    private ImageView img_send;

    /**
     * The video whose details and comments are shown; assigned by setBfVod and read by every
     * request below.
     */
    private BfVod bfVod;
    /**
     * The two related videos drawn in buildDate; the thumbnail click handlers read these fields
     * when tapped, not when subscribed.
     */
    private BfVod aboutBfVodOne;
    private BfVod aboutBfVodTwo;
    /**
     * Backing list handed to the adapter at construction; buildDate replaces it with the parsed
     * server list and passes the new list to the adapter.
     */
    private List<BfVodComment> date;
    private VodCommentAdapter commentAdapter;

    public VodInfoView(Context context) {
        super(context);
        initView(context);
    }

    public VodInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VodInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors, so every inflation path gets the same child lookups, list
     * header, adapter and send handler.
     */
    private void initView(Context context) {

        mContext = context;

        // Attaches the layout to this view, so the lookups below search this view's own children.
        View view = View.inflate(context, R.layout.vod_comment, this);

        tv_vod_time = (TextView) view.findViewById(R.id.tv_vod_time);
        tv_vod_duration = (TextView) view.findViewById(R.id.tv_vod_duration);
        tv_vod_category = (TextView) view.findViewById(R.id.tv_vod_category);
        tv_vod_description = (TextView) view.findViewById(R.id.tv_vod_description);
        tv_vod_about_one = (TextView) view.findViewById(R.id.tv_vod_about_one);
        tv_vod_about_two = (TextView) view.findViewById(R.id.tv_vod_about_two);
        img_vod_about_one = (ImageView) view.findViewById(R.id.img_vod_about_one);
        img_vod_about_two = (ImageView) view.findViewById(R.id.img_vod_about_two);
        tv_vod_comment_nums = (TextView) view.findViewById(R.id.tv_vod_comment_nums);
        lv_vod_comment = (ListView) view.findViewById(R.id.lv_vod_comment);

        //加入listview头部
        View headCommentView = View.inflate(context, R.layout.head_item_comment, null);
        et_comment = (EditText) headCommentView.findViewById(R.id.et_comment);
        img_send = (ImageView) headCommentView.findViewById(R.id.img_comment_send);
        // The header holding the comment box is added before setAdapter, the order older ListView
        // versions require for header views.
        lv_vod_comment.addHeaderView(headCommentView);


        date = new ArrayList<>();
        commentAdapter = new VodCommentAdapter(context, date);
        lv_vod_comment.setAdapter(commentAdapter);
        // Called again after every change to the adapter's items, so the list's height follows its
        // current item count.
        ViewsUtil.setListViewHeight(lv_vod_comment);
        //加入评论
        RxView.clicks(img_send).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String comment = et_comment.getText().toString();
                // Blank input sends nothing and leaves the box as it is.
                if (!StringUtils.isEmpty(comment)) {
                    // Going by the handlers, isExist carries an error message to show, while
                    // notExist carries the created comment in its result; both ignore responses
                    // marked as from cache.
                    BfVodCommentUtil.addComment(bfVod.getFileid(), comment, new AbsCallback<MmResponse>() {
                        @Override
                        public void isExist(MmResponse mmResponse) {
                            if (!mmResponse.isFromCache()) {
                                ToastUtil.show2(mmResponse.getError_msg());
                            }
                        }

                        @Override
                        public void notExist(MmResponse mmResponse) {
                            if (!mmResponse.isFromCache()) {


                                BfVodComment bfVodComment = JSON.parseObject(mmResponse.getResult().toString(), BfVodComment.class);

                                // Inserting at index 0 puts the newest comment first; the count is
                                // read from the adapter after insertion, so three loaded comments
                                // become four.
                                commentAdapter.addItem(0, bfVodComment);
                                String commentSum = String.format(App.getAppContext().getResources().getString(R.string.tv_vod_comment_nums), commentAdapter.getCount());
                                tv_vod_comment_nums.setText(Html.fromHtml(commentSum));

                                ViewsUtil.setListViewHeight(lv_vod_comment);
                                // The box is cleared only after a successful post, so failed text
                                // stays for another try.
                                et_comment.setText("");
                                ToastUtil.show2("评论成功");
                            }
                        }
                    });

                }

            }
        });


    }


    private void searchinfo() {
        BfVodUtil.searchByFileId(bfVod.getFileid(), new AbsCallback<MmResponse>() {
            @Override
            public void isExist(MmResponse mmResponse) {
                if (!mmResponse.isFromCache()) {

                }
            }

            @Override
            public void notExist(MmResponse mmResponse) {
                bfVod = JSON.parseObject(mmResponse.getResult().toString(), BfVod.class);

                setInfo();
            }
        });
    }

    /**
     * Each value is put into a resource template and rendered with Html.fromHtml, so the templates
     * may carry markup around the placeholder.
     */
    private void setInfo() {

        String vodtime = String.format(App.getAppContext().getResources().getString(R.string.tv_vod_time),bfVod.getPublishtime());
        tv_vod_time.setText(Html.fromHtml(vodtime));



        // With no duration, the duration view keeps whatever text it had before; the same holds
        // for an empty description below.
        if (bfVod.getDuration() != null) {
            String vodduration = String.format(App.getAppContext().getResources().getString(R.string.tv_vod_duration), DateUtil.formatDurationHms(bfVod.getDuration()));
            LogUtils.log("时长 :" + DateUtil.formatDurationHms(bfVod.getDuration()));

            tv_vod_duration.setText(Html.fromHtml(vodduration));
        }

        String category = String.format(App.getAppContext().getResources().getString(R.string.tv_vod_category), StringUtils.categoryName(bfVod.getCategory()));

        tv_vod_category.setText(Html.fromHtml(category));

        if (!StringUtils.isEmpty(bfVod.getDescription())) {
            tv_vod_description.setText(bfVod.getDescription());
        }


    }

    /**
     * Starts two independent requests whose callbacks may finish in either order; each updates
     * only its own views.
     */
    private void buildDate() {
        BfVodCommentUtil.listComments(bfVod.getFileid(), new AbsCallback<MmResponse>() {
            @Override
            public void isExist(MmResponse mmResponse) {
                if (!mmResponse.isFromCache()) {
                    LogUtils.log(mmResponse.getError_msg());
                }
            }

            @Override
            public void notExist(MmResponse mmResponse) {
                if (!mmResponse.isFromCache()) {
                    // The count comes from the parsed list's size, so it covers exactly the
                    // comments returned by this request.
                    date = JSON.parseArray(mmResponse.getList_result().toString(), BfVodComment.class);
                    String commentSum = String.format(App.getAppContext().getResources().getString(R.string.tv_vod_comment_nums), date.size());
                    tv_vod_comment_nums.setText(Html.fromHtml(commentSum));

                    commentAdapter.setData(date);
                    ViewsUtil.setListViewHeight(lv_vod_comment);
                }
            }
        });

        BfVodUtil.searchByCategory(bfVod.getCategory(), new AbsCallback<MmResponse>() {
            @Override
            public void isExist(MmResponse mmResponse) {

            }

            @Override
            public void notExist(MmResponse mmResponse) {
                if (!mmResponse.isFromCache()) {
                    List<BfVod> data;
                    data = JSON.parseArray(mmResponse.getList_result().toString(), BfVod.class);

                    // Each index falls in 0 to size minus one; for example, size 5 with a random
                    // value of 0.73 gives index 3.
                    int randomOne = (int) (Math.random() * data.size());
                    int randomTwo = (int) (Math.random() * data.size());

                    // Rerolls the second pick until it differs from the first, but only when there
                    // is more than one video; with a single video both picks are index 0.
                    while (randomTwo == randomOne && data.size() > 1) {
                        randomTwo = (int) (Math.random() * data.size());
                    }

                    aboutBfVodOne = data.get(randomOne);
                    aboutBfVodTwo = data.get(randomTwo);


                    Picasso.with(App.getAppContext()).load(aboutBfVodOne.getPic_url()).into(img_vod_about_one);
                    Picasso.with(App.getAppContext()).load(aboutBfVodTwo.getPic_url()).into(img_vod_about_two);

                    tv_vod_about_one.setText(aboutBfVodOne.getShowname());
                    tv_vod_about_two.setText(aboutBfVodTwo.getShowname());

                    // The click handlers are subscribed each time this callback runs, after the
                    // picks are stored.
                    RxView.clicks(img_vod_about_one).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Opens the player for the chosen video and then finishes the host
                            // screen; mContext is cast to Activity here, so this view must be
                            // created with an Activity context.
                            PlayAcvtity.start(App.getAppContext(), aboutBfVodOne);
                            ((Activity) mContext).finish();
                        }
                    });

                    RxView.clicks(img_vod_about_two).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            PlayAcvtity.start(App.getAppContext(), aboutBfVodTwo);
                            ((Activity) mContext).finish();
                        }
                    });

                }
            }
        });
    }


    public BfVod getBfVod() {
        return bfVod;
    }

    /**
     * A null video only logs and leaves the views untouched; a non-null one fills the details
     * first, then fires both requests, and each later call fires them again.
     */
    public void setBfVod(BfVod bfVod) {
        this.bfVod = bfVod;

        if (this.bfVod != null) {
            setInfo();
            buildDate();
        } else {
            LogUtils.log("vodInfoView setBfVod is null");
        }

        LogUtils.log("vodInfoView setBfVod");
    }
}
