/*
 * Sends a destination from the driver tab's search screen to the car: the send is refused without
 * a name and then without a point picked on the map, and after a map click the server's vehicle
 * record holds the name and coordinates sent.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;

public class HomeDriverSearchActivityTest extends AppCase {

    @Test
    public void aPlaceChosenOnTheMapReachesTheCar() throws Exception {
        HomeManagerActivity home = login("zhangsan", "123456");
        click(home, R.id.home_driver_layout);
        click(home, R.id.driver_search);
        HomeDriverSearchActivity search = start(HomeDriverSearchActivity.class, shadowOf(home).getNextStartedActivity());

        click(search, R.id.driver_search_send);
        assertEquals("请输入目的地名称", ShadowToast.getTextOfLatestToast());
        type(search, R.id.driver_search_name, "陆家嘴");
        click(search, R.id.driver_search_send);
        assertEquals("请在地图上选择位置", ShadowToast.getTextOfLatestToast());

        ((MapView) search.findViewById(R.id.driver_search_map)).getMap().performMapClick(new LatLng(31.2397, 121.4998));
        click(search, R.id.driver_search_send);
        assertEquals("发送成功", awaitToast());
        // The first entry in the vehicle's pois array must carry the name and both coordinates,
        // which the server stores as strings.
        JSONObject poi = server.vehicle("LA12TEST000000001").getJSONArray("pois").getJSONObject(0);
        assertEquals("陆家嘴", poi.getString("name"));
        assertEquals("31.2397", poi.getString("latitude"));
        assertEquals("121.4998", poi.getString("longitude"));
    }
}
