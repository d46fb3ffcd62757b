/*
 * Stand-in for AMap's route service, which can't be reached here: a Robolectric shadow of
 * RouteSearch (registered for every run in src/test/resources/robolectric.properties). A riding
 * query is answered from its own two points: one path of one step, the straight line from the
 * start to the target, its haversine length in metres and the time at a riding speed, delivered
 * to the listener on the main looper with code 1000, as the real service answers.
 */
package com.amap.api.services.route.shadows;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;

@Implements(RouteSearch.class)
public class ShadowRouteSearch {
    private static final double EARTH_RADIUS_M = 6371000;
    private static final double RIDING_M_PER_S = 15 / 3.6;

    private RouteSearch.OnRouteSearchListener listener;

    /** The real constructor sets up AMap's network client; nothing of it is needed here. */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setRouteSearchListener(RouteSearch.OnRouteSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void calculateRideRouteAsyn(final RouteSearch.RideRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        float distance = (float) distance(from, to);
        RideStep step = new RideStep();
        step.setPolyline(Arrays.asList(from, to));
        step.setDistance(distance);
        step.setDuration((float) (distance / RIDING_M_PER_S));
        RidePath path = new RidePath();
        path.setSteps(Collections.singletonList(step));
        path.setDistance(distance);
        path.setDuration(Math.round(distance / RIDING_M_PER_S));
        final RideRouteResult result = new RideRouteResult();
        result.setPaths(Collections.singletonList(path));
        result.setStartPos(from);
        result.setTargetPos(to);
        result.setRideQuery(query);
        final RouteSearch.OnRouteSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    // Every query here is answered with code 1000, even between identical points;
                    // the real service passes other codes when a search fails, so a listener's
                    // failure branch is never reached through this stub.
                    target.onRideRouteSearched(result, 1000);
                }
            }
        });
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }
}
