/*
 * Builds each trip-list adapter with two trips and renders the first trip into a fresh row. It
 * then asks the adapter to render the second, empty trip into that same row as its convertView.
 * The row must show empty text in the date and time fields, and for DriverTrackAdapter also in the
 * kl and score fields, so no value of the first trip survives reuse.
 */
package ixlavik.zotye.app.androidn.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.domian.UBITripDomain;

/** A trip list's row, reused for a trip without times or odometer, shows nothing of the trip it showed before. */
@RunWith(RobolectricTestRunner.class)
public class DriverTrackAdaptersTest {

    private static final int[] CLEARED = {R.id.driver_track_item_date, R.id.driver_track_item_start_time,
            R.id.driver_track_item_end_time};

    /**
     * With an odometer, the end reading is fixed at "15500"; without one, both readings stay null.
     */
    private static DriverTripDomain trip(String start, String end, String odometer) {
        DriverTripDomain trip = new DriverTripDomain();
        trip.setStartTime(start);
        trip.setEndTime(end);
        trip.setStartOdometer(odometer);
        trip.setEndOdometer(odometer == null ? null : "15500");
        return trip;
    }

    private static View reused(BaseAdapter adapter) {
        // Passing a null parent is enough for these adapters; the start time "08:05" confirms the
        // first row was filled before it is reused.
        View row = adapter.getView(0, null, null);
        assertEquals("08:05", ((TextView) row.findViewById(R.id.driver_track_item_start_time)).getText().toString());
        return adapter.getView(1, row, null);
    }

    private static void assertEmpty(View row, int... ids) {
        for (int id : ids) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void tripRowsAreClearedForATripWithoutTimes() {
        DriverTrackAdapter adapter = new DriverTrackAdapter();
        adapter.setTripDomains(Arrays.asList(trip("2026-12-01 08:05:00", "2026-12-01 08:40:00", "12000"), trip(null, null, null)));
        View row = reused(adapter);
        assertEmpty(row, CLEARED);
        assertEmpty(row, R.id.driver_track_item_kl, R.id.driver_track_item_score);

        DriverTrackL10Adapter l10 = new DriverTrackL10Adapter();
        // The L10 adapter is given empty strings rather than nulls for the times.
        l10.setTripDomains(Arrays.asList(trip("2026-12-01 08:05:00", "2026-12-01 08:40:00", "12000"), trip("", "", null)));
        assertEmpty(reused(l10), CLEARED);

        UBITripDomain ubi = new UBITripDomain();
        ubi.setStartTimes("2026-12-01 08:05:00");
        ubi.setEndTimes("2026-12-01 08:40:00");
        DriverTrackUBIAdapter ubiAdapter = new DriverTrackUBIAdapter();
        // A default UBITripDomain has no start or end times set.
        ubiAdapter.setmUbiTripDomains(Arrays.asList(ubi, new UBITripDomain()));
        assertEmpty(reused(ubiAdapter), CLEARED);
    }
}
