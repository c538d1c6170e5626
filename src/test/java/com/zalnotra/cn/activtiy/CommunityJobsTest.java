package com.zalnotra.cn.activtiy;

import static com.zalnotra.cn.activtiy.AccountJobsTest.awaitToast;
import static com.zalnotra.cn.activtiy.AccountJobsTest.click;
import static com.zalnotra.cn.activtiy.AccountJobsTest.next;
import static com.zalnotra.cn.activtiy.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.cn.R;
import com.zalnotra.cn.RobolectricTestBase;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.ForumCommentUtil;
import com.zalnotra.cn.utils.java_api.ForumUtil;

import backend.TestBackend;
import jp.wasabeef.richeditor.RichEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The forum jobs from the program's start (signed in, the home screen's forum list) against the backend replacement. */
public class CommunityJobsTest extends RobolectricTestBase {

    private Activity home() throws Exception {
        JSONObject user = TestBackend.user("secret1");
        signIn(user.getString("uuid"), "token");
        return startLauncher();
    }

    /** Opens the forum list from the home screen's Discover tab (a new list each time). */
    private static View forum(Activity home) {
        click(home, R.id.img_vr_forum);
        ShadowLooper.idleMainLooper();
        return home.findViewById(R.id.fl_discover_content);
    }

    /** Waits for the list row that shows this text in the view with this id, and gives its position. */
    private static int row(ListView list, int id, String text) {
        int[] found = {-1};
        TestBackend.await(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(text(list.getAdapter().getView(i, null, list), id))) found[0] = i;
            }
            return found[0] >= 0;
        });
        return found[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Saves through the app's own API call, as another user's app would, and waits for the answer. */
    private static void save(boolean forum, String forumIdOrTitle, String uuid, String text) {
        MmResponse[] answer = new MmResponse[1];
        AbsCallback<MmResponse> callback = new AbsCallback<MmResponse>() {
            @Override
            public void isExist(MmResponse response) {
                answer[0] = response;
            }

            @Override
            public void notExist(MmResponse response) {
                if (!response.isFromCache()) answer[0] = response;
            }
        };
        if (forum) ForumUtil.saveForum(forumIdOrTitle, uuid, text, callback);
        else ForumCommentUtil.saveComment(forumIdOrTitle, uuid, text, callback);
        TestBackend.await(() -> answer[0] != null);
        assertEquals(answer[0].getError_msg(), "1", answer[0].getStatus());
    }

    /** Opens the new-post screen from the list's button; the editor page is loaded from the packed assets. */
    private static Activity newPost(View forum, Activity home) throws Exception {
        forum.findViewById(R.id.btn_floating_action).performClick();
        Activity post = next(home);
        RichEditor editor = (RichEditor) post.findViewById(R.id.et_post_content);
        assertEquals("file:///android_asset/editor.html", shadowOf(editor).getLastLoadedUrl());
        assertNotNull(post.getAssets().open("editor.html"));
        shadowOf(editor).getWebViewClient().onPageFinished(editor, shadowOf(editor).getLastLoadedUrl());
        return post;
    }

    /** What the editor page reports when its content changes. */
    private static void write(Activity post, String html) {
        RichEditor editor = (RichEditor) post.findViewById(R.id.et_post_content);
        WebViewClient page = shadowOf(editor).getWebViewClient();
        page.shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
    }

    @Test
    public void aPostOpensWithItsCommentsAndTakesANewOne() throws Exception {
        JSONObject author = TestBackend.user("secret2");
        String title = "Post " + author.getString("usercode");
        save(true, title, author.getString("uuid"), "<p>Hello <b>world</b></p>");
        Activity home = home();
        ListView list = (ListView) forum(home).findViewById(R.id.lv_community);
        int position = row(list, R.id.tv_community_filename, title);
        assertEquals(author.getString("nickname"), text(list.getAdapter().getView(position, null, list), R.id.tv_community_username));
        String forumId = ((com.zalnotra.cn.domain.Forum) list.getItemAtPosition(position)).getForumId();
        save(false, forumId, author.getString("uuid"), "first!");

        list.performItemClick(null, position, position);
        Activity details = next(home);
        assertEquals(CommunityDetailsActivity.class, details.getClass());
        assertEquals(title, text(details.getWindow().getDecorView(), R.id.tv_details_top_title));
        assertEquals(author.getString("nickname"), text(details.getWindow().getDecorView(), R.id.tv_details_top_username));
        assertEquals("Hello world", text(details.getWindow().getDecorView(), R.id.tv_details_middle).trim());
        ListView comments = (ListView) details.findViewById(R.id.lv_details_bottom);
        TestBackend.await(() -> comments.getCount() == 2);   // the input header and the comment
        ListAdapter rows = comments.getAdapter();
        assertEquals("first!", text(rows.getView(1, null, comments), R.id.tv_item_commentContent));

        View input = rows.getView(0, null, comments);
        ((TextView) input.findViewById(R.id.et_comment)).append("nice post");
        input.findViewById(R.id.img_comment_send).performClick();
        awaitToast("发表成功");
        assertEquals("nice post", text(rows.getView(1, null, comments), R.id.tv_item_commentContent));
        assertEquals("first!", text(rows.getView(2, null, comments), R.id.tv_item_commentContent));
        assertEquals("2条评论", text(details.getWindow().getDecorView(), R.id.tv_details_bottom_commentscount));
        assertEquals("", text(input, R.id.et_comment));
    }

    @Test
    public void aNewRichTextPostAppearsInTheList() throws Exception {
        Activity home = home();
        Activity post = newPost(forum(home), home);
        String title = "Mine " + System.nanoTime();
        type(post, R.id.et_post_title, title);
        String html = "<p>My <i>first</i> post</p>";
        write(post, html);
        assertEquals(html.length() + "/500", text(post.getWindow().getDecorView(), R.id.tv_leftnums_tip));
        click(post, R.id.btn_post_commit);
        awaitToast("发布成功，等待审核");
        post.finish();

        ListView list = (ListView) forum(home).findViewById(R.id.lv_community);
        int position = row(list, R.id.tv_community_filename, title);
        assertEquals("My first post", text(list.getAdapter().getView(position, null, list), R.id.tv_community_cover).trim());
        assertEquals("0", text(list.getAdapter().getView(position, null, list), R.id.tv_community_commentcount));
    }

    @Test
    public void anEmptyTooLongOrBodilessPostIsRefusedWithItsMessage() throws Exception {
        Activity home = home();
        Activity post = newPost(forum(home), home);
        click(post, R.id.btn_post_commit);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        type(post, R.id.et_post_title, "Too long");
        StringBuilder text = new StringBuilder();
        while (text.length() <= 500) text.append("text ");
        write(post, text.toString());
        click(post, R.id.btn_post_commit);
        assertEquals("内容字数超出限制", ShadowToast.getTextOfLatestToast());

        post.finish();
        Activity bodiless = newPost(forum(home), home);
        type(bodiless, R.id.et_post_title, "No body");
        click(bodiless, R.id.btn_post_commit);
        awaitToast("内容不能为空");
        assertFalse(bodiless.isFinishing());
    }
}
