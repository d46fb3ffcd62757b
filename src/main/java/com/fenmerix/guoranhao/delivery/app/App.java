/*
 * Application subclass that publishes itself in the static instance and turns on Logger output
 * only in debug builds. It also keeps a static list of open activities, which BaseActivity fills
 * and removeActivity drains.
 */
package com.fenmerix.guoranhao.delivery.app;

import android.app.Activity;
import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.fenmerix.guoranhao.delivery.BuildConfig;
import com.fenmerix.guoranhao.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    /**
     * Set first thing in onCreate; SharedPreferencesUtil reads it when that class loads.
     */
    public static App instance;

    /**
     * Every BaseActivity adds itself here in onCreate.
     */
    private static List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Logger 2.x prints nothing until an adapter is added; only debug builds log.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return BuildConfig.DEBUG;
            }
        });
    }

    /**
     * A color resource id, not a color value.
     */
    public static int getMainColor() {
        return R.color.main_color;
    }

    public static void addActivity(Activity activity) {
        // There is no duplicate check: adding the same activity twice stores it twice, and one
        // removeActivity call then clears only one entry.
        activityList.add(activity);
    }

    /**
     * Removes the activity from the list and finishes it.
     */
    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
        // Runs even when the activity was not in the list.
        activity.finish();
    }
}
