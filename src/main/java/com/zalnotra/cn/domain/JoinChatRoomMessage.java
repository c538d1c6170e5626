/*
 * A custom chat room message for the io.rong IM library, carrying text content, an optional extra
 * string and the sender's user info. encode writes these as UTF-8 JSON under the keys content,
 * extra and user, and the byte[] constructor reads the same keys back. writeToParcel and the
 * Parcel constructor move the same three values in a fixed order. obtain and the String
 * constructor build outgoing messages.
 */
package com.zalnotra.cn.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:joinChatroom", flag = 1)
public class JoinChatRoomMessage extends MessageContent {
    private static final String TAG = "JoinchatRoomMessage";
    private String content;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    protected String extra;

    // 将自定义的JoinChatRoomMessage的属性封装成通用类型
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            // Content passes through getEmotion first, so it must be set before encode:
            // Pattern.matcher rejects null, and that exception is not caught here.
            jsonObj.put("content", getEmotion(getContent()));
            // Extra is left out when it is null or empty, so the decoder's has check leaves extra
            // null.
            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());
            // getJSONUserInfo and setUserInfo are inherited from MessageContent; the user key is
            // written only when user info is present.
            if (this.getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());

        } catch (JSONException e) {
            // On a JSONException, the partly filled object is still serialized below.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is unsupported.
        return null;
    }

    // 将 [/uXXXX] 形式的表情编码替换为对应的字符
    private String getEmotion(String str) {
        // Worked example: "a[/u41]b" matches "41", which is 65 in hex, and becomes "aAb". Text
        // without the pattern is returned unchanged. Hex that does not fit an int makes parseInt
        // throw, and values above 0x10FFFF make toChars throw.
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String group = matcher.group(1);
            int code = Integer.parseInt(group, 16);
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(code)));
        }
        matcher.appendTail(sb);
        RLog.d(TAG, "getEmotion--" + sb.toString());
        return sb.toString();
    }

    /**
     * Used by obtain; leaves every field null until set.
     */
    protected JoinChatRoomMessage() {
    }

    /**
     * 生成消息的接口
     *
     * @param content 文本
     * @return 本类新消息的实例
     */
    public static JoinChatRoomMessage obtain(String content) {
        JoinChatRoomMessage model = new JoinChatRoomMessage();
        model.setContent(content);
        return model;
    }

    // 将二进制的内容根据自定义的结构再解析，该构造方法与encode方法对应
    public JoinChatRoomMessage(byte[] data) {
        String jsonStr = null;

        // If decoding fails, the exception is swallowed and jsonStr stays null.
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Keys are read in the order content, extra, user. A missing key leaves its field
            // null, and a JSONException keeps whatever was set before it.
            if (jsonObj.has("content"))
                setContent(jsonObj.optString("content"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));

            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        // 0 signals that no file descriptors are written.
        return 0;
    }

    // 给消息赋值。
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order extra, content, user must match the reads in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, getExtra());

        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());

    }

    /**
     * The Parcelable contract needs this static CREATOR to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<JoinChatRoomMessage> CREATOR = new Creator() {

        @Override
        public JoinChatRoomMessage createFromParcel(Parcel source) {
            return new JoinChatRoomMessage(source);
        }

        @Override
        public JoinChatRoomMessage[] newArray(int size) {
            return new JoinChatRoomMessage[size];
        }
    };

    /**
     * 从Parcel中构造本类的实例，读取顺序与writeToParcel写入顺序一致。
     *
     * @param in 实现了Parcelable接口的类的实例
     */

    public JoinChatRoomMessage(Parcel in) {
        // Reads in the same order writeToParcel wrote.
        setExtra(ParcelUtils.readFromParcel(in));

        setContent(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public JoinChatRoomMessage(String content) {
        this.setContent(content);
    }

    public String getContent() {
        return content;
    }
}
