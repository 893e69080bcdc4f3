/*
 * Carries a single long AMOUNT into the Khalti destination and converts it to and from a Bundle
 * under the key "AMOUNT". fromBundle rejects a Bundle without the key. toBundle writes the value
 * back with putLong, which is the key and type that the top-up actions in this package also use.
 * Builder starts from a required amount or copies an existing instance, and equality, hashing and
 * the string form all read the value through getAMOUNT.
 */
package com.teltatia.ridemedriver.ui.fragments.topup;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class KhaltiFragmentArgs implements NavArgs {
    /**
     * Values are stored boxed, so AMOUNT is held as a Long.
     */
    private final HashMap arguments = new HashMap();

    private KhaltiFragmentArgs() {
    }

    private KhaltiFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static KhaltiFragmentArgs fromBundle(@NonNull Bundle bundle) {
        KhaltiFragmentArgs __result = new KhaltiFragmentArgs();
        bundle.setClassLoader(KhaltiFragmentArgs.class.getClassLoader());
        // Throwing on absence guarantees that the map holds "AMOUNT" in every instance from
        // fromBundle, so getAMOUNT can unbox without a null check.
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
        // Unboxes the stored Long; every path that stores the value passes a long, so the cast
        // type always matches.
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
        KhaltiFragmentArgs that = (KhaltiFragmentArgs) object;
        // A key present on only one side makes the two instances unequal before the values are
        // compared.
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
        // Folds the 64-bit amount into 32 bits by XOR-ing its high half into its low half; AMOUNT
        // 5 gives 31 + 5 = 36, and AMOUNT 4294967296 folds to 1 and gives 32.
        result = 31 * result + (int)(getAMOUNT() ^ (getAMOUNT() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "KhaltiFragmentArgs{"
                + "AMOUNT=" + getAMOUNT()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(long aMOUNT) {
            this.arguments.put("AMOUNT", aMOUNT);
        }

        public Builder(KhaltiFragmentArgs original) {
            // Copies the map so edits through setAMOUNT do not reach the source instance.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public KhaltiFragmentArgs build() {
            // The instance copies the builder's map, so the builder can be changed or reused
            // afterwards.
            KhaltiFragmentArgs result = new KhaltiFragmentArgs(arguments);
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
