package ixlavik.zotye.app.androidn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;

/** The control pages that no code starts (HomeControl3Fragment, HomeControlFragment): each builds and opens when shown. */
public class HomeControl3FragmentTest extends AppCase {

    private static View show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
        assertNotNull(old.findViewById(R.id.control_gridview));
    }
}
