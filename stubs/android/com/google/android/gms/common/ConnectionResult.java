/* Stand-in for Google Play services base (host program absent here): the availability result code. */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
