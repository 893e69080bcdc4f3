/* Stand-in for Google-Directions-Android (its directions server is not reachable here): base of Routing. */
package com.directions.route;

public abstract class AbstractRouting {
    public enum TravelMode { DRIVING }

    public abstract void execute();
}
