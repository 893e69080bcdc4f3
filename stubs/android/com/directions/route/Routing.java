/*
 * Stand-in for Google-Directions-Android (its directions server is not reachable here): the route it
 * finds runs straight from waypoint to waypoint. execute() calls onRoutingStart at once and posts the
 * result (or, with fewer than two waypoints, the failure) to the main looper.
 */
package com.directions.route;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Routing extends AbstractRouting {
    private final RoutingListener listener;
    private final List<LatLng> waypoints;

    private Routing(Builder builder) {
        listener = builder.listener;
        waypoints = builder.waypoints;
    }

    @Override
    public void execute() {
        if (listener == null) {
            return;
        }
        listener.onRoutingStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (waypoints.size() < 2) {
                    listener.onRoutingFailure(new RouteException("At least two waypoints are needed"));
                    return;
                }
                ArrayList<Route> routes = new ArrayList<>();
                routes.add(new Route(waypoints));
                listener.onRoutingSuccess(routes, 0);
            }
        });
    }

    public static class Builder {
        private RoutingListener listener;
        private List<LatLng> waypoints = new ArrayList<>();

        public Builder travelMode(TravelMode travelMode) {
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder waypoints(LatLng... points) {
            waypoints = new ArrayList<>(Arrays.asList(points));
            return this;
        }

        public Builder key(String key) {
            return this;
        }

        public Routing build() {
            return new Routing(this);
        }
    }
}
