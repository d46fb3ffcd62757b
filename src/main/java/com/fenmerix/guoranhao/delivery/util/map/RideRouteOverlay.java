/*
 * The constructor converts start and end once and keeps the path. addToMap and zoomToSpan each
 * rebuild the point list from them. addToMap records the polyline and markers it adds, and
 * removeFromMap removes only those recorded objects, so it does nothing useful before addToMap.
 */
package com.fenmerix.guoranhao.delivery.util.map;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one ride route on a 2D map: a line from the start through every step's points to the
 * end, a green marker at the start and a red one at the end. Only what this overlay added is
 * removed by removeFromMap.
 */
public class RideRouteOverlay {

    private static final int ROUTE_COLOR = Color.parseColor("#537edc");
    private static final float ROUTE_WIDTH = 12f;
    /**
     * Pixels kept free between the route's bounds and the map edge.
     */
    private static final int SPAN_PADDING = 50;

    private final AMap mAMap;
    private final RidePath mRidePath;
    private final LatLng mStart;
    private final LatLng mEnd;
    /**
     * Markers are held so removeFromMap can delete exactly these two and no other markers on the
     * map.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    private Polyline mPolyline;

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
        mAMap = amap;
        mRidePath = path;
        mStart = AMapUtil.convertToLatLng(start);
        mEnd = AMapUtil.convertToLatLng(end);
    }

    /**
     * Start, every step point in order, end; null points are left out.
     */
    private List<LatLng> routePoints() {
        // Order matters: the polyline joins consecutive points, so steps must stay between start
        // and end in path order.
        List<LatLng> points = new ArrayList<>();
        if (mStart != null) {
            points.add(mStart);
        }
        if (mRidePath != null && mRidePath.getSteps() != null) {
            for (RideStep step : mRidePath.getSteps()) {
                if (step == null || step.getPolyline() == null) {
                    continue;
                }
                for (LatLonPoint point : step.getPolyline()) {
                    LatLng latLng = AMapUtil.convertToLatLng(point);
                    if (latLng != null) {
                        points.add(latLng);
                    }
                }
            }
        }
        if (mEnd != null) {
            points.add(mEnd);
        }
        return points;
    }

    public void addToMap() {
        List<LatLng> points = routePoints();
        // A line needs at least two points. With one point, only its marker is drawn.
        if (points.size() > 1) {
            mPolyline = mAMap.addPolyline(new PolylineOptions()
                    .addAll(points)
                    .width(ROUTE_WIDTH)
                    .color(ROUTE_COLOR));
        }
        if (mStart != null) {
            mMarkers.add(mAMap.addMarker(new MarkerOptions()
                    .position(mStart)
                    .title("起点")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        }
        if (mEnd != null) {
            mMarkers.add(mAMap.addMarker(new MarkerOptions()
                    .position(mEnd)
                    .title("终点")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        }
    }

    public void removeFromMap() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        for (Marker marker : mMarkers) {
            if (marker != null) {
                marker.remove();
            }
        }
        mMarkers.clear();
    }

    /**
     * Moves the camera so that the whole route fits on screen.
     */
    public void zoomToSpan() {
        List<LatLng> points = routePoints();
        // The list is empty when there is no start, no end and no step point, and the camera then
        // stays where it is.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        try {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
        } catch (RuntimeException e) {
            // The map refuses bounds before it has been laid out; the route is still drawn.
            Log.e("RideRouteOverlay", "zoomToSpan: " + e.getMessage());
        }
    }
}
