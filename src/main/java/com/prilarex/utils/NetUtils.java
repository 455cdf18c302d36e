/*
 * Reports what kind of network is active, using the connectivity service reached through the
 * context kept by BaseApplication. It can only be used after the application's onCreate has stored
 * that context.
 */
package com.prilarex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilarex.app.BaseApplication;

public class NetUtils {

    public enum NetType {
        NET_NONE, NET_WIFI, NET_MOBILE, NET_UNKNOW
    }

    public static NetType getNetType() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as none.
        if (info == null || !info.isConnected()) {
            return NetType.NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.NET_MOBILE;
            // Any other connected type falls here.
            default:
                return NetType.NET_UNKNOW;
        }
    }
}
