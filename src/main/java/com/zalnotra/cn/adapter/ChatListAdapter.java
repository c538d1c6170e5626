package com.zalnotra.cn.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.utils.DateUtil;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.LogUtils;
import com.zalnotra.cn.utils.RongIMUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    private List<Conversation> conversations;
    private LayoutInflater inflater;
    private Context context;
    private MessageContent latestMessage;
    private DateUtil dateUtil;
    private RongIMUtil rongIMUtil;

    /**
     * 放置conversation的容器
     */
    private Conversation conversation;

    public ChatListAdapter(Context context, List<Conversation> conversations) {
        this.context = context;
        this.conversations = conversations;
        this.inflater = LayoutInflater.from(context);
        dateUtil = DateUtil.getInstance();
        rongIMUtil = RongIMUtil.getInstance();
        conversation = new Conversation();
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chatlist, null);
            ViewHodler viewHodler = new ViewHodler();
            viewHodler.avatar = (ImageView) convertView.findViewById(R.id.img_ietm_chatlist_user_ic);
            viewHodler.name = (TextView) convertView.findViewById(R.id.tv_item_chatlist_user_name);
            viewHodler.content = (TextView) convertView.findViewById(R.id.tv_item_chatlist_user_content);
            viewHodler.time = (TextView) convertView.findViewById(R.id.tv_item_chatlist_user_time);
            viewHodler.unreadCount = (TextView) convertView.findViewById(R.id.tv_item_chatlist_user_unReadNum);
            convertView.setTag(viewHodler);
        }

        final ViewHodler viewHolder = (ViewHodler) convertView.getTag();
        conversation = conversations.get(position);

        LogUtils.debug((conversation.getSenderUserName() == null) + "");
        latestMessage = conversation.getLatestMessage();
        viewHolder.content.setText("");
        if (latestMessage instanceof TextMessage) {

            TextMessage textMessage = (TextMessage) latestMessage;
            viewHolder.content.setText(textMessage.getContent());
            // 文本消息

        } else if (latestMessage instanceof ImageMessage) {
            // 图片消息
            ImageMessage imageMessage = (ImageMessage) latestMessage;

        } else if (latestMessage instanceof VoiceMessage) {
            // 语音消息
            VoiceMessage voiceMessage = (VoiceMessage) latestMessage;

        } else if (latestMessage instanceof RichContentMessage) {
            // 图文消息
            RichContentMessage richContentMessage = (RichContentMessage) latestMessage;

        } else {
            // 自定义消息

            Log.d("tag", "onSent-其他消息，自己来判断处理");

        }

        final Conversation item = conversation;
        viewHolder.bound = item;
        ImUtil.getFriendDetail(conversation.getTargetId(), new AbsCallback() {
            @Override
            public void isExist(Object o) {
                onExistResponse((Response) o);
            }

            @Override
            public void notExist(Object o) {
                onNotExistResponse((Response) o);
            }

            public void onExistResponse(Response response) {
                if (viewHolder.bound != item) {
                    return;
                }
                if (!response.isFromCache()) {
                    viewHolder.name.setText("");
                    Picasso.with(App.getContext()).load(response.getThumb_avatar()).into(viewHolder.avatar);
                }
            }

            public void onNotExistResponse(Response response) {
                if (viewHolder.bound != item) {
                    return;
                }
                if (!response.isFromCache()){
                    viewHolder.name.setText(response.getNickname());
                    Picasso.with(App.getContext()).load(response.getThumb_avatar()).into(viewHolder.avatar);
                }
            }
        });

        Log.d("result", "getView: >>>目标" + conversation.getTargetId());

        viewHolder.time.setText(dateUtil.formatSmartTime(conversation.getSentTime()));

        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE,
                conversation.getTargetId(), new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        showUnreadCount((Integer) o);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }

                    public void showUnreadCount(Integer integer) {
                        if (integer == 0) {
                            viewHolder.unreadCount.setVisibility(View.GONE);
                        } else {
                            viewHolder.unreadCount.setVisibility(View.VISIBLE);
                            int i = integer;
                            viewHolder.unreadCount.setText(i + "");
                        }
                    }
                });
        return convertView;
    }


    private class ViewHodler {
        public ImageView avatar;
        public TextView name;
        public TextView content;
        public TextView time;
        public TextView unreadCount;

        public Conversation bound;
    }
}
