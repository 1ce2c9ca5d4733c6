/*
 * Reports whether the device has an active network that is connected.
 */
package org.cocos2dx.javascript.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    public static boolean networkIsConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no default network, getActiveNetworkInfo returns null, so the result is false.
        return info != null && info.isConnected();
    }
}
