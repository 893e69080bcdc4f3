/*
 * Reads the decline screen's trip id out of its argument Bundle, keeps it boxed in a map and hands
 * it back as an int.
 */
package com.teltatia.ridemedriver.ui.fragments.trip;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Holds the trip id handed to the decline screen under the "TRIP_ID" key, the key
 * AcceptUserFragmentDirections writes.
 */
public class TripDeclineFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private TripDeclineFragmentArgs() {
    }

    @NonNull
    public static TripDeclineFragmentArgs fromBundle(@NonNull Bundle bundle) {
        TripDeclineFragmentArgs __result = new TripDeclineFragmentArgs();
        bundle.setClassLoader(TripDeclineFragmentArgs.class.getClassLoader());
        // A missing key throws because no default is declared; a present key is read with getInt,
        // which gives 0 if the stored value is not an int.
        if (bundle.containsKey("TRIP_ID")) {
            int TRIPID;
            TRIPID = bundle.getInt("TRIP_ID");
            __result.arguments.put("TRIP_ID", TRIPID);
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"TRIP_ID\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public int getTRIPID() {
        // The unboxing works because fromBundle, the only way to get an instance, always stores
        // this key.
        return (int) arguments.get("TRIP_ID");
    }
}
