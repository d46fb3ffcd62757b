// Stand-in for com.jaeger StatusBarUtil, which no registry serves: the three static calls the app
// makes, acting on the window's status bar on Lollipop and later (older systems keep their bar).
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Below Lollipop every call returns at once, where the library also tints the bar on KitKat;
 * setTranslucentForImageViewInFragment ignores needOffsetView, which the library moves down by the
 * status bar height.
 */
public class StatusBarUtil {

    /** Alpha of the dark layer that setColor lays over the colour. */
    private static final int DEFAULT_ALPHA = 112;

    /** Colours the status bar with the colour darkened by a translucent black layer. */
    public static void setColor(Activity activity, int color) {
        float a = 1 - DEFAULT_ALPHA / 255f;
        apply(activity, Color.argb(0xff, (int) (Color.red(color) * a + 0.5),
                (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5)), false);
    }

    /** Colours the status bar with exactly this colour. */
    public static void setColorNoTranslucent(Activity activity, int color) {
        apply(activity, color | 0xff000000, false);
    }

    /** Makes the status bar transparent and lets the content draw behind it (the app passes no view to offset). */
    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        apply(activity, Color.TRANSPARENT, true);
    }

    private static void apply(Activity activity, int color, boolean behindBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int layout = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(behindBar ? flags | layout : flags & ~layout);
        window.setStatusBarColor(color);
    }
}
