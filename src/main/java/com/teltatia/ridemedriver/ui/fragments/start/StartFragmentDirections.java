/*
 * Lists the four navigation actions that leave the start destination, each without arguments.
 * Every factory returns a new ActionOnlyNavDirections around one resource id, ready for a
 * NavController to follow.
 */
package com.teltatia.ridemedriver.ui.fragments.start;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltatia.ridemedriver.R;

public class StartFragmentDirections {
  /**
   * The private constructor keeps this a holder of static factories only.
   */
  private StartFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionStartFragmentToNoDocumentsAvilable() {
    // Each call makes a new object, but two results for the same action compare equal by action
    // id.
    return new ActionOnlyNavDirections(R.id.action_startFragment_to_noDocumentsAvilable);
  }
  @NonNull
  public static NavDirections actionStartFragmentToAcceptUserFragment() {
    return new ActionOnlyNavDirections(R.id.action_startFragment_to_acceptUserFragment);
  }

  @NonNull
  public static NavDirections actionStartFragmentToOfflineFragment() {
    return new ActionOnlyNavDirections(R.id.action_startFragment_to_offlineFragment);
  }
  @NonNull
  public static NavDirections actionStartFragmentToTopUpAmountFragment() {
    return new ActionOnlyNavDirections(R.id.action_startFragment_to_topUpAmountFragment);
  }
}
