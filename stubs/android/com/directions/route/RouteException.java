/* Stand-in for Google-Directions-Android (its directions server is not reachable here): why no route came. */
package com.directions.route;

public class RouteException extends Exception {
    public RouteException(String message) {
        super(message);
    }
}
