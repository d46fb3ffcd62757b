/*
 * Stand-in for cn.jpush.android.api.JPushInterface (the JPush Android SDK), which no registry serves.
 * The push service can't be had here, so setting or deleting the alias does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * No alias result ever reaches a JPushMessageReceiver here, unlike the SDK.
     */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
