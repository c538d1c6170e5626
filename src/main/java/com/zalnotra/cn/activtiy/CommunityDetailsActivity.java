/*
 * Shows one community post with its comment list and lets the user post a new comment. onCreate
 * reads a "bundle" extra and a serialized Forum from the Intent. The bundle holds the display
 * fields and the forumId. initViews then fills the header views from the bundle, puts the comment
 * input into a list header and requests the comment list. Posting goes through bindSendClick,
 * which prepends the comment returned by the server to the adapter that the list callback created.
 * dispatchTouchEvent hides the soft keyboard when a press lands outside the focused EditText.
 */
package com.zalnotra.cn.activtiy;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.zalnotra.cn.App;
import com.zalnotra.cn.MmBaseActivity;
import com.zalnotra.cn.R;
import com.zalnotra.cn.adapter.CommunityDetailsAdapter;
import com.zalnotra.cn.domain.Forum;
import com.zalnotra.cn.domain.ForumComment;
import com.zalnotra.cn.domain.MmResponse;
import com.zalnotra.cn.utils.DateUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.StringUtils;
import com.zalnotra.cn.utils.ToastUtil;
import com.zalnotra.cn.utils.ViewsUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.zalnotra.cn.utils.java_api.ForumCommentUtil;
import com.squareup.picasso.Picasso;
import com.zzhoujay.richtext.RichText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

//社区评论详情
public class CommunityDetailsActivity extends MmBaseActivity {
	private EditText commentInput;

	private CommunityDetailsAdapter commentAdapter;
	private TextView dateText, titleText, contentText, usernameText,commentCountText;
	private CircleImageView headImage;
	private ImageView backImage,sendButton;
	/**
	 * Holds the display values under "username", "title", "date", "avatar", "commentscount",
	 * "richText" and "forumId". initViews reads it right away, so the "bundle" extra must be
	 * present.
	 */
	private Bundle argsBundle;
	private ScrollView scrollView;
	private ListView commentListView;
	/**
	 * Supplies the forum id used when posting; while it is null the send button does nothing.
	 */
	private Forum forum; 
	/**
	 * Backing list handed to the adapter; it is filled from the first list response that is not
	 * from cache.
	 */
	private List<ForumComment> commentList ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_discover_community_details);
		// Extras are read before initViews because initViews uses argsBundle immediately.
		if (getIntent() != null) {
			this.argsBundle = getIntent().getBundleExtra("bundle");
			this.forum = (Forum) getIntent().getSerializableExtra("forum");
			LogUtils.log("forum");
		} else {
			LogUtils.log("forum is null !!");
		}
		initViews();
	}

	private void initViews() {
		this.backImage = (ImageView) findViewById(R.id.img_title_comment_details);
		this.headImage= (CircleImageView) findViewById(R.id.img_details_top_head);
		this.usernameText = (TextView) findViewById(R.id.tv_details_top_username);
		this.dateText = (TextView) findViewById(R.id.tv_details_top_date);
		this.titleText = (TextView) findViewById(R.id.tv_details_top_title);
		this.contentText = (TextView) findViewById(R.id.tv_details_middle);
		this.commentCountText = (TextView) findViewById(R.id.tv_details_bottom_commentscount);
		this.commentListView = (ListView) findViewById(R.id.lv_details_bottom);
		this.scrollView = (ScrollView) findViewById(R.id.sv_community_details);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommunityDetailsActivity.this.finish();
			}
		});
		// A field is applied only when its value differs from the empty string, so an empty value
		// leaves the layout's default text in place.
		if(!"".equals(argsBundle.getString("username"))){
			usernameText.setText(argsBundle.getString("username"));
		}
		if(!"".equals(argsBundle.getString("title"))){
			titleText.setText(argsBundle.getString("title"));
		}
		if(!"".equals(argsBundle.getString("date"))){
			// The "date" value must be a numeric string; Long.parseLong throws on anything else.
			String time = DateUtil.getInstance().formatSmartTime(Long.parseLong(argsBundle.getString("date")));
			dateText.setText("发表于"+time);
		}
		if(!"".equals(argsBundle.getString("avatar"))){
			Picasso.with(CommunityDetailsActivity.this).load(argsBundle.getString("avatar")).into(headImage);
		}
		if(!"".equals(argsBundle.getInt("commentscount"))){
			// The count is shown with a suffix, so 12 becomes "12条评论".
			commentCountText.setText(argsBundle.getInt("commentscount")+"条评论");
		}
		if(!"".equals(argsBundle.getString("richText"))){
			 RichText.fromHtml(argsBundle.getString("richText")).into(contentText);
		}
		scrollView.smoothScrollTo(0, 20);
		// The input and send button live in a list header view, so they are found through
		// headItemView rather than the activity layout. sendButton must be assigned before
		// bindSendClick runs.
		View headItemView = View.inflate(CommunityDetailsActivity.this,R.layout.head_item_comment, null);
		commentListView.addHeaderView(headItemView);
		commentInput= (EditText) headItemView.findViewById(R.id.et_comment);
		sendButton = (ImageView) headItemView.findViewById(R.id.img_comment_send);
		bindSendClick();
		commentList = new ArrayList<ForumComment>();	
		//获取评论列表
		ForumCommentUtil.listComments(argsBundle.getString("forumId"), new AbsCallback() {
			//解析数据
			@Override
			public void notExist(Object o) {
				// Responses flagged as from cache are ignored, so only a fresh result builds the
				// list. If parsing fails, the empty list is kept and an empty adapter is still
				// set. commentAdapter is created only here, so posting relies on this callback
				// having run.
				MmResponse response = (MmResponse) o;
				if(!response.isFromCache()){
					List<ForumComment> listResults = new ArrayList<ForumComment>();
					try {
						listResults = JSON.parseArray(response.getList_result().toString(), ForumComment.class);
					}catch (Exception e){
						e.printStackTrace();
					}
					commentList.addAll(listResults);
					commentAdapter = new CommunityDetailsAdapter(App.getAppContext(),commentList);
					commentListView.setAdapter(commentAdapter);
					// Re-run after every change to the list rows, here and after a post, so the
					// list's height follows its content inside the ScrollView.
					ViewsUtil.setListViewHeight(commentListView);
					
				}		
			}

			// A response on this path is ignored, and the list is left without an adapter.
			@Override
			public void isExist(Object o) {
			}
		});
	}
	//发送评论
	private void bindSendClick(){
	// Sends the input text only when it is non-empty and a forum was supplied; the author id comes
	// from App.currentUser.
	RxView.clicks(sendButton)
			.subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					String comment =commentInput.getText().toString();
					if(!StringUtils.isEmpty(comment) && forum != null){
						ForumCommentUtil.saveComment(forum.getForumId(), App.currentUser.getUuid(), comment, new AbsCallback() {
							//解析数据
							@Override
							public void notExist(Object o) {
								// The saved comment returned by the server is inserted at position
								// 0. The count label comes from the adapter's count, which
								// excludes the header view, so 5 comments become "6条评论". The input
								// is cleared only on this success path.
								MmResponse response = (MmResponse) o;
								if(!response.isFromCache()){
									//添加到第一条
									ForumComment comment =  JSON.parseObject(response.getResult().toString(), ForumComment.class);
									commentAdapter.addItem(0, comment);
									commentCountText.setText(commentAdapter.getCount()+"条评论");
									ViewsUtil.setListViewHeight(commentListView);
									commentInput.setText("");
									ToastUtil.show2("发表成功");									
								}		
							}

							@Override
							public void isExist(Object o) {
								// A failure response that is not from cache shows the server's
								// error message and keeps the typed text.
								MmResponse response = (MmResponse) o;
								if(!response.isFromCache()){
									ToastUtil.show2(response.getError_msg());
								}						
							}
						});
					}
									
				}
			});		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.log("onpause");
	
	}	
    /**
     * Checked only on ACTION_DOWN and before normal dispatch. The event is always passed on, so
     * the tap still reaches its target.
     */
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = getCurrentFocus();  
            if (isTouchOutsideEditText(v, ev)) {  
                hideKeyboard(v.getWindowToken());  
            }  
        }  
        return super.dispatchTouchEvent(ev);  
    }  
    /**
     * A null token means there is nothing to hide; HIDE_NOT_ALWAYS hides only input that was not
     * forced open.
     */
    private void hideKeyboard(IBinder token) {  
        if (token != null) {  
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);  
            
        }  
    }  
    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle. The bounds are exclusive, so a touch exactly on an edge counts as outside.
     * Example: an EditText at left 40, top 300, 200 wide and 50 high spans x 40–240 and y 300–350,
     * so a press at (100, 400) returns true.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {  
        boolean isOutside = false;  
        if (v != null && (v instanceof EditText)) {  
            int[] l = { 0, 0 };  
            v.getLocationInWindow(l);  
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left  
                    + v.getWidth();  
            isOutside = !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev  
                    .getY() < bottom);  
        }  
        return isOutside;  
    }
}
