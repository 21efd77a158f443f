/*
 * Turns the system's close-system-dialogs broadcast into home-key and recent-apps callbacks for
 * the listeners that have been added. The constructor prepares the filter and an inner receiver.
 * register and unregister attach that receiver to the given context and detach it again. Each
 * delivered broadcast is matched by its reason extra to one listener method.
 */
package com.android.BBKClock.versionupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import app.util2.LogUtils;

public class HomeWatcher {

    private Context context;
    private IntentFilter filter;
    private InnerReceiver receiver;
    private ArrayList<HomeKeyListener> listeners = new ArrayList<HomeKeyListener>();
    /**
     * Records whether the receiver is attached, so a repeated register or unregister call is
     * ignored. Without it the receiver could be registered twice, or an unregistered receiver
     * passed to unregisterReceiver, which the platform rejects with an exception.
     */
    private boolean registered = false;

    public HomeWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        receiver = new InnerReceiver();
    }

    public interface HomeKeyListener {
        void onHomeKey();

        void onRecentAppsKey();
    }

    public void addListener(HomeKeyListener l) {
        listeners.add(l);
    }

    public void removeListener(HomeKeyListener l) {
        listeners.remove(l);
    }

    public void register() {
        if (receiver != null && !registered) {
            registered = true;
            context.registerReceiver(receiver, filter,Context.RECEIVER_EXPORTED);
        }
    }

    public void unregister() {
        if (receiver != null && registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    public class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // A broadcast without a reason extra is ignored. The reason "homekey" calls
                // onHomeKey and "recentapps" calls onRecentAppsKey on every listener in the order
                // they were added. Any other reason is only logged.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    LogUtils.logDebug("HomeWatcher", "action:" + action + ",reason:" + reason);
                    if (!listeners.isEmpty()) {
                        int size = listeners.size();
                        for (int i = 0; i < size; i++) {
                            HomeKeyListener l = listeners.get(i);
                            if (reason.equals("homekey")) {
                                l.onHomeKey();
                            } else if (reason.equals("recentapps")) {
                                l.onRecentAppsKey();
                            }
                        }
                    }
                }
            }
        }
    }
}
