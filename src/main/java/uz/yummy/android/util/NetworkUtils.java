/*
 * Reports whether the device has a connected active network, by asking the system connectivity
 * service through the application context.
 */
package uz.yummy.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import uz.yummy.android.YummyApplication;

public class NetworkUtils {

    /**
     * @return true when the device has a connected network
     */
    public static boolean connectionAllowed() {
        ConnectivityManager manager = (ConnectivityManager) YummyApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}
