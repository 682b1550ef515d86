/*
 * Offers the user a bottom menu of whichever of three fixed map packages are installed, then opens
 * a driving route to the given coordinates in the chosen one. showMapGoOption checks each package
 * through GoToLocalAppUtil and fills two parallel lists, so the menu label at index i belongs to
 * the package at index i. The menu callback uses that index to pick the package and build the URI
 * in that app's own scheme. When none of the three is installed, a toast is shown and no menu
 * appears.
 */
package com.norralin.plusH50B5D628.util;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norralin.plusH50B5D628.R;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择已安装的地图应用（百度、高德、腾讯）导航到目的地
 */
public class GoMapUtil {
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    public static void showMapGoOption(final AppCompatActivity activity, final String latitude, final String longitude, final String address) {
        GoToLocalAppUtil goToLocalAppUtil = new GoToLocalAppUtil(activity);
        // packages and names must always be appended together and in the same order. Adding to one
        // without the other would send a menu entry to the wrong app.
        final List<String> packages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (goToLocalAppUtil.checkMapAppsIsExist(PN_BAIDU_MAP)) {
            packages.add(PN_BAIDU_MAP);
            names.add(activity.getString(R.string.baidu_map));
        }
        if (goToLocalAppUtil.checkMapAppsIsExist(PN_GAODE_MAP)) {
            packages.add(PN_GAODE_MAP);
            names.add(activity.getString(R.string.gaode_map));
        }
        if (goToLocalAppUtil.checkMapAppsIsExist(PN_TENCENT_MAP)) {
            packages.add(PN_TENCENT_MAP);
            names.add(activity.getString(R.string.tencent_map));
        }
        if (packages.isEmpty()) {
            Toast.makeText(activity, R.string.no_map_app, Toast.LENGTH_SHORT).show();
            return;
        }
        BottomMenu.show(activity, names.toArray(new String[0]), new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                String pkg = packages.get(index);
                // The address is encoded as a query value, so spaces or an & in it cannot split
                // the URI. Latitude and longitude are concatenated exactly as passed in.
                String name = Uri.encode(address);
                String uri;
                if (pkg.equals(PN_BAIDU_MAP)) {
                    uri = "baidumap://map/direction?destination=latlng:" + latitude + "," + longitude + "|name:" + name
                            + "&coord_type=gcj02&mode=driving&src=" + activity.getPackageName();
                } else if (pkg.equals(PN_GAODE_MAP)) {
                    uri = "amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude + "&dname=" + name
                            + "&dev=0&t=0&sourceApplication=" + activity.getPackageName();
                } else {
                    uri = "qqmap://map/routeplan?type=drive&to=" + name + "&tocoord=" + latitude + "," + longitude
                            + "&referer=" + activity.getPackageName();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // setPackage pins the intent to the package the user picked, not to whichever app
                // claims the scheme.
                intent.setPackage(pkg);
                activity.startActivity(intent);
            }
        });
    }
}
