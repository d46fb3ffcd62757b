/*
 * Stand-in for cn.jpush.android.api.JPushInterface (JPush Android SDK), which no registry serves; the
 * push service itself can't be had. It only records the alias the app sets, in memory, with no
 * network; getAlias() reads it back (the stand-in's own accessor).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String sAlias;

    private JPushInterface() {
    }

    public static synchronized void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }

    /** The alias last set, or null when none is set or it was deleted. */
    public static synchronized String getAlias() {
        return sAlias;
    }
}
