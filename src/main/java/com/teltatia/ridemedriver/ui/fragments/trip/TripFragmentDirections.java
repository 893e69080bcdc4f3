/*
 * Builds the navigation action from the trip screen to the OTP screen. The trip id is boxed into a
 * map by the private constructor. A fresh Bundle is made from that map each time the NavController
 * asks for arguments.
 */
package com.teltatia.ridemedriver.ui.fragments.trip;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.teltatia.ridemedriver.R;

import java.util.HashMap;

/**
 * Static factories for navigation actions leaving the trip screen.
 */
public class TripFragmentDirections {
   private TripFragmentDirections() {
   }

   @NonNull
   public static TripFragmentDirections.ActionTripFragmentToOtpCodeFragment actionTripFragmentToOtpCodeFragment(int tripId) {
      return new TripFragmentDirections.ActionTripFragmentToOtpCodeFragment(tripId);
   }

   /**
    * Carries the trip id to the OTP screen under the "tripId" key, which OtpCodeFragmentArgs reads.
    */
   public static class ActionTripFragmentToOtpCodeFragment implements NavDirections {
      private final HashMap arguments;

      private ActionTripFragmentToOtpCodeFragment(int tripId) {
         this.arguments = new HashMap();
         // The constructor is the only writer of this key, so the containsKey check below always
         // passes.
         this.arguments.put("tripId", tripId);
      }

      @NonNull
      public Bundle getArguments() {
         Bundle __outBundle = new Bundle();
         if (this.arguments.containsKey("tripId")) {
            int tripId = (Integer)this.arguments.get("tripId");
            __outBundle.putInt("tripId", tripId);
         }

         return __outBundle;
      }

      public int getActionId() {
         // Ties these arguments to the tripFragment-to-otpCodeFragment action of the navigation
         // graph.
         return R.id.action_tripFragment_to_otpCodeFragment;
      }

      public int getTripId() {
         return (Integer)this.arguments.get("tripId");
      }
   }
}
