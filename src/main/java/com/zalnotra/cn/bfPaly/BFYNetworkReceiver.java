/*
 * Tracks which kind of network the device is connected on and reports changes to one listener.
 * getInstance keeps a single receiver built on the application context and re-reads the network
 * type on every call. When a connectivity broadcast arrives, onReceive saves the previous type,
 * recomputes the current one and passes both to the listener. The two type values are static, so
 * they outlive release and a new instance.
 */
package com.zalnotra.cn.bfPaly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class BFYNetworkReceiver extends BroadcastReceiver {

	public final static int NETWORK_NONE = 0;
	public final static int NETWORK_WIFI = 1;
	public final static int NETWORK_MOBILE = 2;
	public final static int NETWORK_ETHERNET = 3;

	private final static String TAG = BFYNetworkReceiver.class.getSimpleName();
	private static int networkType = NETWORK_NONE;
	private static int lastNetworkType = NETWORK_NONE;
	private static BFYNetworkReceiver instance = null;
	private Context context = null;
	private NetStateChangedListener listener = null;

	public interface NetStateChangedListener {
		void onNetStateChanged(int lastNetworkType, int currentNetworkType);
	}

	private BFYNetworkReceiver(Context context) {
		super();
		// Holding the application context means the long-lived singleton keeps no reference to the
		// caller's component.
		this.context = context.getApplicationContext();
	}

	/**
	 * Throws on a null context; for an existing instance the passed context only triggers a
	 * refresh.
	 */
	public static BFYNetworkReceiver getInstance(Context context) {
		if (context == null) {
			throw new NullPointerException("context is invailid");
		}
		if (instance == null) {
			instance = new BFYNetworkReceiver(context);
		}
		instance.updateNetworkType();
		return instance;
	}

	/**
	 * Checks run in order wifi, mobile, ethernet, so with wifi and mobile both connected the
	 * result is NETWORK_WIFI (1).
	 */
	private void updateNetworkType() {
		if (isWifiConnected(context)) {
			networkType = NETWORK_WIFI;
		} else if (isMobileConnected(context)) {
			networkType = NETWORK_MOBILE;
		} else if (isEthernetConnected(context)) {
			networkType = NETWORK_ETHERNET;
		} else {
			networkType = NETWORK_NONE;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		// The previous type is saved before the update, so dropping from wifi to mobile reports
		// (1, 2); the listener is also called when nothing changed, e.g. (1, 1).
		if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
			lastNetworkType = networkType;
			updateNetworkType();
			if (listener != null) {
				listener.onNetStateChanged(lastNetworkType, networkType);
			}
		}
	}

	public boolean isWifiConnected(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo, meaning no such network on the device, counts as not connected.
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isEthernetConnected(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMobileConnected(Context context) {
		// 判断 mobile
		boolean hasMobileNet = false;
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			hasMobileNet = info.isConnected();
		}
		return hasMobileNet;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetStateChangedListener(NetStateChangedListener listener) {
		this.listener = listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	/**
	 * Clearing the static instance makes the next getInstance build a fresh receiver.
	 */
	public void release() {
		clearListener();
		instance = null;
	}
}
