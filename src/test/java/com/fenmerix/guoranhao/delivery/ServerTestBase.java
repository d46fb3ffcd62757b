/*
 * Gives each Robolectric test a new DeliveryServer on one port kept for the whole JVM, a cleared
 * preference store, and helpers that drive the app the way a user and the system would. Waiting is
 * done through idleUntil, which runs the main looper in a loop with short sleeps so results posted
 * from background threads get their turn; next, waitText, waitToast and waitFinish are conditions
 * built on it. login chains launch, next and logIn, so subclasses begin at MainActivity with
 * courier 1 signed in. api and field reach the server over HTTP directly, apart from the app, to
 * set up or check its state.
 */
package com.fenmerix.guoranhao.delivery;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmerix.guoranhao.delivery.activity.LoginActivity;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import server.DeliveryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stand-in server (stubs/server) on this machine.
 * The app's addresses are system properties that point at it; they are set once per JVM, since
 * the app reads them when its classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * Courier 1's login, which the server accepts.
     */
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    /**
     * A new server for each test, started in startServer and stopped in stopServer.
     */
    protected DeliveryServer server;

    @Before
    public void startServer() throws Exception {
        // Only the JVM's first test picks a port; later tests reuse the properties.
        if (System.getProperty("delivery.server") == null) {
            int port;
            // Port 0 makes the system choose a free port; the socket is closed again before the
            // server binds it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String base = "http://127.0.0.1:" + port + "/";
            System.setProperty("delivery.server", base);
            System.setProperty("delivery.download", base);
            System.setProperty("delivery.test", base);
            System.setProperty("delivery.upload", base + "grh_delivery/server/delivery.do");
        }
        // Every test starts its server on the port stored in the property.
        server = DeliveryServer.start(java.net.URI.create(System.getProperty("delivery.server")).getPort());
        // Clearing preferences means no session carries over, so each test starts at the login
        // screen.
        SharedPreferencesUtil.getSharedPreference().edit().clear().commit();
    }

    @After
    public void stopServer() {
        // ButterKnife re-enables clicks, for the whole process, in a message on the main looper.
        shadowOf(getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper, where the app's Rx results arrive, until the condition holds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Ten seconds in all; the condition is checked after each idle, and fail throws an
        // AssertionError once time is up.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // The sleep gives background threads time to post their results before the next idle.
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start the given screen, then creates that screen from its intent. */
    protected static <T extends Activity> T next(final Activity from, Class<T> screen) throws Exception {
        // A one-element array, so the anonymous class can hand the intent back.
        final Intent[] started = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Skips what has no component, such as a permission request.
                do {
                    started[0] = shadowOf(from).getNextStartedActivity();
                } while (started[0] != null && started[0].getComponent() == null);
                return started[0] != null;
            }
        });
        // Checks that the screen started is the one expected before building it from that very
        // intent.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    protected static void click(Activity activity, int id) {
        // Idles first so any pending message, such as the one that re-enables clicks, has run
        // before the click.
        shadowOf(getMainLooper()).idle();
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts the app as Android's launcher would. */
    protected static WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Logs in on the login screen as a user would. */
    protected static MainActivity logIn(LoginActivity screen, String phone, String password) throws Exception {
        type(screen, R.id.et_account_phone, phone);
        type(screen, R.id.et_account_pwd, password);
        click(screen, R.id.bt_account_login);
        return next(screen, MainActivity.class);
    }

    /** Starts the app as Android would and logs in as courier 1. */
    protected MainActivity login() throws Exception {
        // The welcome screen has to start the login screen on its own before the login can be
        // typed.
        return logIn(next(launch(), LoginActivity.class), PHONE, PASSWORD);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitText(final Activity activity, final int id, final String expected) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    protected static void waitToast(final String expected) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void waitFinish(final Activity activity) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** The view under root that shows exactly this text, or null. */
    protected static View byText(View root, String text) {
        // Depth-first from root; the first matching view found wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each row of the list as its adapter creates and binds it, whether or not it is on screen. */
    protected static List<View> rowViews(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            // Fresh holders created and bound outside the list, so every position is read whether
            // or not the list laid it out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(p));
            adapter.bindViewHolder(holder, p);
            out.add(holder.itemView);
        }
        return out;
    }

    /** Whether the pull-to-refresh layout still shows its refresh header or its load-more spinner. */
    protected static boolean spinning(View layout) {
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            View child = ((ViewGroup) layout).getChildAt(i);
            // A visible ProgressLayout child is the refresh header, a visible ProgressBar the
            // load-more spinner.
            if (child.getVisibility() == View.VISIBLE && (child instanceof ProgressLayout || child instanceof ProgressBar)) {
                return true;
            }
        }
        return false;
    }

    /** The first value of this key in the JSON text, without its quotes. */
    protected static String field(String json, String name) {
        // Captures up to the first quote, comma or closing brace; for
        // {"orderId":"1004","status":3} and the name status the result is "3".
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        // Fails the test if the key is absent.
        assertTrue(m.find());
        return m.group(1);
    }

    /** Calls the stand-in directly, as another client would, with this query; answers the body. */
    protected static String api(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("delivery.server")
                + "grh_delivery/server/delivery.do?" + query).openConnection();
        // The query travels in the URL; the POST has no body.
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            // With \A as the delimiter the whole response is read as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
