/*
 * Supplies navigation directions out of the history list; the private constructor blocks
 * instantiation, and the one factory wraps an action id that carries no arguments.
 */
package com.teltatia.ridemedriver.ui.activity.history;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltatia.ridemedriver.R;

public class HistoryListDirections {
   private HistoryListDirections() {
   }

   @NonNull
   public static NavDirections actionHistoryListToDetailedHIstoryFragment() {
      return new ActionOnlyNavDirections(R.id.action_historyList_to_detailedHIstoryFragment);
   }
}
