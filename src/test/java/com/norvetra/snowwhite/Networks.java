/*
 * Used by the tests to switch the simulated connection by replacing the shadow
 * ConnectivityManager's active network.
 */
package com.norvetra.snowwhite;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Sets the network the device is on: a ConnectivityManager type, or null for none. */
public final class Networks {

    public static void set(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null clears the active network; otherwise a connected, available NetworkInfo of the type
        // is set, with subtype 0.
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
