/*
 * Builds the navigation action from the second top-up destination back to the first top-up
 * destination, carrying one long AMOUNT. The factory requires the amount, and setAMOUNT can change
 * it on the returned action. getArguments writes it with putLong under "AMOUNT", which
 * TopUpFragmentArgs.fromBundle reads as a long. Equality and hashing combine the amount with the
 * fixed action id.
 */
package com.teltatia.ridemedriver.ui.fragments.topup;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.teltatia.ridemedriver.R;

import java.util.HashMap;

public class TopUpFragmentDirections {
    private TopUpFragmentDirections() {
    }

    @NonNull
    public static ActionTopUpFragment2ToTopUpFragment actionTopUpFragment2ToTopUpFragment(
            long AMOUNT) {
        return new ActionTopUpFragment2ToTopUpFragment(AMOUNT);
    }

    public static class ActionTopUpFragment2ToTopUpFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Only the static factory can call this constructor, so every action starts with an amount
         * stored.
         */
        private ActionTopUpFragment2ToTopUpFragment(long AMOUNT) {
            this.arguments.put("AMOUNT", AMOUNT);
        }

        @NonNull
        public ActionTopUpFragment2ToTopUpFragment setAMOUNT(long AMOUNT) {
            // Overwrites the stored amount and returns the same action for chaining.
            this.arguments.put("AMOUNT", AMOUNT);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Returns a fresh Bundle each time, which keeps the action's own map separate from any
            // Bundle handed out.
            Bundle __result = new Bundle();
            // This is always true, because the constructor puts the key.
            if (arguments.containsKey("AMOUNT")) {
                long aMOUNT = (long) arguments.get("AMOUNT");
                __result.putLong("AMOUNT", aMOUNT);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        public long getAMOUNT() {
            return (long) arguments.get("AMOUNT");
        }

        @Override
        public int getActionId() {
            return R.id.action_topUpFragment2_to_topUpFragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionTopUpFragment2ToTopUpFragment that = (ActionTopUpFragment2ToTopUpFragment) object;
            if (arguments.containsKey("AMOUNT") != that.arguments.containsKey("AMOUNT")) {
                return false;
            }
            if (getAMOUNT() != that.getAMOUNT()) {
                return false;
            }
            // The action id is constant for this class, so two actions that match on amount also
            // match here.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (int)(getAMOUNT() ^ (getAMOUNT() >>> 32));
            // For AMOUNT 2 the value is 33 before this line, then 33 * 31 = 1023 plus the action
            // id.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionTopUpFragment2ToTopUpFragment(actionId=" + getActionId() + "){"
                    + "AMOUNT=" + getAMOUNT()
                    + "}";
        }
    }
}
