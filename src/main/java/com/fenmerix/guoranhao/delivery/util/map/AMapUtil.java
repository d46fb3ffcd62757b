/*
 * Stateless helpers for the map code: converting a route search point to a map point, and writing
 * a duration in seconds as text.
 */
package com.fenmerix.guoranhao.delivery.util.map;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

    /**
     * The map's LatLng for a search LatLonPoint, or null for null.
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        if (point == null) {
            return null;
        }
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * A duration in seconds as text: 3900 gives "1小时5分钟", 300 gives "5分钟", 45 gives "45秒".
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            int hour = second / 3600;
            // For 3900: 3900 / 3600 = 1 hour, 300 / 60 = 5 minutes. Leftover seconds are dropped.
            int minute = second % 3600 / 60;
            return hour + "小时" + minute + "分钟";
        }
        if (second >= 60) {
            // Seconds past whole minutes are dropped, so 125 gives "2分钟". Any value under 60, zero
            // or negative ones included, falls through to seconds.
            return second / 60 + "分钟";
        }
        return second + "秒";
    }
}
