/*
 * Exercises the UBI driving-score screens for an account with that service, reached from the home
 * screen's trip tab. It covers the daily trip list stepped day by day, a trip's detail with its
 * event chart, and the statistics screen with its yearly and monthly figures. The values come from
 * the server's data for that account. Each check first uses waitFor until the asynchronous load
 * has filled the view it reads. Day, month and year are computed from today, so the expected texts
 * follow the device clock.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.fragment.UbiDriverStatisticsFragment1;
import ixlavik.zotye.app.androidn.fragment.UbiDriverStatisticsFragment2;
import ixlavik.zotye.app.androidn.utils.PrefHelper;

public class UbiDriverActivityTest extends AppCase {

    /**
     * Month labels and their clickable containers on a statistics page, indexed by month % 6 so
     * that both halves of the year share the same ids.
     */
    private static final int[] MONTHS = {R.id.statistics_month_view1, R.id.statistics_month_view2, R.id.statistics_month_view3,
            R.id.statistics_month_view4, R.id.statistics_month_view5, R.id.statistics_month_view6};
    private static final int[] SLOTS = {R.id.statistics_month_layout1, R.id.statistics_month_layout2, R.id.statistics_month_layout3,
            R.id.statistics_month_layout4, R.id.statistics_month_layout5, R.id.statistics_month_layout6};

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the view through the window's decor view and reuses the View overload.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The trip tab of an account with the UBI service opens the UBI screen instead of the trip page. */
    private UbiDriverActivity ubiScreen() throws Exception {
        // The account is fixed: driverTab opens its home screen on the driver tab, and the trip
        // click must start UbiDriverActivity rather than the plain trip page.
        HomeManagerActivity home = driverTab("zhaoliu", "112233");
        click(home, R.id.driver_track);
        Intent ubi = shadowOf(home).getNextStartedActivity();
        assertEquals(UbiDriverActivity.class.getName(), ubi.getComponent().getClassName());
        return start(UbiDriverActivity.class, ubi);
    }

    /**
     * Today shifted by offset days and formatted yyyy-MM-dd in the default time zone, e.g. offset
     * -1 gives yesterday's date, matching the UBI screen's day label.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void aDaysTripsStepByDayAndOpenTheirDetail() throws Exception {
        UbiDriverActivity ubi = ubiScreen();
        ListView list = ubi.findViewById(R.id.ubi_driver_listview);
        View empty = ubi.findViewById(R.id.ubi_driver_empty);
        // The adapter appears once the day's trips have arrived, so the totals below are read only
        // after that.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(day(0), text(ubi, R.id.ubi_driver_time));
        assertEquals("94", text(ubi, R.id.ubi_driver_score));
        assertEquals("29.5", text(ubi, R.id.ubi_driver_km));
        assertEquals("55", text(ubi, R.id.ubi_driver_hour));
        assertEquals(2, list.getAdapter().getCount());

        // Right on today leaves the day unchanged, so no future day can be shown.
        click(ubi, R.id.ubi_driver_right);
        assertEquals(day(0), text(ubi, R.id.ubi_driver_time));
        click(ubi, R.id.ubi_driver_left);
        assertEquals(day(-1), text(ubi, R.id.ubi_driver_time));
        // Yesterday has no trips: the empty view appears and the score falls back to "--".
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("--", text(ubi, R.id.ubi_driver_score));
        click(ubi, R.id.ubi_driver_right);
        assertEquals(day(0), text(ubi, R.id.ubi_driver_time));
        waitFor(() -> empty.getVisibility() == View.GONE);
        assertEquals("94", text(ubi, R.id.ubi_driver_score));

        // Picks the row whose start place is that name, so the test does not depend on the order
        // in which the two trips arrive.
        int row = text(list.getAdapter().getView(0, null, list), R.id.ubi_driver_item_start).equals("徐家汇") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        UbiDriverDetailActivity detail = start(UbiDriverDetailActivity.class, shadowOf(ubi).getNextStartedActivity());
        assertEquals("90", text(detail, R.id.ubi_driver_score));
        assertEquals("25", text(detail, R.id.ubi_driver_time));
        assertEquals("2", text(detail, R.id.ubi_driver_switch));
        View chart = detail.findViewById(R.id.ubi_driver_chartview);
        // The chart's private mLabels list is read by reflection; the wait ends once the first
        // label carries its count in brackets, meaning the detail data has been applied.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(chart, "mLabels")).get(0).toString().contains("("));
        assertEquals("[急加速(2)次, 急减速(1)次, 疲劳驾驶(0)分钟, 超速行驶(1)次, 急转弯(0)次]",
                ReflectionHelpers.getField(chart, "mLabels").toString());

        // a day the server refuses (result 0) shows no trips or totals of the day shown before
        PrefHelper.setVehicleVin(ubi, "LA12TEST000000001");
        // With the stored VIN switched to the bound one, the request for the previous day is
        // refused.
        click(ubi, R.id.ubi_driver_left);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The list itself is hidden, not merely emptied.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("--", text(ubi, R.id.ubi_driver_score));
    }

    @Test
    public void statisticsByMonthAndYear() throws Exception {
        UbiDriverActivity ubi = ubiScreen();
        click(ubi, R.id.ubi_driver_detial);
        UbiDriverStatisticsActivity stats = start(UbiDriverStatisticsActivity.class, shadowOf(ubi).getNextStartedActivity());
        PieChart pie = stats.findViewById(R.id.ubi_driver_statistics_pie);
        // The pie has no data until the year's figures have loaded.
        waitFor(() -> pie.getData() != null);
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(year, text(stats, R.id.ubi_driver_statistics_year));
        assertEquals("94", text(stats, R.id.ubi_driver_statistics_score));
        assertEquals("29.5km", text(stats, R.id.ubi_driver_statistics_km));
        assertEquals("55min", text(stats, R.id.ubi_driver_statistic_time));
        // The pie slices split the 55 driving minutes, so their values must sum to the total shown
        // as "55min".
        float minutes = 0;
        for (PieEntry slice : pie.getData().getDataSet().getValues()) {
            minutes += slice.getY();
        }
        assertEquals(55, minutes, 0);
        assertEquals("12%", text(stats, R.id.ubi_driver_statistics_roundvalue1));
        assertEquals("5%", text(stats, R.id.ubi_driver_statistics_roundvalue3));
        assertEquals("0%", text(stats, R.id.ubi_driver_statistics_roundvalue4));
        assertEquals(30, ((ProgressBar) stats.findViewById(R.id.ubi_driver_statistic_probar2)).getProgress());
        assertEquals(25, ((ProgressBar) stats.findViewById(R.id.ubi_driver_statistic_probar4)).getProgress());

        // The month shown is lit on its page (1-6 or 7-12); another month of that page asks for its figures.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        ViewPager pager = stats.findViewById(R.id.ubi_driver_statistics_pager);
        // Months are zero-based, so the page is month / 6, e.g. month 7 gives page 1 with slot 7 %
        // 6 = 1 lit.
        assertEquals(month / 6, pager.getCurrentItem());
        Class<?> shown = month < 6 ? UbiDriverStatisticsFragment1.class : UbiDriverStatisticsFragment2.class;
        View page = null;
        // If several fragments are of the page class, the last one wins; page stays null when none
        // matches.
        for (Fragment f : stats.getSupportFragmentManager().getFragments()) {
            page = shown.isInstance(f) ? f.getView() : page;
        }
        for (int slot = 0; slot < 6; slot++) {
            assertEquals(slot == month % 6, page.findViewById(MONTHS[slot]).isSelected());
        }
        // The next slot wraps within the page, e.g. month 5 picks slot 0 of the same page rather
        // than moving to the next page.
        assertTrue(page.findViewById(SLOTS[(month + 1) % 6]).performClick());
        assertTrue(page.findViewById(MONTHS[(month + 1) % 6]).isSelected());
        assertFalse(page.findViewById(MONTHS[month % 6]).isSelected());
        // That month has no figures, so its score loads as "0".
        waitFor(() -> text(stats, R.id.ubi_driver_statistics_score).equals("0"));

        // Right on the current year keeps it; left shows the previous year.
        click(stats, R.id.ubi_driver_statistics_right);
        assertEquals(year, text(stats, R.id.ubi_driver_statistics_year));
        click(stats, R.id.ubi_driver_statistics_left);
        assertEquals(String.valueOf(Integer.parseInt(year) - 1), text(stats, R.id.ubi_driver_statistics_year));
        click(stats, R.id.ubi_driver_statistics_right);
        assertEquals(year, text(stats, R.id.ubi_driver_statistics_year));
    }
}
