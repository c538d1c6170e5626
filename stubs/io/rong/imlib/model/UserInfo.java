/*
 * Stand-in for RongCloud IM's UserInfo (the IM SDK is not served): the sender's id, name and
 * portrait that a message may carry.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    private final String userId;
    private final String name;
    private final String portraitUri;

    public UserInfo(String userId, String name, String portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(portraitUri);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in.readString(), in.readString(), in.readString());
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
