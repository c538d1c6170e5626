/*
 * Collects a feedback category, a free-text message and a contact string, and sends all three in
 * one request. onCreate sets the layout and the status-bar styling, then initViews looks up the
 * views and setListeners wires the radio group and the commit button. The radio listener keeps
 * selectedQuestion in step with the checked button. The commit handler reads that field together
 * with the two text boxes when it validates and submits. Neither branch of the server reply
 * touches the form, so the entered text stays in place after sending.
 */
package com.zalnotra.cn.activtiy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.StatusUtil;
import com.zalnotra.cn.utils.StringUtils;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.UserOkHttpUtils;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.views.MyRadioGroup;

import rx.functions.Action1;

public class FeedbackActivity extends MmBaseActivity {

    private MyRadioGroup radioGroup;
    private ImageView statusImage;
    private ImageView leftImage;
    private TextView centerTitle;
    private TextView rightTitle;
    private EditText contentEdit;
    private EditText contactEdit;
    private TextView commitButton;
    /**
     * 当前选中的反馈类型，默认为 1
     */
    private int selectedQuestion = 1;
    /**
     * 六个单选按钮的id数组
     */
    private int[] questionViewIds = {R.id.rb_feedback_question_one, R.id.rb_feedback_question_two,
            R.id.rb_feedback_question_three, R.id.rb_feedback_question_four,
            R.id.rb_feedback_question_five, R.id.rb_feedback_question_six
    };
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity Context, such as the application
     * context, which otherwise cannot start an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        statusImage = (ImageView) findViewById(R.id.img_status);
        // The status image is made visible only together with the translucent-status flag and is
        // GONE otherwise, so it takes layout space only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusImage.setVisibility(View.VISIBLE);
        } else {
            statusImage.setVisibility(View.GONE);
        }
        StatusUtil.setStatusBarDark(true,this);
        initViews();
    }

    private void initViews() {
        leftImage = (ImageView) findViewById(R.id.img_title_left);
        centerTitle = (TextView) findViewById(R.id.tv_title_center);
        rightTitle = (TextView) findViewById(R.id.tv_title_right);
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        contactEdit = (EditText) findViewById(R.id.et_feedback_contact);
        commitButton = (TextView) findViewById(R.id.tv_feedback_commit);
        centerTitle.setText("意见反馈");
        rightTitle.setVisibility(View.GONE);
        radioGroup = (MyRadioGroup) findViewById(R.id.rg_feedback);
        // Listeners are attached last because they use radioGroup and commitButton, which must
        // already be assigned by the lookups above.
        setListeners();
    }

    private void setListeners(){
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Maps each button id to a category number from 1 to 6. An id not listed leaves
                // selectedQuestion unchanged, and if nothing is ever checked the default of 1 is
                // sent. For example, checking rb_feedback_question_four makes a later submit send
                // 4.
                switch (checkedId){
                    case R.id.rb_feedback_question_one:
                        selectedQuestion = 1;
                        break;
                    case R.id.rb_feedback_question_two:
                        selectedQuestion = 2;
                        break;
                    case R.id.rb_feedback_question_three:
                        selectedQuestion = 3;
                        break;
                    case R.id.rb_feedback_question_four:
                        selectedQuestion = 4;
                        break;
                    case R.id.rb_feedback_question_five:
                        selectedQuestion = 5;
                        break;
                    case R.id.rb_feedback_question_six:
                        selectedQuestion = 6;
                        break;
                }
            }
        });

        // Every item delivered by this subscription runs a full validation and send, so each
        // emission can produce its own request.
        RxView.clicks(commitButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                submitFeedback(aVoid);
            }

            public void submitFeedback(Void aVoid) {
                String content = contentEdit.getText().toString();
                String contact = contactEdit.getText().toString();
                // Content is checked before contact, so when both are empty only the content
                // warning is shown, and nothing is sent in either warning case.
                if(StringUtils.isEmpty(content)){
                    ToastUtil.show2("反馈内容为空");
                }else if(StringUtils.isEmpty(contact)){
                    ToastUtil.show2("联系方式为空");
                }else{
                    // selectedQuestion is read at send time, so the category sent is whichever one
                    // is checked at the moment of submitting.
                    UserOkHttpUtils.getInstance().sendFeedback(selectedQuestion,content,contact, new AbsCallback() {
                        @Override
                        public void isExist(Object o) {
                            handleExist((Response) o);
                        }

                        @Override
                        public void notExist(Object o) {
                            handleNotExist((Response) o);
                        }

                        public void handleExist(Response response) {
                            // This branch carries an error, so it shows a failure toast, and
                            // only for responses not marked as from cache, so a cached reply
                            // shows no message.
                            if (!response.isFromCache()) {
                                ToastUtil.show2("反馈提交失败");
                            }
                        }

                        public void handleNotExist(Response response) {
                            if (!response.isFromCache()) {
                                ToastUtil.show2("感谢您的反馈");
                            }
                        }
                    });


                }
            }
        });
    }


}
