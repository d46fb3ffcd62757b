package com.fenmerix.guoranhao.delivery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenmerix.guoranhao.delivery.activity.LoginActivity;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import server.DeliveryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stand-in server (stubs/server) on this machine.
 * The app's addresses are system properties that point at it; they are set once per JVM, since
 * the app reads them when its classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    protected DeliveryServer server;

    @Before
    public void startServer() throws Exception {
        if (System.getProperty("delivery.server") == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String base = "http://127.0.0.1:" + port + "/";
            System.setProperty("delivery.server", base);
            System.setProperty("delivery.download", base);
            System.setProperty("delivery.test", base);
            System.setProperty("delivery.upload", base + "grh_delivery/server/delivery.do");
        }
        server = DeliveryServer.start(java.net.URI.create(System.getProperty("delivery.server")).getPort());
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
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start the given screen, then creates that screen from its intent. */
    protected static <T extends Activity> T next(final Activity from, Class<T> screen) throws Exception {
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
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    protected static void click(Activity activity, int id) {
        shadowOf(getMainLooper()).idle();
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts the app as Android would and logs in on the login screen. */
    protected MainActivity login() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        LoginActivity loginScreen = next(welcome, LoginActivity.class);
        type(loginScreen, R.id.et_account_phone, PHONE);
        type(loginScreen, R.id.et_account_pwd, PASSWORD);
        click(loginScreen, R.id.bt_account_login);
        return next(loginScreen, MainActivity.class);
    }
}
