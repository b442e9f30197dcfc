package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.utils.PrefHelper;

public class LoginTest extends AppCase {

    @Test
    public void loginOpensTheMainScreen() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        SirunAppAplication app = SirunAppAplication.getInstance();
        assertEquals("LA12TEST000000001", PrefHelper.getVehicleVin(home));
        assertTrue(app.ismIsA12());
    }
}
