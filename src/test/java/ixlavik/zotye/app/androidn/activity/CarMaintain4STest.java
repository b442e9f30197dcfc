/*
 * Tests the two 4S shop lists as a logged-in user reaches them: the favourites from one home tab
 * and the nearby shops from the maintenance tab. The shops helper taps a tab and an entry, builds
 * the screen that opens and waits for its list to load. The row, name, star and tap helpers read
 * and press views inside the list's populated rows. Reopening a list reloads it from the backend,
 * which is how the tests check that a star change was stored. One account starts with one
 * favourite and the other with none.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;

/** The 4S shops: the favourites (me tab) and the nearby shops (the maintenance tab). */
public class CarMaintain4STest extends AppCase {

    /**
     * Waits for either the adapter or the empty view, because the list is filled only after the
     * backend replies; reading rows earlier would find none.
     */
    private static <T extends Activity> T shops(HomeManagerActivity home, int tab, int entry, Class<T> screen)
            throws Exception {
        click(home, tab);
        click(home, entry);
        T shops = follow(home, screen);
        ListView list = shops.findViewById(R.id.car_maintain_listview);
        waitFor(() -> list.getAdapter() != null || shops.findViewById(R.id.car_maintain_empty).isShown());
        return shops;
    }

    /**
     * The shadow lays out the adapter's rows before every read, so getChildAt sees current data,
     * such as a star changed by a tap.
     */
    private static View row(Activity shops, int i) {
        ListView list = shops.findViewById(R.id.car_maintain_listview);
        shadowOf(list).populateItems();
        return list.getChildAt(i);
    }

    private static String name(Activity shops, int i) {
        return ((TextView) row(shops, i).findViewById(R.id.maintain_4s_item_name)).getText().toString();
    }

    /**
     * Compares the resource the star's background was created from, which tells the two star
     * images apart.
     */
    private static int star(Activity shops, int i) {
        return shadowOf(row(shops, i).findViewById(R.id.maintain_4s_item_correct_view).getBackground()).getCreatedFromResId();
    }

    private static void tap(Activity shops, int i, int id) {
        row(shops, i).findViewById(id).performClick();
    }

    @Test
    public void favouriteIsListedAndCancelled() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        Own4SActivity favourites = shops(home, R.id.home_own_layout, R.id.own_4s_entry, Own4SActivity.class);
        assertEquals(1, ((ListView) favourites.findViewById(R.id.car_maintain_listview)).getCount());
        assertEquals("上海徐汇4S店", name(favourites, 0));
        // Cancelling the only favourite must switch the screen from the list to its empty view.
        tap(favourites, 0, R.id.maintain_4s_item_correct);
        assertEquals("取消收藏成功", awaitToast());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.car_maintain_empty).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.car_maintain_listview).getVisibility());

        // A fresh screen loads from the backend again, so this checks the stored state and not
        // just the old screen's views.
        favourites = shops(home, R.id.home_own_layout, R.id.own_4s_entry, Own4SActivity.class);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.car_maintain_empty).getVisibility());
    }

    /** The nearest shops to the car's area (31.235 N, 121.491 E) come first; a star collects and cancels. */
    @Test
    public void nearbyShopIsCollectedAndCancelled() throws Exception {
        HomeManagerActivity home = login("lisi", "654321");
        CarMaintain4SActivity nearby = shops(home, R.id.home_car_layout, R.id.maintain_4s_layout, CarMaintain4SActivity.class);
        assertEquals("上海浦东4S店", name(nearby, 0));
        assertEquals("上海杨浦4S店", name(nearby, 1));
        assertEquals(R.mipmap.ic_car_maintain_correct, star(nearby, 0));
        // The star is read only after the toast, since that toast marks the reply to the tap.
        tap(nearby, 0, R.id.maintain_4s_item_correct);
        assertEquals("收藏成功", awaitToast());
        assertEquals(R.mipmap.ic_car_maintain_correct1, star(nearby, 0));

        // The favourites list, opened from the same home screen, now starts with the shop
        // collected here.
        Own4SActivity favourites = shops(home, R.id.home_own_layout, R.id.own_4s_entry, Own4SActivity.class);
        assertEquals("上海浦东4S店", name(favourites, 0));

        // The nearby screen is still open, so its same star now cancels the favourite just added.
        tap(nearby, 0, R.id.maintain_4s_item_correct);
        assertEquals("取消收藏成功", awaitToast());
        assertEquals(R.mipmap.ic_car_maintain_correct, star(nearby, 0));
        favourites = shops(home, R.id.home_own_layout, R.id.own_4s_entry, Own4SActivity.class);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.car_maintain_empty).getVisibility());
    }

    /** A row opens to the detail image, the booking form and the shop's number, on both lists. */
    private static void rowOpensDetailBookingAndCall(Activity shops) throws Exception {
        // The control button toggles the row's action panel: it shows after this tap and hides
        // after the last one.
        tap(shops, 0, R.id.maintain_4s_item_control);
        assertEquals(View.VISIBLE, row(shops, 0).findViewById(R.id.maintain_4s_item_control_layout).getVisibility());
        // Each follow checks the started intent's target and builds that screen, while the list
        // screen stays the one tapped for the next action.
        tap(shops, 0, R.id.maintain_4s_item_detail);
        follow(shops, HomeRankTemp2Activity.class);
        tap(shops, 0, R.id.maintain_4s_item_order);
        follow(shops, CarMaintainAddActivity.class);
        tap(shops, 0, R.id.maintain_4s_item_mobile);
        // ACTION_DIAL opens the dialer with the shop's number without placing the call.
        Intent call = awaitStarted(shops);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        tap(shops, 0, R.id.maintain_4s_item_control);
        assertEquals(View.GONE, row(shops, 0).findViewById(R.id.maintain_4s_item_control_layout).getVisibility());
    }

    @Test
    public void nearbyRowOpensDetailBookingAndCall() throws Exception {
        HomeManagerActivity home = login("lisi", "654321");
        CarMaintain4SActivity nearby = shops(home, R.id.home_car_layout, R.id.maintain_4s_layout, CarMaintain4SActivity.class);
        rowOpensDetailBookingAndCall(nearby);
        // Row 1 was never tapped, so its panel must stay hidden while row 0's is toggled.
        assertEquals(View.GONE, row(nearby, 1).findViewById(R.id.maintain_4s_item_control_layout).getVisibility());
    }

    @Test
    public void favouriteRowOpensDetailBookingAndCall() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        rowOpensDetailBookingAndCall(shops(home, R.id.home_own_layout, R.id.own_4s_entry, Own4SActivity.class));
    }

    /** Without a network a star sends nothing: the shop stays a favourite. */
    @Test
    public void offlineStarSendsNothing() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        Own4SActivity favourites = shops(home, R.id.home_own_layout, R.id.own_4s_entry, Own4SActivity.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app treats the phone as offline. The toast is read at
        // once, not awaited, because it appears before any request would be sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(favourites, 0, R.id.maintain_4s_item_correct);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.car_maintain_listview).getVisibility());
        // Reopening the list confirms that the backend still holds the favourite.
        favourites = shops(home, R.id.home_own_layout, R.id.own_4s_entry, Own4SActivity.class);
        assertEquals("上海徐汇4S店", name(favourites, 0));
    }
}
