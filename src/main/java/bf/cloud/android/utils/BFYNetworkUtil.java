package bf.cloud.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络类型：0 无网络，1 WIFI，2 2G/3G 移动网络，3 以太网，4 4G 移动网络
 */
public final class BFYNetworkUtil {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;
	public static final int NETWORK_ETHERNET = 3;
	public static final int NETWORK_MOBILE_4G = 4;

	public static int detectNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NETWORK_WIFI;
		case ConnectivityManager.TYPE_ETHERNET:
			return NETWORK_ETHERNET;
		case ConnectivityManager.TYPE_MOBILE:
			return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? NETWORK_MOBILE_4G : NETWORK_MOBILE;
		default:
			return NETWORK_NONE;
		}
	}

	private BFYNetworkUtil() {
	}
}
