/*
 * Whoever registers this receiver must call setNetEvent first; until then every broadcast is
 * ignored.
 */
package com.fenmerix.guoranhao.delivery.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports connectivity broadcasts to its NetEvent: 1 when a network is connected, -1 otherwise.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private NetEvent netEvent;

    public void setNetEvent(NetEvent netEvent) {
        this.netEvent = netEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are dropped as well, so registering for more intents has no effect here.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || netEvent == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case
        // reports -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        netEvent.onNetChange(info != null && info.isConnected() ? 1 : -1);
    }
}
