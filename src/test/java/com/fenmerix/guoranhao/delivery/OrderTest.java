/*
 * Drives the main screen's four order tabs and the order details screen under Robolectric, logged
 * in as courier 1 against the base class's local HTTP server, and checks both what the views show
 * and, through direct api calls, what status each order ends with on the server. Each test begins
 * with start(), which logs in and waits until the first tab has rows. The helpers then reach a
 * tab's fragment through the pager's adapter, read rows by binding every adapter position, and
 * wait by idling the main looper. The statuses the tests expect are 1 after a cancel, 2 after
 * taking, 3 after starting delivery and 4 after confirming.
 */
package com.fenmerix.guoranhao.delivery;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.fenmerix.guoranhao.delivery.activity.OrderInfoActivity;
import com.fenmerix.guoranhao.delivery.event.OrderFresh;
import com.fenmerix.guoranhao.delivery.fragment.Order.OrderContentFragment;
import com.fenmerix.guoranhao.delivery.presenter.OrderPresenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order tabs and the order details, as courier 1 (seeded: new orders 陈女士 1001, 王先生 1002,
 * 赵先生 1003; taken 孙女士 1004, 刘女士 1005; delivering 赵先生 1006, 王先生 1007; four finished).
 */
public class OrderTest extends ServerTestBase {
    /**
     * Ids inside the SweetAlert dialogs the app opens; dialogText reads TITLE and CONTENT from the
     * latest dialog, and CONFIRM is the button the tests press to accept it.
     */
    private static final int CONFIRM = cn.pedant.SweetAlert.R.id.confirm_button;
    private static final int TITLE = cn.pedant.SweetAlert.R.id.title_text;
    private static final int CONTENT = cn.pedant.SweetAlert.R.id.content_text;

    /**
     * Set by start() or login() in each test, and read by every helper that finds the pager, a tab
     * or the package manager, so it must be set before any of them runs.
     */
    private MainActivity main;

    @Test
    public void theFourTabsListTheirOrdersPageByPageOrSayThereAreNone() throws Exception {
        // Nine more new orders on top of the three seeded gives twelve in the first tab: a first
        // page of ten and a second page of two, as the waits for 10 and 12 below show.
        server.newOrders(9);
        // Finishing both delivering orders leaves the third tab empty and the fourth with six
        // rows, which the checks further down rely on.
        api("method=finish_order&orderId=1006");
        api("method=finish_order&orderId=1007");
        start();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each tab title is a group whose first child holds the text; the second child is the
            // new-order dot used in the dot tests.
            titles.add(((TextView) ((ViewGroup) tab(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList("新订单", "已接单", "配送中", "已完成"), titles);
        // Waits for the first page only: ten of the twelve rows.
        waitRows(0, 10);
        assertEquals(Arrays.asList("陈女士", "王先生", "赵先生"), rows(0).subList(0, 3));
        // The sleep lets any request started by the event return from its background thread, and
        // the idle runs its result, so the check after it would see a reload of the first tab.
        EventBus.getDefault().post(new OrderFresh("2")); // reloads 已接单 alone
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("陈女士", "王先生", "赵先生"), rows(0).subList(0, 3));

        // Scrolling to the last loaded row and then past the end asks for the next page, which
        // brings the count from 10 to 12.
        list(0).scrollToPosition(9);
        list(0).scrollBy(0, 10000);
        waitRows(0, 12);
        // Back from an order's details: the first page again, no row twice.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Waits until the reload has replaced the twelve rows; the assertion then requires exactly
        // the first page again, not the first page added to what was there.
        idleUntil(() -> rows(0).size() != 12);
        assertEquals(10, rows(0).size());
        list(0).scrollToPosition(9);
        list(0).scrollBy(0, 10000);
        waitRows(0, 12);
        row(0, 0).findViewById(R.id.single).performClick(); // taking one reloads the first page too
        // The dialog shows once the take request has answered; the assertion then requires the
        // reloaded first page of ten rather than the twelve minus the taken row.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && rows(0).size() != 11);
        assertEquals(10, rows(0).size());
        api("method=cancel_order_taking&orderId=1001"); // 已接单 keeps its two orders

        // The two seeded taken orders, 1004 and 1005, since 1001 was handed back above.
        showTab(1, 2);
        assertEquals(Arrays.asList("孙女士", "刘女士"), rows(1));
        // Both delivering orders were finished at the start, so the third tab shows no_order in
        // place of its list.
        showTab(2, 0);
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.no_order).getVisibility());
        assertEquals(View.GONE, list(2).getVisibility());
        // Four seeded finished orders plus 1006 and 1007 make six.
        showTab(3, 6);
        assertEquals(View.GONE, page(3).findViewById(R.id.no_order).getVisibility());

        Thread.sleep(300); // the page's second first load (refresh and resume) is back
        shadowOf(getMainLooper()).idle();
        // With the server stopped the pull's request fails; the spinner must show right after the
        // gesture and then stop on the failure.
        server.stop(); // a pull without network stops spinning
        pull(3);
        assertTrue(spinning(page(3).findViewById(R.id.refresh_layout)));
        idleUntil(() -> !spinning(page(3).findViewById(R.id.refresh_layout)));
    }

    @Test
    public void theNewOrderDotShowsForNewOrdersAndHidesWhenTheFirstTabLoads() throws Exception {
        // Records every MediaPlayer Robolectric creates, so the tone can be checked even though
        // the app's create call gets null back.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start();
        final View dot = ((ViewGroup) tab(0)).getChildAt(1);
        // The first tab loaded before the push, so only the push can make the dot show.
        pushNewOrder();
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        // The new-order tone. Robolectric's MediaPlayer.create makes the player but hands back null.
        assertEquals(1, players.size());
        assertEquals(R.raw.newordernoti, players.get(0).getSourceResId());
        // Changing to the second tab must leave the dot showing; only the first tab loading its
        // rows (three seeded plus the new one) hides it.
        showTab(1, 2);
        assertEquals(View.VISIBLE, dot.getVisibility());
        showTab(0, 3);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void takingANewOrderConfirmsAndDropsItsRowOrTellsThatAnotherCourierWasFaster() throws Exception {
        start();
        waitRows(0, 3);
        // Takes 1001, the first seeded new order; on success its row leaves the list and the
        // server has it as status 2.
        row(0, 0).findViewById(R.id.single).performClick();
        idleUntil(() -> rows(0).size() == 2 && ShadowDialog.getLatestDialog() != null);
        assertEquals("抢单成功，请尽快配送！", dialogText(CONTENT));
        assertEquals(Arrays.asList("王先生", "赵先生"), rows(0));
        assertEquals(2, status("1001"));

        // Courier 2 takes 1002 straight on the server, so the app's row for it is stale and
        // tapping it must answer the already-taken message.
        api("method=order_taking&reletedDispatcherId=2&orderId=1002");
        row(0, 0).findViewById(R.id.single).performClick();
        idleUntil(() -> "手慢了，已经被抢走了".equals(dialogText(CONTENT)));
        // 1001 now heads the taken tab, ahead of the two seeded taken orders.
        showTab(1, 3);
        assertEquals(Arrays.asList("陈女士", "孙女士", "刘女士"), rows(1));
    }

    @Test
    public void acceptedOrdersStartDeliveryOrAreCancelledAndDeliveringOnesAreConfirmed() throws Exception {
        start();
        showTab(1, 2);
        // Starts delivery of 1004 after the dialog's confirm, which moves it to status 3 and
        // leaves one row.
        row(1, 0).findViewById(R.id.pick_up_btn).performClick();
        assertEquals("确定开始配送?", dialogText(TITLE));
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
        waitRows(1, 1);
        assertEquals(3, status("1004"));
        // Row 0 is now 1005; cancelling it sends it back to status 1 and empties the tab.
        row(1, 0).findViewById(R.id.canel_btn).performClick();
        assertEquals("取消该订单?", dialogText(TITLE));
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
        waitRows(1, 0);
        assertEquals(1, status("1005"));

        // 配送中 was loaded with 已接单 (its neighbour) and only the first two tabs reload on
        // selection: a pull refreshes it.
        tab(2).performClick();
        pull(2);
        waitRows(2, 3);
        // 1004, just started, comes first, ahead of the seeded 1006 and 1007.
        assertEquals(Arrays.asList("孙女士", "赵先生", "王先生"), rows(2));
        row(2, 0).findViewById(R.id.single).performClick();
        assertEquals("确认订单已完成?", dialogText(TITLE));
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
        waitRows(2, 2);
        // Confirming arrival of 1004 moves it to status 4.
        assertEquals(4, status("1004"));
        tab(3).performClick();
        pull(3);
        // Four seeded finished orders plus 1004 make five, with 1004 first.
        waitRows(3, 5);
        assertEquals("孙女士", rows(3).get(0));
        // The cancelled 1005 joins the three seeded new orders, so the first tab now has four
        // rows.
        showTab(0, 4);
        assertTrue(rows(0).contains("刘女士"));
    }

    @Test
    public void tappingAPhoneNumberCallsIt() throws Exception {
        start();
        // The shop's phone is dialled with ACTION_CALL straight away; the customer's phone is
        // checked the same way below.
        row(0, 0).findViewById(R.id.tv_take_tel).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88860001", call.getDataString());
        row(0, 0).findViewById(R.id.tv_delivery_tel).performClick();
        assertEquals("tel:13900000001", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRowOpensTheOrdersDetails() throws Exception {
        start();
        row(0, 0).findViewById(R.id.item_box).performClick();
        // details() waits until the order number is filled, so every text read below comes from
        // the loaded order.
        OrderInfoActivity info = details();
        assertEquals("鲜果坊(文三路店) 0571-88860001 杭州市西湖区文三路398号 陈女士 13900000001 杭州市西湖区古墩路88号紫金花园3幢201 5.00元",
                texts(info, R.id.tv_take_shop, R.id.tv_take_tel, R.id.tv_take_address, R.id.tv_delivery_shop,
                        R.id.tv_delivery_tel, R.id.tv_delivery_address, R.id.order_commission));
        assertEquals("¥12.8 无 待接单", texts(info, R.id.r_pay, R.id.r_remark, R.id.tv_status));
        // The order number is DD, eight digits and the order id.
        assertTrue(texts(info, R.id.r_order_num).matches("DD\\d{8}1001"));
        // Creation and payment time, each a ten-character date and an eight-character time.
        assertTrue(texts(info, R.id.r_create_time, R.id.r_pay_time).matches("[-\\d]{10} [:\\d]{8} [-\\d]{10} [:\\d]{8}"));
        // The first row of the goods list: the item's name and its quantity.
        assertEquals("红富士苹果 X1", texts(((RecyclerView) info.findViewById(R.id.good_info)).getChildAt(0), R.id.good_name, R.id.good_num));
        // A new order offers only the take button; the second button stays hidden.
        assertEquals("抢单", texts(info, R.id.single_btn));
        assertEquals(View.GONE, info.findViewById(R.id.btn_no_single).getVisibility());
    }

    @Test
    public void theDetailsButtonsTakeStartAndConfirmTheOrder() throws Exception {
        start();
        row(0, 0).findViewById(R.id.item_box).performClick();
        OrderInfoActivity info = details();
        // Each press moves the order one step on the server and the status text follows: taken
        // (2), delivering (3), finished (4).
        click(info, R.id.single_btn);
        idleUntil(() -> "已接单".equals(texts(info, R.id.tv_status)));
        assertEquals("抢单成功，请尽快配送！", dialogText(CONTENT));
        assertEquals(2, status("1001"));
        // Once taken, the take button's container hides and the second button starts delivery.
        assertEquals(View.GONE, info.findViewById(R.id.btn_single).getVisibility());
        click(info, R.id.no_single_btn);
        assertEquals("确定开始配送?", dialogText(TITLE));
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
        idleUntil(() -> "配送中".equals(texts(info, R.id.tv_status)));
        assertEquals(3, status("1001"));
        assertEquals("确认到达", texts(info, R.id.single_btn));
        click(info, R.id.single_btn);
        assertEquals("确认订单已完成?", dialogText(TITLE));
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
        idleUntil(() -> "订单完成".equals(texts(info, R.id.tv_status)));
        assertEquals(4, status("1001"));
        // A finished order shows neither button container.
        assertEquals(View.GONE, info.findViewById(R.id.btn_single).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.btn_no_single).getVisibility());
    }

    @Test
    public void theMapShowsBothPointsAndTheRidingDistance() throws Exception {
        start();
        row(0, 0).findViewById(R.id.item_box).performClick();
        OrderInfoActivity info = details();
        // The distance text appears once the riding route has been worked out, so waiting on it
        // also waits for both markers.
        idleUntil(() -> "2.51km".equals(texts(info, R.id.order_distance)));
        List<String> points = new ArrayList<>();
        // The markers on screen, read as latitude,longitude: the shop first, then the customer.
        for (Marker marker : ((MapView) info.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            points.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        assertEquals(Arrays.asList("30.2776,120.1332", "30.289,120.1106"), points);
        info.getAssets().open("ap2d.data").close(); // the map jar's data, packaged with the app
    }

    @Test
    public void navigationOpensTheFirstInstalledMapAppOrTheMarket() throws Exception {
        start();
        row(0, 0).findViewById(R.id.item_box).performClick();
        OrderInfoActivity info = details();
        // With no map app installed, going there toasts and opens the market listing for the amap
        // package.
        click(info, R.id.go_there);
        assertEquals("未检测到地图，请安装后使用。", ShadowToast.getTextOfLatestToast());
        Intent market = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.autonavi.minimap", market.getDataString());

        // With tencent and baidu installed, go_that opens baidu's direction link from the shop to
        // the customer.
        install("com.tencent.map");
        install("com.baidu.BaiduMap");
        click(info, R.id.go_that);
        assertTrue(shadowOf(info).getNextStartedActivity().getDataString().startsWith(
                "baidumap://map/direction?region=beijing&origin=30.2776,120.1332&destination=30.289,120.1106"));
        // After the amap package is installed, go_there opens its route-planning link starting at
        // the shop.
        install("com.autonavi.minimap");
        click(info, R.id.go_there);
        assertTrue(shadowOf(info).getNextStartedActivity().getDataString().startsWith(
                "amapuri://route/plan/?sid=BGVIS1&slat=30.2776&slon=120.1332"));
    }

    @Test
    public void theOrderPresenterTakesStartsAndCancelsOnTheServer() throws Exception {
        start();
        // A presenter built straight on the main screen calls the server without any row or
        // button.
        OrderPresenter presenter = new OrderPresenter(main);
        presenter.OrderTaking("1001");
        idleUntil(() -> status("1001") == 2);
        presenter.PickUpOrder("1001");
        idleUntil(() -> status("1001") == 3);
        presenter.CancelOrder("1004");
        idleUntil(() -> status("1004") == 1);
        // Courier 1 never took 1002, so neither starting nor cancelling it may open a dialog, and
        // it stays at status 1.
        presenter.PickUpOrder("1002");
        presenter.CancelOrder("1002");
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, status("1002"));
        // Taking 1001 a second time gets the server's error, shown as its code and message in a
        // dialog.
        presenter.OrderTaking("1001");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("100603:订单已被抢", dialogText(CONTENT));
    }

    @Test
    @Config(qualifiers = "h1280dp")
    public void eachRowOfTheAcceptedTabStartsItsOwnOrderWhenAllRowsAreOnScreen() throws Exception {
        start();
        showTab(1, 2);
        assertEquals(2, list(1).getChildCount());
        // Keeps the second row's view before the list changes under it.
        View second = row(1, 1);
        row(1, 0).findViewById(R.id.pick_up_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
        // The second row, tapped as soon as the first has gone, before the list reloads.
        while (rows(1).size() == 2) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).runOneTask();
        }
        second.findViewById(R.id.pick_up_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
        // 1005 reaching status 3 shows that the kept row acted on its own order, not on whatever
        // now sits at its position.
        idleUntil(() -> status("1005") == 3);
        waitRows(1, 0);
    }

    @Test
    public void theOrderTabsComeBackWhenTheirViewIsRebuilt() throws Exception {
        start();
        FragmentManager manager = main.getSupportFragmentManager();
        Fragment orders = manager.findFragmentByTag("ORDER");
        // Detaching and attaching the fragment tagged ORDER destroys and rebuilds its view; the
        // pager must come back with four pages that still load.
        manager.beginTransaction().detach(orders).commitNow();
        manager.beginTransaction().attach(orders).commitNow();
        assertEquals(4, pager().getAdapter().getCount());
        waitRows(0, 3);
        showTab(1, 2);
    }

    @Test
    public void theOrderTabsListTheirOrdersAgainAfterTheScreenIsRecreated() throws Exception {
        login();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // Rebuilds the main screen as a configuration change would, with the FragmentManager
        // restoring its fragments.
        main = screen.recreate().get();
        // The page that the FragmentManager brought back, not the pager's held new one.
        View page = ((Fragment) pager().getAdapter().instantiateItem(pager(), 0)).getView();
        // The restored first page must load the three seeded new orders by itself.
        idleUntil(() -> rowViews(page.findViewById(R.id.order_list)).size() == 3);
    }

    @Test
    public void theDetailsShowTheButtonsOfTheirStatusAndACancelledOrderCanBeTakenAgain() throws Exception {
        start();
        // The two seeded delivering orders; the first one's details offer only confirm arrival.
        showTab(2, 2);
        row(2, 0).findViewById(R.id.item_box).performClick();
        OrderInfoActivity delivering = details();
        assertEquals("配送中 确认到达", texts(delivering, R.id.tv_status, R.id.single_btn));
        assertEquals(View.GONE, delivering.findViewById(R.id.btn_no_single).getVisibility());
        // Four seeded finished orders; a finished order's details show no buttons.
        showTab(3, 4);
        row(3, 0).findViewById(R.id.item_box).performClick();
        OrderInfoActivity done = details();
        assertEquals("订单完成", texts(done, R.id.tv_status));
        assertEquals(View.GONE, done.findViewById(R.id.btn_single).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.btn_no_single).getVisibility());

        showTab(1, 2);
        row(1, 0).findViewById(R.id.item_box).performClick();
        final OrderInfoActivity taken = details();
        assertEquals("已接单 送到后请打电话", texts(taken, R.id.tv_status, R.id.r_remark));
        assertEquals(View.GONE, taken.findViewById(R.id.btn_single).getVisibility());
        // Cancelling from the details turns the order back to status 1 on the same screen, and the
        // take button then takes it again to status 2.
        click(taken, R.id.canel_btn);
        assertEquals("取消该订单?", dialogText(TITLE));
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
        idleUntil(() -> "待接单".equals(texts(taken, R.id.tv_status)));
        assertEquals(1, status("1004"));
        click(taken, R.id.single_btn);
        idleUntil(() -> "已接单".equals(texts(taken, R.id.tv_status)));
        assertEquals(2, status("1004"));
    }

    @Test
    public void withoutNewOrdersAPushShowsNoDot() throws Exception {
        // Courier 2 takes all three seeded new orders, so courier 1's first tab is empty.
        for (String id : new String[]{"1001", "1002", "1003"}) {
            api("method=order_taking&reletedDispatcherId=2&orderId=" + id);
        }
        main = login();
        waitRows(0, 0);
        final View dot = ((ViewGroup) tab(0)).getChildAt(1);
        pushNewOrder();
        // About 300 ms of idling instead of idleUntil, because this waits to see that the dot does
        // not appear.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.GONE, dot.getVisibility());
        // With one new order on the server, the same push now shows the dot.
        server.newOrders(1);
        pushNewOrder();
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anOrderWhoseDetailsDidNotLoadCannotBeTaken() throws Exception {
        start();
        // Opened straight from an intent for order 9999, whose details never load, as the empty
        // shop and distance texts below show.
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, new Intent(main, OrderInfoActivity.class)
                .putExtra("orderId", "9999").putExtra("orderType", "1")).setup().get();
        // Gives the failed details request time to return before the take button is pressed.
        Thread.sleep(300);
        click(info, R.id.single_btn);
        assertEquals("金额获取失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", texts(info, R.id.tv_take_shop, R.id.order_distance).trim());
        install("com.autonavi.minimap");
        click(info, R.id.go_there); // no points to navigate between yet
        assertEquals("定位中，稍后再试...", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    private void start() throws Exception {
        // A negative count makes waitRows wait for any rows at all in the first tab.
        main = login();
        waitRows(0, -1);
    }

    private ViewPager pager() {
        return main.findViewById(R.id.vp);
    }

    private OrderContentFragment fragment(int i) {
        // Reads the fragment through the adapter's getItem, which these tests take to be the page
        // on screen; the recreate test reaches the page through instantiateItem instead.
        return (OrderContentFragment) ((FragmentPagerAdapter) pager().getAdapter()).getItem(i);
    }

    private View page(int i) {
        return fragment(i).getView();
    }

    private RecyclerView list(int i) {
        return page(i).findViewById(R.id.order_list);
    }

    /** The tab's title in the tab strip: its text and its new-order dot. */
    private View tab(int i) {
        // The tab layout's first child is the strip, and its children are the tab titles in order.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl)).getChildAt(0)).getChildAt(i);
    }

    /** Taps the tab's title and waits until its list holds count rows (0: no_order shows). */
    private void showTab(final int i, final int count) throws Exception {
        tab(i).performClick();
        waitRows(i, count);
    }

    private void waitRows(final int i, final int count) throws Exception {
        // page(i) is null until the tab's fragment has a view; a negative count means any rows, 0
        // means no_order is visible, anything else the exact number of rows.
        idleUntil(() -> page(i) != null && (count < 0 ? rows(i).size() > 0 : count == 0
                ? page(i).findViewById(R.id.no_order).getVisibility() == View.VISIBLE : rows(i).size() == count));
    }

    /** The customer of each row of the tab's list, read from the list's own rows. */
    private List<String> rows(int i) {
        List<String> out = new ArrayList<>();
        // Uses rowViews, so rows that are off screen are counted too.
        for (View row : rowViews(list(i))) {
            out.add(((TextView) row.findViewById(R.id.tv_delivery_shop)).getText().toString());
        }
        return out;
    }

    /** The row on screen at this position, scrolled into view. */
    private View row(int i, int position) {
        // Scrolling and idling lays out the row; without it the view holder lookup returns null
        // and this throws.
        list(i).scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list(i).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The details screen that a row opened, once its order has loaded. */
    private OrderInfoActivity details() throws Exception {
        final OrderInfoActivity info = next(main, OrderInfoActivity.class);
        // The order number is the last thing to be filled by the details load, used here as the
        // sign that the order has arrived.
        idleUntil(() -> texts(info, R.id.r_order_num).length() > 0);
        return info;
    }

    private void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // Registers the package with Robolectric's package manager, so the app's checks for
        // installed map apps find it.
        shadowOf(main.getPackageManager()).installPackage(app);
    }

    /** The texts of these views, space-separated. */
    private static String texts(Object in, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // Accepts either a View or an Activity as the root to search.
            View view = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
            // For two views showing a and b the result is "a b"; the first text gets no leading
            // space.
            out.append(out.length() > 0 ? " " : "").append(((TextView) view).getText());
        }
        return out.toString();
    }

    /** Pulls the tab's list down, as a finger would, to refresh it. */
    private void pull(int i) {
        View layout = page(i).findViewById(R.id.refresh_layout);
        // Down at y 10, moves to 40 and then 400, up at 400: a 390-pixel drag downwards at x 100.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {10, 40, 400, 400};
        for (int k = 0; k < actions.length; k++) {
            long now = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[k], 100, ys[k], 0));
        }
    }

    /** The push of a new order, as the push service hands it to the app's receiver. */
    /** Sends the push service's broadcast, which reaches MyJPushMessageReceiver through the manifest. */
    private void pushNewOrder() {
        // The category is the app's package and pushType 4 in the extra JSON; without the category
        // the receiver does not get the broadcast.
        main.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .addCategory(main.getPackageName()).putExtra("cn.jpush.android.EXTRA", "{\"message\":\"有新订单\",\"pushType\":\"4\"}"));
    }

    private static String dialogText(int id) {
        // Reads the latest dialog, so it throws if none has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static int status(String orderId) throws Exception {
        // Asks the server for the order's details and parses its status field as a number.
        return Integer.parseInt(field(api("method=order_details&orderId=" + orderId), "status"));
    }
}
