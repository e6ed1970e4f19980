/*
 * Checks place picking and display with a fixed position. The system property baidu.location.fixed
 * holds a lat,lng pair for the location source, and the After method clears it so later tests get
 * no fix. The select screen lists nearby places, and its send item returns coordinates, an address
 * and an image path. An info screen built from those extras must show the address and centre the
 * map on the point. With the Baidu Map package installed, it must open that app from the
 * navigation choices.
 */
package com.dorlaria.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dorlaria.R;
import com.dorlaria.activity.LocationInfoActivity;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.sie.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends CoreTestBase {

    @After
    public void clearFixedLocation() {
        System.clearProperty("baidu.location.fixed");
    }

    @Test
    public void aPlaceIsPickedAndShownOnTheMap() {
        // Set before login so every location request in the test sees this fix.
        System.setProperty("baidu.location.fixed", "31.230416,121.473701");
        MainActivity main = loginAs("zhangsan", "123456");

        LocationSelectActivity select = Robolectric.buildActivity(LocationSelectActivity.class,
                new Intent(main, LocationSelectActivity.class)).setup().get();
        ListView places = select.findViewById(R.id.lv_select_location);
        // Sending is only tried once the list is shown with rows.
        waitFor("places near the fix listed", () -> places.isShown() && places.getChildCount() > 0);
        shadowOf(select).clickMenuItem(R.id.send);
        waitFor("place sent back", select::isFinishing);

        Intent picked = shadowOf(select).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        double lat = picked.getDoubleExtra("latitude", 0), lng = picked.getDoubleExtra("longitude", 0);
        String address = picked.getStringExtra("locAddress");
        // The returned point must match the fix within 1e-6 degrees, and the image file it names
        // must be non-empty.
        assertEquals(31.230416, lat, 1e-6);
        assertEquals(121.473701, lng, 1e-6);
        assertTrue(new File(picked.getStringExtra("locImage")).length() > 0);

        // Shown as a chat location message opens it.
        LocationInfoActivity info = Robolectric.buildActivity(LocationInfoActivity.class, new Intent(main, LocationInfoActivity.class)
                .putExtra("longitude", lng).putExtra("latitude", lat).putExtra("address", address)).setup().get();
        assertEquals(address, ((TextView) info.findViewById(R.id.txt_location_info_address)).getText().toString());
        MapView map = info.findViewById(R.id.map_location_info);
        waitFor("map laid out", () -> map.getWidth() > 0);
        // The point must project to the map's centre within one pixel; for example, a 480 by 800
        // map gives 240, 400.
        Point at = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        assertEquals(map.getWidth() / 2, at.x, 1);
        assertEquals(map.getHeight() / 2, at.y, 1);

        // With Baidu Map on the phone, navigating by Baidu Map opens that app.
        PackageInfo baiduMap = new PackageInfo();
        // Installing a package named com.baidu.BaiduMap in the shadow package manager lets the
        // navigation dialog offer it.
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(info.getPackageManager()).installPackage(baiduMap);
        info.findViewById(R.id.img_location_info_navi).performClick();
        String baidu = info.getString(R.string.location_info_navi_baidu);
        // The dialog may appear later, so the wait checks both that a dialog exists and that it
        // holds the Baidu label.
        waitFor("navigation choices", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), baidu) != null);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), baidu).performClick();
        Intent navi = shadowOf(info).getNextStartedActivity();
        // The started navigation intent must target the installed package.
        assertEquals("com.baidu.BaiduMap", navi.getPackage());
    }
}
