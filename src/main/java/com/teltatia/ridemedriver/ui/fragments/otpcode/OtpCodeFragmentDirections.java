/*
 * Offers one navigation action from the OTP destination to the start destination; it takes no
 * arguments, so the factory only wraps the action's resource id.
 */
package com.teltatia.ridemedriver.ui.fragments.otpcode;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltatia.ridemedriver.R;

public class OtpCodeFragmentDirections {
  /**
   * The private constructor leaves the class as a holder for its static factory.
   */
  private OtpCodeFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionOtpCodeFragmentToStartFragment2() {
    return new ActionOnlyNavDirections(R.id.action_otpCodeFragment_to_startFragment2);
  }
}
