/*
 * Sends push broadcasts straight to the application and checks which of them start a screen or
 * play a tone, then builds single screens from their intents and drives them. The QR pick-up
 * screen is fed scan text directly through its ZXingView, and the order's status on the base
 * class's server shows whether the scan and the confirm reached it. The agreement screen, the test
 * screen's list and refresh, and the no-network panel driven by connectivity broadcasts are
 * checked through their views alone.
 */
package com.fenmerix.guoranhao.delivery;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmerix.guoranhao.delivery.activity.LoginActivity;
import com.fenmerix.guoranhao.delivery.activity.QRResultActivity;
import com.fenmerix.guoranhao.delivery.activity.QR_PickUpActivity;
import com.fenmerix.guoranhao.delivery.activity.SafetyDescActivity;
import com.fenmerix.guoranhao.delivery.activity.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages other than a new order (see OrderTest), the QR pick-up, the agreement screens, the test screen and the no-network panel. */
public class PushAndScreensTest extends ServerTestBase {
    /**
     * Prefix of the push service's broadcast actions; push() appends the action name.
     */
    private static final String PUSH = "cn.jpush.android.intent.";
    /** Shop 1's terminal and courier 1's taken order there (the server's seed). */
    private static final String IMEI = "860000000000001", ORDER = "1004";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the MediaPlayer create listener, so a test can tell whether any tone started.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Test
    public void anOpenedNotificationStartsTheAppWithItsExtrasAndOtherPushesOnlyLog() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // None of these four actions, nor a notification of pushType 2, may start a screen or
        // create a player.
        for (String action : new String[]{"REGISTRATION", "MESSAGE_RECEIVED", "CONNECTION", "ACTION_RICHPUSH_CALLBACK"}) {
            push(action, "{\"pushType\":\"4\"}");
        }
        push("NOTIFICATION_RECEIVED", "{\"pushType\":\"2\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(players.isEmpty());

        // Opening a notification starts WelcomeActivity with the push's extra JSON and exactly the
        // new-task and clear-top flags.
        push("NOTIFICATION_OPENED", "{\"pushType\":\"4\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"pushType\":\"4\"}", started.getStringExtra("cn.jpush.android.EXTRA"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        // No one is logged in, since the base class clears preferences, so the welcome screen goes
        // on to the login screen.
        next(Robolectric.buildActivity(WelcomeActivity.class, started).setup().get(), LoginActivity.class);
    }

    @Test
    public void aScannedPickUpCodeLogsInAtTheShopAndConfirmingPicksTheOrderUp() throws Exception {
        login();
        // The order's code comes from the server and is handed to the scanner as its OrderCode
        // extra.
        String code = field(api("method=order_details&orderId=" + ORDER), "orderCode");
        ActivityController<QR_PickUpActivity> scan = Robolectric.buildActivity(QR_PickUpActivity.class,
                new Intent(app, QR_PickUpActivity.class).putExtra("OrderCode", code)).setup();
        // The scanner asks for the camera on setup.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan.get()).getLastRequestedPermission().requestedPermissions[0]);
        ZXingView view = scan.get().findViewById(R.id.zxingview);

        // A terminal the server refuses leaves the scanner taking the next code.
        assertTrue(view.deliverScanResult("{\"NAME\":\"PUP\",\"IMEI\":\"860000000000999\",\"UUID\":\"u-0\"}"));
        idleUntil(() -> "100801:终端未登记".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view.deliverScanResult("{\"NAME\":\"PUP\",\"IMEI\":\"" + IMEI + "\",\"UUID\":\"u-1\"}"));
        // The same code again while the first request is still running is refused.
        assertFalse(view.deliverScanResult("{\"NAME\":\"PUP\",\"IMEI\":\"" + IMEI + "\",\"UUID\":\"u-1\"}")); // not while its request runs
        // A registered terminal opens the result screen and takes order 1004 to status 2 on the
        // server.
        QRResultActivity result = next(scan.get(), QRResultActivity.class);
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("2", field(api("method=order_details&orderId=" + ORDER), "status"));

        // Confirming the pick-up on the result screen finishes it and moves the order to status 3.
        click(result, R.id.watm_take_up);
        waitFinish(result);
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", field(api("method=order_details&orderId=" + ORDER), "status"));
        // Running the scanner's lifecycle again after the result makes it finish.
        scan.pause().stop().restart().start().resume();
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void otherScannedTextIsNotAPickUpCode() throws Exception {
        QR_PickUpActivity scan = Robolectric.buildActivity(QR_PickUpActivity.class,
                new Intent(app, QR_PickUpActivity.class).putExtra("OrderCode", "")).setup().get();
        ZXingView view = scan.findViewById(R.id.zxingview);
        // A link and a code whose NAME is not PUP both fail the same way; the toast is reset each
        // time so each text's own toast is checked.
        for (String text : new String[]{"https://example.com/menu", "{\"NAME\":\"PAY\",\"IMEI\":\"" + IMEI + "\",\"UUID\":\"u\"}"}) {
            ShadowToast.reset();
            assertTrue(view.deliverScanResult(text));
            assertEquals("二维码识别失败！", ShadowToast.getTextOfLatestToast());
        }
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        // The first started intent has no component, which is the camera permission request; no
        // screen follows it.
        assertNull(shadowOf(scan).getNextStartedActivity().getComponent()); // only the permission request
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void theAgreementScreensShowTheirTitleAndTheServersText() throws Exception {
        // Each descType paired with the title its screen shows.
        String[][] cases = {{"2", "用户服务协议"}, {"3", "隐私政策"}};
        for (String[] c : cases) {
            SafetyDescActivity screen = Robolectric.buildActivity(SafetyDescActivity.class,
                    new Intent(app, SafetyDescActivity.class).putExtra("descType", c[0])).setup().get();
            assertNotNull(byText(screen.findViewById(R.id.my_title_bar), c[1]));
            // The server's text for the screen begins with the same title and a line break.
            idleUntil(() -> text(screen, R.id.tv_content).startsWith(c[1] + "\n"));
        }
    }

    @Test
    public void theTestScreenListsWhatHelloAnswers() throws Exception {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.cartoon_list);
        // Waits for the first load and for its spinner to stop before starting a refresh.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        TwinklingRefreshLayout refresh = screen.findViewById(R.id.cartoon_refresh);
        idleUntil(() -> !spinning(refresh));
        refresh.startRefresh(); // a pull: the rows come again in place of the old ones
        idleUntil(() -> !spinning(refresh));
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(list)) {
            rows.add(((TextView) row.findViewById(R.id.c_name)).getText() + " " + ((TextView) row.findViewById(R.id.c2)).getText());
        }
        // Still three rows after the refresh, so the rows are replaced, not appended.
        assertEquals(Arrays.asList("山海奇谈 第56话 归途", "星河旅人 第102话 远航", "江湖小记 第18话 夜雨"), rows);
        server.stop();
        refresh.startRefresh();
        idleUntil(() -> !spinning(refresh)); // a failed pull ends too
    }

    @Test
    public void withoutANetworkThePageGivesWayToTheNoNetworkPanel() throws Exception {
        MainActivity main = login();
        // The third child of the base layout is the page content that the panel replaces.
        View page = ((ViewGroup) main.findViewById(R.id.ll_base_layout)).getChildAt(2);
        View panel = main.findViewById(R.id.view_no_net);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus the connectivity broadcast hides the page and shows the panel.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());

        // A connected Wi-Fi network brings the page back, and the screen must not finish along the
        // way.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(main.isFinishing());
    }

    /** Sends what the push service would: its action, to the app's own category, with the extra JSON. */
    private void push(String action, String extra) {
        app.sendBroadcast(new Intent(PUSH + action).addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        // Idles so the receiver has run before the caller checks anything.
        shadowOf(getMainLooper()).idle();
    }
}
