/*
 * Builds the navigation action from the amount-entry destination to the top-up destination,
 * carrying one long AMOUNT. The static factory requires the amount, and setAMOUNT can replace it
 * on the returned action before use. getArguments packs the value into a Bundle with putLong under
 * "AMOUNT", the key and type that TopUpFragmentArgs and KhaltiFragmentArgs read back. getActionId
 * names the action's resource id.
 */
package com.teltatia.ridemedriver.ui.fragments.topup;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.teltatia.ridemedriver.R;

import java.util.HashMap;

public class TopUpAmountFragmentDirections {
    private TopUpAmountFragmentDirections() {
    }

    @NonNull
    public static ActionTopUpAmountFragmentToTopUpFragment2 actionTopUpAmountFragmentToTopUpFragment2(
            long AMOUNT) {
        return new ActionTopUpAmountFragmentToTopUpFragment2(AMOUNT);
    }

    public static class ActionTopUpAmountFragmentToTopUpFragment2 implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Private, so the static factory is the only way to create the action, and it always
         * stores an amount.
         */
        private ActionTopUpAmountFragmentToTopUpFragment2(long AMOUNT) {
            this.arguments.put("AMOUNT", AMOUNT);
        }

        @NonNull
        public ActionTopUpAmountFragmentToTopUpFragment2 setAMOUNT(long AMOUNT) {
            // Mutates this action in place and returns it, so a call can be chained onto the
            // factory.
            this.arguments.put("AMOUNT", AMOUNT);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Builds a new Bundle on each call, so changing the amount later does not affect a
            // Bundle already returned.
            Bundle __result = new Bundle();
            // This always holds, because the constructor stores the key.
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
            return R.id.action_topUpAmountFragment_to_topUpFragment2;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionTopUpAmountFragmentToTopUpFragment2 that = (ActionTopUpAmountFragmentToTopUpFragment2) object;
            if (arguments.containsKey("AMOUNT") != that.arguments.containsKey("AMOUNT")) {
                return false;
            }
            if (getAMOUNT() != that.getAMOUNT()) {
                return false;
            }
            // The action id is fixed for this class, so in practice equality rests on the amount.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (int)(getAMOUNT() ^ (getAMOUNT() >>> 32));
            // For AMOUNT 5 the running value is 36, then 36 * 31 plus the action id.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionTopUpAmountFragmentToTopUpFragment2(actionId=" + getActionId() + "){"
                    + "AMOUNT=" + getAMOUNT()
                    + "}";
        }
    }
}
