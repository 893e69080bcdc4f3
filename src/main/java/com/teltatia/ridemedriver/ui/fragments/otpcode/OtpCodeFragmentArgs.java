/*
 * Carries the single int trip id handed to the OTP destination and converts it to and from a
 * Bundle under the key "tripId". fromBundle builds an instance from an incoming Bundle and rejects
 * one without the key. toBundle writes the value back under the same key, and Builder lets a
 * caller build a fresh instance or copy and change an existing one. Equality, hashing and the
 * string form all read the value through getTripId.
 */
package com.teltatia.ridemedriver.ui.fragments.otpcode;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OtpCodeFragmentArgs implements NavArgs {
    /**
     * Maps argument names to boxed values, so each read casts back to the primitive type.
     */
    private final HashMap arguments = new HashMap();

    private OtpCodeFragmentArgs() {
    }

    private OtpCodeFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static OtpCodeFragmentArgs fromBundle(@NonNull Bundle bundle) {
        OtpCodeFragmentArgs __result = new OtpCodeFragmentArgs();
        // Sets the class loader before any value is read from the Bundle.
        bundle.setClassLoader(OtpCodeFragmentArgs.class.getClassLoader());
        // A missing key throws instead of falling back to a default, so every instance from
        // fromBundle holds "tripId" and getTripId never unboxes a null.
        if (bundle.containsKey("tripId")) {
            int tripId;
            tripId = bundle.getInt("tripId");
            __result.arguments.put("tripId", tripId);
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"tripId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public int getTripId() {
        // Unboxes the stored Integer; every public path into this class puts the key first.
        return (int) arguments.get("tripId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("tripId")) {
            int tripId = (int) arguments.get("tripId");
            __result.putInt("tripId", tripId);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        OtpCodeFragmentArgs that = (OtpCodeFragmentArgs) object;
        // Presence is compared before the values, so two instances differ when only one of them
        // holds the key.
        if (arguments.containsKey("tripId") != that.arguments.containsKey("tripId")) {
            return false;
        }
        return getTripId() == that.getTripId();
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With the seed 1, a trip id of 5 gives 31 * 1 + 5 = 36.
        result = 31 * result + getTripId();
        return result;
    }

    @Override
    public String toString() {
        return "OtpCodeFragmentArgs{"
                + "tripId=" + getTripId()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * The id is required by this constructor, so an instance built from it always has the key.
         */
        public Builder(int tripId) {
            this.arguments.put("tripId", tripId);
        }

        public Builder(OtpCodeFragmentArgs original) {
            // Copies the entries rather than sharing the map, so later setTripId calls leave the
            // original unchanged.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public OtpCodeFragmentArgs build() {
            // The private constructor copies the builder's map, so changing the builder after
            // build does not alter the returned instance.
            OtpCodeFragmentArgs result = new OtpCodeFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setTripId(int tripId) {
            this.arguments.put("tripId", tripId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public int getTripId() {
            return (int) arguments.get("tripId");
        }
    }
}
