/*
 * Stand-in for RongCloud IM's ParcelUtils (the IM SDK is not served): writes and reads nullable
 * strings and parcelables in a Parcel.
 */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        out.writeParcelable(value, 0);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        return (T) in.readParcelable(type.getClassLoader());
    }
}
