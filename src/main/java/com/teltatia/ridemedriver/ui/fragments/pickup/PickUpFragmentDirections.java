/*
 * Offers one navigation action from the pickup destination to the trip destination; it carries no
 * arguments, so the factory only wraps the action's resource id.
 */
package com.teltatia.ridemedriver.ui.fragments.pickup;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltatia.ridemedriver.R;

public class PickUpFragmentDirections {
  /**
   * Not instantiable; callers use the static factory.
   */
  private PickUpFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionPickUpFragmentToTripFragment() {
    return new ActionOnlyNavDirections(R.id.action_pickUpFragment_to_tripFragment);
  }
}
