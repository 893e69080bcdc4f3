/*
 * Carries a single long AMOUNT into the top-up destination and converts it to and from a Bundle
 * under the key "AMOUNT". fromBundle rejects a Bundle without the key. toBundle writes the value
 * back, and Builder creates or copies an instance with a required amount. Equality, hashing and
 * the string form read the value through getAMOUNT, which unboxes the stored Long.
 */
package com.teltatia.ridemedriver.ui.fragments.topup;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TopUpFragmentArgs implements NavArgs {
    /**
     * Holds boxed argument values by name, so the amount sits here as a Long.
     */
    private final HashMap arguments = new HashMap();

    private TopUpFragmentArgs() {
    }

    private TopUpFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static TopUpFragmentArgs fromBundle(@NonNull Bundle bundle) {
        TopUpFragmentArgs __result = new TopUpFragmentArgs();
        // Gives the Bundle this class's loader before it is read.
        bundle.setClassLoader(TopUpFragmentArgs.class.getClassLoader());
        // An absent key fails at once, so no instance leaves fromBundle without an amount.
        if (bundle.containsKey("AMOUNT")) {
            long aMOUNT;
            aMOUNT = bundle.getLong("AMOUNT");
            __result.arguments.put("AMOUNT", aMOUNT);
        } else {
            throw new IllegalArgumentException("Required argument \"AMOUNT\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getAMOUNT() {
        // The cast unboxes; it would throw only if the key were absent, which neither fromBundle
        // nor Builder allows.
        return (long) arguments.get("AMOUNT");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("AMOUNT")) {
            long aMOUNT = (long) arguments.get("AMOUNT");
            __result.putLong("AMOUNT", aMOUNT);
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
        TopUpFragmentArgs that = (TopUpFragmentArgs) object;
        // A mismatch in key presence alone is enough to make the two instances unequal.
        if (arguments.containsKey("AMOUNT") != that.arguments.containsKey("AMOUNT")) {
            return false;
        }
        if (getAMOUNT() != that.getAMOUNT()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // XOR of the high and low 32-bit halves; an amount of 100 folds to 100 and gives 131.
        result = 31 * result + (int)(getAMOUNT() ^ (getAMOUNT() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "TopUpFragmentArgs{"
                + "AMOUNT=" + getAMOUNT()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(long aMOUNT) {
            this.arguments.put("AMOUNT", aMOUNT);
        }

        /**
         * Copies the entries, so the new builder can be edited without touching the original.
         */
        public Builder(TopUpFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public TopUpFragmentArgs build() {
            // The constructor copies the map, so the result does not track later builder changes.
            TopUpFragmentArgs result = new TopUpFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setAMOUNT(long aMOUNT) {
            this.arguments.put("AMOUNT", aMOUNT);
            return this;
        }

        @SuppressWarnings("unchecked")
        public long getAMOUNT() {
            return (long) arguments.get("AMOUNT");
        }
    }
}
