/*
 * Drives the app from its launcher screen through every activity start that happens without input.
 * It then prints the last screen's class name and the visible non-empty texts in its view tree,
 * which makes it a demonstration rather than a test with assertions.
 */
package com.fenmerix.guoranhao.delivery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): does the host's part and no more. It starts the stand-in server, creates
 * WelcomeActivity as Android would and prints the screen that it reaches. Run it with
 * `mvn -q test -Dtest=AppHost`; the name keeps it out of the normal test run.
 */
public class AppHost extends ServerTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        // Each pass drains the main looper so posted work can start the next screen, then builds
        // that screen from the recorded intent; the loop stops at the first screen that starts
        // nothing.
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Reached " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Returning here also skips every child of a hidden view, so hidden branches never reach
        // the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
