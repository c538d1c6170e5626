/*
 * Provides a screen for composing a forum post from a plain title field and a rich-text body whose
 * length is tracked as the user types. The editor's text listener updates the "n/500" counter and
 * the overLimit flag. The commit click checks the title and that flag, then calls
 * ForumUtil.saveForum with the title, the current user's uuid and the body as HTML. The result
 * comes back through AbsCallback, where isExist is handled as an error and notExist as success,
 * and neither toast is shown for cached responses.
 */
package com.zalnotra.cn.activtiy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.ForumUtil;

import jp.wasabeef.richeditor.RichEditor;

public class PostNewCommunityActivity extends MmBaseActivity implements View.OnClickListener{

    private ImageView titleLeftImage;
    private TextView titleCenterText;
    private TextView titleRightText;
    private EditText postTitleEdit;
    private RichEditor contentEditor;
    private TextView leftNumsTip;
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_new);

        initViews();
    }

    /**
     * Shared by the editor listener, which sets it on every change, and onClick, which refuses to
     * submit while it is true. It starts false, so a body that was never edited does not block
     * posting.
     */
    private boolean overLimit;
    private void initViews() {
        titleLeftImage = (ImageView) findViewById(R.id.img_title_left);
        titleCenterText = (TextView) findViewById(R.id.tv_title_center);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        postTitleEdit = (EditText) findViewById(R.id.et_post_title);
        contentEditor = (RichEditor) findViewById(R.id.et_post_content);
        leftNumsTip = (TextView) findViewById(R.id.tv_leftnums_tip);
        commitButton = (Button) findViewById(R.id.btn_post_commit);

        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleCenterText.setText("我要发布");
        titleRightText.setVisibility(View.GONE);

        contentEditor.setPlaceholder("简介");
        contentEditor.setEditorFontSize(12);
        contentEditor.setPadding(14, 12, 14, 12);
        // The limit check is strictly greater-than: a 501-character text shows "501/500" and sets
        // overLimit, while exactly 500 shows "500/500" and still allows posting.
        contentEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {

            // Belongs to the anonymous listener and is overwritten on each change, so it only ever
            // holds the latest length.
            private int textLength; //字符串长度

            @Override
            public void onTextChange(String text) {
                LogUtils.log(text);
                textLength = text.length();
                leftNumsTip.setText(textLength + "/500");
                if (textLength > 500) {
                    overLimit = true;
                } else {
                    overLimit = false;
                }
            }
        });

        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_post_commit:
                String title = postTitleEdit.getText().toString();
                // The title is checked first, so an empty title is reported even when the body is
                // also too long; an empty body is not rejected.
                if (title.length() == 0) {
                    ToastUtil.show2("标题不能为空");
                } else if (overLimit) {
                    ToastUtil.show2("内容字数超出限制");
                } else {
                    // The title is read from the field again rather than from the local variable.
                    // The body is sent as the editor's HTML, and the user's uuid comes from the
                    // User singleton at click time.
                    ForumUtil.saveForum(postTitleEdit.getText().toString(), User.getInstance().getUuid(), contentEditor.getHtml(), new AbsCallback() {
                        @Override
                        public void isExist(Object datas) {
                            showError((MmResponse) datas);
                        }

                        @Override
                        public void notExist(Object datas) {
                            showSuccess((MmResponse) datas);
                        }

                        public void showSuccess(MmResponse response) {
                            // Success shows a toast only for a response that did not come from
                            // cache; the screen stays open afterwards, so the same post can be
                            // submitted again.
                            if (!response.isFromCache()) {
                                ToastUtil.show2("发布成功，等待审核");
                            }
                        }

                        public void showError(MmResponse response) {
                            // The server's error message is shown only for non-cached responses,
                            // so a cached failure passes silently.
                            if (!response.isFromCache()) {
                                ToastUtil.show2(response.getError_msg());
                            }
                        }
                    });
                }
                break;
        }
    }
}
