/*
 * Turns connectivity broadcasts into a single reconnect signal: register installs one receiver for
 * CONNECTIVITY_ACTION that tracks whether the network was lost and calls the listener on the first
 * connected broadcast after a loss. Only one receiver exists at a time, held in a static field
 * that register replaces and unregister clears, so unregister needs the same Context that
 * registered it.
 */
package com.selnorio.micro.client.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selnorio.micro.client.utils.Logger;

/**
 * Watches connectivity broadcasts and calls the listener when the network returns after it was
 * lost. The sticky broadcast delivered on registration only records the starting state.
 */
public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";
    /**
     * Static and shared by all callers; a new register removes the previous receiver first.
     */
    private static BroadcastReceiver receiver;

    public interface NetworkListener {
        void onReconnected();
    }

    public static void register(Context context, final NetworkListener listener) {
        // Dropping any earlier receiver first keeps repeated registration from delivering
        // duplicate reconnect calls.
        unregister(context);
        receiver = new BroadcastReceiver() {
            // Per-receiver state, so each register starts again from the sticky broadcast.
            private boolean lost = false;

            @Override
            public void onReceive(Context context, Intent intent) {
                boolean connected = isConnected(context);
                Logger.debug(TAG, "connected = " + connected);
                // Example: registering while offline sets lost to true, so the next connected
                // broadcast fires onReconnected; registering while online sets it false, so
                // nothing fires until a disconnect is seen.
                if (isInitialStickyBroadcast()) {
                    lost = !connected;
                    return;
                }
                // Repeated disconnected broadcasts keep lost true; repeated connected ones fire
                // once, because lost is cleared before the call.
                if (!connected) {
                    lost = true;
                } else if (lost) {
                    lost = false;
                    if (listener != null) {
                        listener.onReconnected();
                    }
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregister(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.error(TAG, "unregister error:" + e);
        }
        receiver = null;
    }

    private static boolean isConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
