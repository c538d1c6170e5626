/*
 * Binds one-to-one chat messages, in reverse list order, to rows with a left bubble for received
 * messages and a right bubble for sent ones. Only text content is written into the bubbles; other
 * content types are cast and their bubble stays empty. The right avatar always comes from the
 * current User's thumbnail. The left avatar is fetched on each bind through ImUtil.getFriendDetail
 * for the message's target ID and loaded into that row's holder when the callback runs.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotra.cn.App;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.Response;
import com.zalnotra.cn.domain.User;
import com.zalnotra.cn.utils.DateUtil;
import com.zalnotra.cn.utils.ImUtil;
import com.zalnotra.cn.utils.callback.AbsCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

public class ChattingAdapter extends BaseAdapter {
    private List<Message> messages;
    private Context context;
    private LayoutInflater inflater;
    private DateUtil dateUtil;

    public ChattingAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        this.dateUtil = DateUtil.getInstance();
    }

    @Override
    public int getCount() {
        // A null message list reports zero rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids do not follow a message when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chatting, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.leftAvatar = (CircleImageView) convertView.findViewById(R.id.img_chatting_left);
            viewHolder.leftText = (TextView) convertView.findViewById(R.id.tv_chatting_left);
            viewHolder.rightText = (TextView) convertView.findViewById(R.id.tv_chatting_right);
            viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_chatting_left);
            viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_chatting_right);
            viewHolder.rightAvatar = (CircleImageView) convertView.findViewById(R.id.img_chatting_right);
            convertView.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Loaded on every bind whatever the message direction; it is only seen when the right
        // layout is visible.
        Picasso.with(App.getContext()).load(User.getInstance().getThumb_avatar()).into(viewHolder.rightAvatar);
        int index = messages.size();
        // Reverse mapping: with 4 messages, position 0 binds the last message (index 3) and
        // position 3 binds the first.
        Message message = messages.get(index - position - 1);
        MessageContent messageContent = message.getContent();
        int messageType = message.getMessageDirection().getValue();
        Log.d("result", "getView: " + messageType);
        // Both texts are cleared first because rows are recycled. Without this, a non-text message
        // would show the previous row's text.
        viewHolder.leftText.setText("");
        viewHolder.rightText.setText("");
        /**
         * 2表示接收的消息，1表示发送的消息
         */
        if (messageType == 2) {
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                viewHolder.leftText.setText(textMessage.getContent());
                //文本消息
            } else if (messageContent instanceof ImageMessage) {
                //图片消息
                ImageMessage imageMessage = (ImageMessage) messageContent;

            } else if (messageContent instanceof VoiceMessage) {
                //语音消息
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            } else if (messageContent instanceof RichContentMessage) {
                //图文消息
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            } else {
                //自定义消息
                Log.d("tag", "onSent-其他消息，自己来判断处理");
            }
            // Received messages hide the right layout and show the left one; direction values
            // other than 1 or 2 leave both layouts as the recycled row had them.
            viewHolder.rightLayout.setVisibility(View.GONE);
            viewHolder.leftLayout.setVisibility(View.VISIBLE);
        } else if (messageType == 1) {
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                viewHolder.rightText.setText(textMessage.getContent());
                //文本消息
            } else if (messageContent instanceof ImageMessage) {
                //图片消息
                ImageMessage imageMessage = (ImageMessage) messageContent;
            } else if (messageContent instanceof VoiceMessage) {
                //语音消息
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;

            } else if (messageContent instanceof RichContentMessage) {
                //图文消息
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            } else {
                //自定义消息
                Log.d("tag", "onSent-其他消息，自己来判断处理");
            }
            viewHolder.leftLayout.setVisibility(View.GONE);
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
        }
        // Requested on every bind. Both outcomes load the returned thumbnail into this row's left
        // avatar only when the response is not flagged as coming from cache; a cached response
        // leaves the avatar as it was.
        ImUtil.getFriendDetail(message.getTargetId(), new AbsCallback() {
            @Override
            public void isExist(Object o) {
                onExistResponse((Response) o);
            }

            @Override
            public void notExist(Object o) {
                onNotExistResponse((Response) o);
            }

            public void onExistResponse(Response response) {
                if(!response.isFromCache()){
                    Picasso.with(App.getContext()).load(response.getThumb_avatar()).into(viewHolder.leftAvatar);
                }
            }

            public void onNotExistResponse(Response response) {
                if(!response.isFromCache()){
                    Picasso.with(App.getContext()).load(response.getThumb_avatar()).into(viewHolder.leftAvatar);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public RelativeLayout leftLayout;
        public RelativeLayout rightLayout;
        public CircleImageView leftAvatar;
        public CircleImageView rightAvatar;
        public TextView leftText;
        public TextView rightText;
    }
}
