/*
 * Renders chat room messages in reverse order of the backing list, so its last element appears in
 * the first row. Text messages show the sender name, a colon and the text, while join-room notices
 * show only their content.
 */
package com.zalnotra.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnotra.cn.MyBaseAdapter;
import com.zalnotra.cn.R;
import com.zalnotra.cn.domain.JoinChatRoomMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

public class ChatroomLivingAdapter extends MyBaseAdapter {

    public ChatroomLivingAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_living_chatroom, null);
            ViewHodler viewHodler = new ViewHodler();
            viewHodler.nickname = (TextView) convertView.findViewById(R.id.tv_living_chatroom_nickname);
            viewHodler.content = (TextView) convertView.findViewById(R.id.tv_living_chatroom_content);
            viewHodler.colon = (TextView) convertView.findViewById(R.id.tv_living_chatroom_colon);
            convertView.setTag(viewHodler);
        }
        // Maps each row to a list index counted from the end. With 5 messages, position 0 binds
        // element 4 and position 4 binds element 0.
        int index = list.size();
        Message message = (Message) list.get(index - position - 1);
        MessageContent messageContent = message.getContent();
        ViewHodler viewHodler = (ViewHodler) convertView.getTag();
        UserInfo sender = messageContent.getUserInfo();
        // Falls back to the sender's user ID when the content carries no UserInfo.
        viewHodler.nickname.setText(sender != null ? sender.getName() : message.getSenderUserId());
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            viewHodler.content.setText(textMessage.getContent());
            viewHodler.colon.setText(R.string.live_chat_colon);

        } else if (messageContent instanceof JoinChatRoomMessage) {
            JoinChatRoomMessage joinChatRoomMessage = (JoinChatRoomMessage) messageContent;
            viewHodler.content.setText(joinChatRoomMessage.getContent());
            // Clears the nickname set just above, and the colon, so a join notice shows only its
            // text.
            viewHodler.nickname.setText("");
            viewHodler.colon.setText("");
        }
        return convertView;
    }

    private class ViewHodler {
        public TextView colon;
        public TextView nickname;
        public TextView content;
    }
}
