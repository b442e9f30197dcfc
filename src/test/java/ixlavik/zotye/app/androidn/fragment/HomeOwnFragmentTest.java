/*
 * Opens the "me" tab for the second seeded account, waits for its name to load, then checks the
 * phone, VIN and plate lines and that each of the three entries starts its own screen.
 */
package ixlavik.zotye.app.androidn.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;
import ixlavik.zotye.app.androidn.activity.Own4SActivity;
import ixlavik.zotye.app.androidn.activity.OwnAboutActivity;
import ixlavik.zotye.app.androidn.activity.OwnSettingActivity;

public class HomeOwnFragmentTest extends AppCase {

    /** The "me" tab shows the user's and the vehicle's data and opens its three entries. */
    @Test
    public void meTabShowsTheUserAndOpensItsEntries() throws Exception {
        HomeManagerActivity home = login("lisi", "654321");
        click(home, R.id.home_own_layout);
        TextView name = home.findViewById(R.id.own_name_view);
        // The name arrives asynchronously, so the test waits for it before reading the other
        // lines.
        waitFor(() -> "lisi".equals(name.getText().toString()));
        assertEquals("13800000002", ((TextView) home.findViewById(R.id.own_phone_view)).getText().toString());
        assertEquals("VIN：LT600TEST00000002", ((TextView) home.findViewById(R.id.own_vin_view)).getText().toString());
        assertEquals("车牌号：沪B67890", ((TextView) home.findViewById(R.id.own_license_view)).getText().toString());

        click(home, R.id.own_setting_entry);
        // Each entry is clicked and the screen it starts is checked before the next click.
        assertEquals(OwnSettingActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
        click(home, R.id.own_4s_entry);
        assertEquals(Own4SActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
        click(home, R.id.own_about_entry);
        assertEquals(OwnAboutActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
    }
}
