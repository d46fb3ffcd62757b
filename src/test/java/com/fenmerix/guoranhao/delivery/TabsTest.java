/*
 * Drives the main screen's statistics and rank tabs, the version-update dialog and the package
 * download service under Robolectric, against the test server that ServerTestBase provides.
 * Expected chart columns and rank rows are not hard-coded. done() computes them from the DONE seed
 * table, dating each order the way the seed does, so the assertions hold on any day of the month.
 * Helpers read the UI back as plain strings for comparison: chart() gives one "label=value" per
 * column, and rows() gives one "name count" per rank row. waitRank() also checks medals and
 * avatars. pick() goes through CalendarActivity, building it from the intent the fragment started
 * and feeding its result back into main.
 */
package com.fenmerix.guoranhao.delivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmerix.guoranhao.delivery.activity.CalendarActivity;
import com.fenmerix.guoranhao.delivery.activity.LoginActivity;
import com.fenmerix.guoranhao.delivery.fragment.Rank.RankContentFragment;
import com.fenmerix.guoranhao.delivery.service.DownAPKService;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.view.ColumnChartView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics and rank tabs and the version update, as courier 1 (group 1 with courier 2; courier 3 in group 2). */
public class TabsTest extends ServerTestBase {
    /** The seeded finished orders: courier, days ago (the server's seed section). */
    private static final int[][] DONE = {{1, 0}, {1, 0}, {1, 2}, {1, 35}, {2, 0}, {2, 1}, {3, 0}, {3, 1}, {3, 2}, {3, 3}, {3, 4}, {3, 5}};

    /**
     * Expected medal drawable per row position. waitRank indexes it by row, so it assumes a
     * ranking list of at most three rows.
     */
    private static final int[] MEDALS = {R.drawable.champion, R.drawable.second, R.drawable.third};

    /**
     * Set by each test before page(), tab(), chart(), pick() and text() use it; those helpers all
     * read views from this activity.
     */
    private MainActivity main;

    @Test
    public void theStatisticsTabChartsFinishedOrdersByDayAndByMonth() throws Exception {
        main = login();
        click(main, R.id.radio_button_count);
        List<String> days = new ArrayList<>(), months = new ArrayList<>();
        // Seven labels, from six days ago up to today with the oldest first, each counting only
        // courier 1, the logged-in courier. A day that is the 5th of its month gives "05日=n".
        for (int i = 6; i >= 0; i--) {
            LocalDate day = LocalDate.now().minusDays(i);
            days.add(String.format("%02d日=%d", day.getDayOfMonth(), done(day.toString(), 1)));
        }
        // Six months, with the current month last, in the same "label=count" form as the chart.
        for (int i = 5; i >= 0; i--) {
            YearMonth month = YearMonth.now().minusMonths(i);
            months.add(String.format("%02d月=%d", month.getMonthValue(), done(month.toString(), 1)));
        }
        // The chart fills in asynchronously, so the comparison is polled. Daily mode is the
        // default, so the day list is expected first.
        idleUntil(() -> chart().equals(days));
        assertEquals("按日统计", text(main, R.id.tv_count));

        // The toggle flips between daily and monthly. The second tap checks that it flips back and
        // reloads the daily columns.
        click(main, R.id.count_change);
        assertEquals("按月统计", text(main, R.id.tv_count));
        idleUntil(() -> chart().equals(months));

        click(main, R.id.count_change);
        assertEquals("按日统计", text(main, R.id.tv_count));
        idleUntil(() -> chart().equals(days));
    }

    @Test
    public void theRankTabRanksInTheGroupAndTheGroupsForAPickedMonthOrDay() throws Exception {
        main = login();
        click(main, R.id.radio_button_rank);
        idleUntil(() -> main.findViewById(R.id.rank_vp) != null);
        String month = YearMonth.now().toString();
        RankContentFragment inGroup = page(0);
        // The in-group page's top line is the logged-in courier's own row. The list holds courier
        // 1 then courier 2 of group 1, counted for the current month.
        waitRank(inGroup, "小李 " + done(month, 1) + "单", "小李 " + done(month, 1) + "单", "小王 " + done(month, 2) + "单");

        // Under done()'s dating this is the only order that can fall in an earlier month, even at
        // a month's start, because entries under 28 days are pulled into the current month.
        // Picking that month therefore gives courier 1 one order and courier 2 none.
        LocalDate before = LocalDate.now().minusDays(35); // courier 1's order of last month
        pick(inGroup, before, false);
        waitRank(inGroup, "小李 1单", "小李 1单", "小王 0单");
        assertEquals(YearMonth.from(before).toString(), text(inGroup, R.id.show_time));

        tab(1).performClick();
        RankContentFragment groups = page(1);
        // Group 1 is couriers 1 and 2, and group 2 is courier 3. For the month, group 1 has 3 + 2
        // = 5 and group 2 has 6, so group 2 is listed first while the top line still shows the
        // courier's own group.
        int one = done(month, 1, 2), two = done(month, 3);
        waitRank(groups, "西湖一组 " + one + "单", "滨江二组 " + two + "单", "西湖一组 " + one + "单");

        LocalDate today = LocalDate.now();
        pick(groups, today, true);
        one = done(today.toString(), 1, 2);
        two = done(today.toString(), 3);
        // Ties keep group 1 first (>=). With the seed, today gives group 1 2 + 1 = 3 and group 2
        // 1, so group 1 leads.
        String[] rows = one >= two ? new String[]{"西湖一组 " + one + "单", "滨江二组 " + two + "单"}
                : new String[]{"滨江二组 " + two + "单", "西湖一组 " + one + "单"};
        waitRank(groups, "西湖一组 " + one + "单", rows);
        assertEquals(today.toString(), text(groups, R.id.show_time));
        // After the pull finishes the rows must be unchanged, which shows that the reload used the
        // picked day and not the default month.
        refresh(groups).startRefresh(); // a pull keeps the picked day
        idleUntil(() -> !spinning(refresh(groups)));
        assertEquals(Arrays.asList(rows), rows(groups));
    }

    @Test
    public void aRankingThatFailsToLoadStopsSpinning() throws Exception {
        main = login();
        click(main, R.id.radio_button_rank);
        idleUntil(() -> main.findViewById(R.id.rank_vp) != null);
        tab(1).performClick();
        // Waits for the groups page's two rows so that its first load is done before the server
        // stops. Only the later refreshes then fail, and each spinner must still stop.
        idleUntil(() -> page(1).getView() != null && rows(page(1)).size() == 2);
        server.stop();
        for (int i = 0; i < 2; i++) {
            RankContentFragment page = page(i);
            refresh(page).startRefresh();
            idleUntil(() -> !spinning(refresh(page)));
        }
    }

    @Test
    public void theGroupsPageLoadsItsRankingAfterTheScreenIsRecreated() throws Exception {
        login();
        // Built directly rather than through the launcher, reusing the session that login() left.
        // recreate() then rebuilds the activity and its fragments.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        click(screen.get(), R.id.radio_button_rank);
        idleUntil(() -> screen.get().findViewById(R.id.rank_vp) != null);
        main = screen.recreate().get();
        shadowOf(getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.rank_vp);
        tab(1).performClick();
        String month = YearMonth.now().toString();
        int one = done(month, 1, 2), two = done(month, 3);
        // instantiateItem returns the fragment the FragmentManager already holds for that position
        // after recreation, instead of a new instance from getItem, so this checks the restored
        // page actually loads.
        waitRank((RankContentFragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, 1),
                "西湖一组 " + one + "单", "滨江二组 " + two + "单", "西湖一组 " + one + "单");
    }

    @Test
    public void aCourierWithoutAGroupHasANumberForAPlaceAndNoGroupName() throws Exception {
        // A courier in no group: the top line shows the text "0" instead of a medal image, zero
        // orders and an empty list.
        main = logIn(next(launch(), LoginActivity.class), "13800000004", PASSWORD);
        click(main, R.id.radio_button_rank);
        idleUntil(() -> main.findViewById(R.id.rank_vp) != null);
        RankContentFragment inGroup = page(0);
        idleUntil(() -> inGroup.getView() != null && "0".equals(text(inGroup, R.id.rank_text_top)));
        assertEquals(View.VISIBLE, inGroup.getView().findViewById(R.id.rank_text_top).getVisibility());
        assertEquals(View.GONE, inGroup.getView().findViewById(R.id.rank_img_top).getVisibility());
        assertEquals("0单", text(inGroup, R.id.order_count_top));
        assertTrue(rows(inGroup).isEmpty());

        RankContentFragment groups = page(1);
        String month = YearMonth.now().toString();
        String one = "西湖一组 " + done(month, 1, 2) + "单", two = "滨江二组 " + done(month, 3) + "单";
        List<String> order = done(month, 1, 2) >= done(month, 3) ? Arrays.asList(one, two) : Arrays.asList(two, one);
        // The groups page loads once on its own before its tab is tapped. Rows use the same tie
        // rule as the picked-day case.
        idleUntil(() -> groups.getView() != null && rows(groups).equals(order)); // its first load is its own
        tab(1).performClick();
        idleUntil(() -> groups.getView() != null && "未加入组".equals(text(groups, R.id.rank_name_top)) && rows(groups).equals(order));
        assertEquals("0", text(groups, R.id.rank_text_top));
        assertEquals(View.VISIBLE, groups.getView().findViewById(R.id.rank_text_top).getVisibility());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsPackageDownloadedAndHandedToTheInstaller() throws Exception {
        main = login();
        idleUntil(() -> ((RecyclerView) main.findViewById(R.id.order_list)).getAdapter().getItemCount() > 0);
        // The fixed sleep leaves time for the version reply, and idling then runs whatever it
        // posted. No dialog means the server's current version offers nothing new.
        Thread.sleep(300); // the version check, sent before the orders, has been answered: 1.0.0, no dialog
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // A non-forced newer version: restarting runs the check again. Cancelling closes the
        // dialog and must start no download service.
        server.publishVersion("1.1.0", false, "1. 新增排名日历");
        main = restart();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("1. 新增排名日历", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick(); // 取消: no download
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedService());

        // publishVersion returns a path whose first character substring(1) drops before it is
        // joined to the server address. The forced dialog has no cancel view at all.
        String path = server.publishVersion("2.0.0", true, "1. 必须更新");
        main = restart();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null // the force variant: no 取消
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel) == null);
        assertEquals("1. 必须更新", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        Intent started = shadowOf(main).getNextStartedService();
        String url = System.getProperty("delivery.server") + path.substring(1);
        assertEquals(DownAPKService.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("APK_url"));

        // Runs the service with the exact intent the app started. It opens the installer through
        // the application context, so the started activity is polled there.
        Robolectric.buildService(DownAPKService.class, started).create().startCommand(0, 1);
        Intent[] installer = new Intent[1];
        idleUntil(() -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(installer[0].getAction()));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals("content://com.fenmerix.guoranhao.delivery.fileprovider/download/delivery_2.0.0.apk", installer[0].getDataString());
        // The installer gets a FileProvider content URI, so it needs the read grant. The saved
        // file must match the served bytes exactly.
        assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = new URL(url).openStream()) {
            File apk = new File(Environment.getExternalStorageDirectory(), "GRhDelivery/delivery_2.0.0.apk");
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void aPackageTheServerLacksOpensNoInstaller() throws Exception {
        // A package name the server does not serve. The service must stop itself, open no
        // installer and leave no file behind.
        String url = System.getProperty("delivery.server") + "download/delivery_9.9.9.apk";
        DownAPKService service = Robolectric.buildService(DownAPKService.class,
                new Intent(RuntimeEnvironment.getApplication(), DownAPKService.class).putExtra("APK_url", url))
                .create().startCommand(0, 1).get();
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "GRhDelivery/delivery_9.9.9.apk").exists());
    }

    /** courierIds' finished orders on days starting with period ("yyyy-MM" or "yyyy-MM-dd"), dated as the seed dates them. */
    private static int done(String period, int... courierIds) {
        LocalDate today = LocalDate.now();
        int n = 0;
        for (int[] d : DONE) {
            LocalDate day = today.minusDays(d[1]);
            // Mirrors the seed: an order under 28 days old whose date falls in an earlier month is
            // counted on the 1st of the current month. For example, on the 2nd an order 3 days old
            // counts as the 1st, while the 35-day order keeps its real date.
            day = d[1] < 28 && day.getMonth() != today.getMonth() ? today.withDayOfMonth(1) : day;
            for (int c : courierIds) {
                // A prefix match makes "yyyy-MM" cover the whole month and "yyyy-MM-dd" one day.
                // An empty courierIds gives 0, and a repeated id counts twice.
                n += c == d[0] && day.toString().startsWith(period) ? 1 : 0;
            }
        }
        return n;
    }

    /** The chart as "label=value" per column. */
    private List<String> chart() {
        ColumnChartData data = ((ColumnChartView) main.findViewById(R.id.chart)).getColumnChartData();
        List<String> out = new ArrayList<>();
        // A chart with no x axis yet yields an empty list, which never equals the expected lists,
        // so idleUntil keeps waiting. Each column's first value is cast to int.
        for (int i = 0; data.getAxisXBottom() != null && i < data.getColumns().size(); i++) {
            out.add(new String(data.getAxisXBottom().getValues().get(i).getLabelAsChars()) + "="
                    + (int) data.getColumns().get(i).getValues().get(0).getValue());
        }
        return out;
    }

    private RankContentFragment page(int i) {
        // Reads the page through the adapter's getItem. The recreate test uses instantiateItem
        // instead.
        return (RankContentFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.rank_vp)).getAdapter()).getItem(i);
    }

    private static TwinklingRefreshLayout refresh(RankContentFragment page) {
        return page.getView().findViewById(R.id.refresh_layout);
    }

    private View tab(int i) {
        // The tab layout's first child is the strip holding one view per tab, and index i picks
        // the tab to tap.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.rank_tl)).getChildAt(0)).getChildAt(i);
    }

    /** Waits until the page's own row on top (with a medal) and its rows read so. */
    private static void waitRank(RankContentFragment page, String top, String... rows) throws Exception {
        // Name, count, rows and medal load at different times, so all are polled together before
        // the visibility checks.
        idleUntil(() -> page.getView() != null && (text(page, R.id.rank_name_top) + " " + text(page, R.id.order_count_top)).equals(top)
                && rows(page).equals(Arrays.asList(rows))
                && ((ImageView) page.getView().findViewById(R.id.rank_img_top)).getDrawable() != null); // the medal, through Glide
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rank_img_top).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.rank_text_top).getVisibility());
        // Medals on the first rows; avatars only on the in-group page.
        int avatars = page.pageType == 0 ? View.VISIBLE : View.GONE;
        assertEquals(avatars, page.getView().findViewById(R.id.container_header_img).getVisibility());
        List<View> views = rowViews(page.getView().<RecyclerView>findViewById(R.id.rank_list));
        for (int p = 0; p < views.size(); p++) {
            // Compares the medal by the resource id its drawable was created from, so the row at
            // position p must carry MEDALS[p].
            assertEquals(MEDALS[p], shadowOf(((ImageView) views.get(p).findViewById(R.id.rank_img)).getDrawable()).getCreatedFromResId());
            assertEquals(avatars, views.get(p).findViewById(R.id.header_img).getVisibility());
        }
    }

    private static List<String> rows(RankContentFragment page) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(page.getView().<RecyclerView>findViewById(R.id.rank_list))) {
            out.add(text(row.findViewById(R.id.rank_name)) + " " + text(row.findViewById(R.id.order_count)));
        }
        return out;
    }

    /** Taps the page's calendar, picks the month (or the day) there, saves and hands the result back. */
    private void pick(RankContentFragment page, LocalDate date, boolean byDay) throws Exception {
        // Runs pending main-looper work before tapping, so the page is in a settled state.
        shadowOf(getMainLooper()).idle();
        page.getView().findViewById(R.id.iv_calendar).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building from the started intent passes its extras to the calendar, as a real launch
        // would.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, started.intent).setup().get();
        if (!byDay) {
            click(calendar, R.id.ll_change); // 按日选择 -> 按月选择
        }
        // Day mode shows one picker and month mode the other. updateDate takes a 0-based month,
        // hence the minus one.
        assertEquals(View.VISIBLE, calendar.findViewById(byDay ? R.id.datePickerEnd : R.id.datePickerStart).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(byDay ? R.id.datePickerStart : R.id.datePickerEnd).getVisibility());
        ((DatePicker) calendar.findViewById(byDay ? R.id.datePickerEnd : R.id.datePickerStart))
                .updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // A month pick of March shows the year then "03月"; a day pick adds "dd日".
        assertEquals(String.format(byDay ? "%d年%02d月%02d日" : "%d年%02d月", date.getYear(), date.getMonthValue(), date.getDayOfMonth()),
                text(calendar, R.id.tv_time_value));
        byText(calendar.getWindow().getDecorView(), "保存").performClick();
        assertTrue(calendar.isFinishing());
        // PICK_TIME_FLAG is 1 for a day and 0 for a month. -1 would mean the flag is missing.
        assertEquals(byDay ? 1 : 0, shadowOf(calendar).getResultIntent().getIntExtra("PICK_TIME_FLAG", -1));
        // The calendar was started from main, so the result goes back through main, which hands it
        // to the page.
        shadowOf(main).receiveResult(started.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
    }

    /** Starts the app again from the launcher, with the session saved. */
    private static MainActivity restart() throws Exception {
        return next(launch(), MainActivity.class);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(Object in, int id) {
        // Accepts an Activity or a RankContentFragment; any other object fails the cast.
        return text(in instanceof Activity ? ((Activity) in).findViewById(id) : ((RankContentFragment) in).getView().findViewById(id));
    }
}
