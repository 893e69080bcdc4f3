/*
 * Builds navigation directions that leave the accept-user screen: one carries no arguments and the
 * other carries a trip id. The trip-decline direction keeps its argument in a map under "TRIP_ID"
 * and lets setTRIPID overwrite it. It copies that entry into a fresh Bundle whenever getArguments
 * is called. Equality, hashing and toString all read the same map entry plus the action id.
 */
package com.teltatia.ridemedriver.ui.fragments.accept;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltatia.ridemedriver.R;

import java.util.HashMap;

public class AcceptUserFragmentDirections {
   private AcceptUserFragmentDirections() {
   }

   @NonNull
   public static NavDirections actionAcceptUserFragmentToPickUpFragment() {
      return new ActionOnlyNavDirections(R.id.action_acceptUserFragment_to_pickUpFragment);
   }

   @NonNull
   public static AcceptUserFragmentDirections.ActionAcceptUserFragmentToTripDeclineFragment actionAcceptUserFragmentToTripDeclineFragment(int TRIPID) {
      return new AcceptUserFragmentDirections.ActionAcceptUserFragmentToTripDeclineFragment(TRIPID);
   }

   public static class ActionAcceptUserFragmentToTripDeclineFragment implements NavDirections {
      /**
       * An untyped map from argument names to boxed values; the constructor always fills TRIP_ID,
       * so every later read finds it.
       */
      private final HashMap arguments;

      private ActionAcceptUserFragmentToTripDeclineFragment(int TRIPID) {
         this.arguments = new HashMap();
         this.arguments.put("TRIP_ID", TRIPID);
      }

      @NonNull
      public AcceptUserFragmentDirections.ActionAcceptUserFragmentToTripDeclineFragment setTRIPID(int TRIPID) {
         // Changes this object in place and returns it for chaining; hashCode changes afterwards,
         // so don't change an instance held in a hash-based collection.
         this.arguments.put("TRIP_ID", TRIPID);
         return this;
      }

      @NonNull
      public Bundle getArguments() {
         Bundle __outBundle = new Bundle();
         // This check always passes because the entry is set at construction; each call builds a
         // new Bundle, so edits to that Bundle don't reach the map.
         if (this.arguments.containsKey("TRIP_ID")) {
            int TRIPID = (Integer)this.arguments.get("TRIP_ID");
            __outBundle.putInt("TRIP_ID", TRIPID);
         }

         return __outBundle;
      }

      public int getActionId() {
         return R.id.action_acceptUserFragment_to_tripDeclineFragment;
      }

      public int getTRIPID() {
         // Unboxes the stored Integer; the constructor always sets this entry, so it is never null
         // here.
         return (Integer)this.arguments.get("TRIP_ID");
      }

      public boolean equals(Object object) {
         if (this == object) {
            return true;
         } else if (object != null && this.getClass() == object.getClass()) {
            AcceptUserFragmentDirections.ActionAcceptUserFragmentToTripDeclineFragment that = (AcceptUserFragmentDirections.ActionAcceptUserFragmentToTripDeclineFragment)object;
            // Both sides always hold the key, so in practice equality rests on the trip id and the
            // action id.
            if (this.arguments.containsKey("TRIP_ID") != that.arguments.containsKey("TRIP_ID")) {
               return false;
            } else if (this.getTRIPID() != that.getTRIPID()) {
               return false;
            } else {
               return this.getActionId() == that.getActionId();
            }
         } else {
            return false;
         }
      }

      public int hashCode() {
         int result = 1;
         // For TRIPID 7, 31*1+7 gives 38, and the next line gives 31*38, which is 1178, plus the
         // action id.
         result = 31 * result + this.getTRIPID();
         result = 31 * result + this.getActionId();
         return result;
      }

      public String toString() {
         return "ActionAcceptUserFragmentToTripDeclineFragment(actionId=" + this.getActionId() + "){TRIPID=" + this.getTRIPID() + "}";
      }
   }
}
