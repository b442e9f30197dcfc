package ixlavik.zotye.app.androidn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;

/** The control pages that no code starts (HomeControl3Fragment, HomeControlFragment): each builds and opens when shown. */
public class HomeControl3FragmentTest extends AppCase {

    /** Adds the page as a pager does: marked visible first, then its view made in the same turn. */
    private static View show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void controlPagesOpen() throws Exception {
        login("zhangsan", "123456");
        waitFor(() -> SirunAppAplication.getInstance().getmVehicleStatusDomain() != null);
        HomeControl3Fragment fragment = new HomeControl3Fragment();
        View three = show(fragment);
        assertEquals(View.VISIBLE, three.findViewById(R.id.control_gridview).getVisibility());
        fragment.setUserVisibleHint(true);
        // the seed's car is locked
        assertEquals("车门 关闭", ((TextView) three.findViewById(R.id.control_door_status)).getText().toString());
        View old = show(new HomeControlFragment());
        assertTrue(old.findViewById(R.id.control_refresh_view).hasOnClickListeners());
    }

    /** The tabs' pages marked visible before their views exist draw once they have them. */
    @Test
    public void pagesShownBeforeTheirViewsDrawLater() throws Exception {
        login("zhangsan", "123456");
        SirunAppAplication app = SirunAppAplication.getInstance();
        waitFor(() -> app.getmVehicleStatusDomain() != null && app.getmAllServiceDomains() != null);
        Object list = app.getmAllServiceDomains();
        View page = show(new HomeControl2Fragment());
        // the status is already here: the grid comes with the page's service list
        waitFor(() -> app.getmAllServiceDomains() != list);
        assertNotNull(((AdapterView<?>) page.findViewById(R.id.control_gridview)).getAdapter());
        assertEquals("车锁 关闭", ((TextView) page.findViewById(R.id.control_door_status)).getText().toString());

        TextView km = show(new HomeCar2Fragment()).findViewById(R.id.car_km_view);
        waitFor(() -> "23456.0".equals(km.getText().toString()));

        // a service list that cannot be had is told
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        show(new HomeControl2Fragment());
        show(new HomeControl3Fragment());
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("获取失败，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
