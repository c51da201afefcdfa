/*
 * Navigation directions with a private constructor; its one static factory returns an
 * argument-free action from the apps screen to settings.
 */
package com.alroto.android.revine.ui.apps.app_list;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.alroto.android.revine.R;

public class AppsFragmentDirections {
  private AppsFragmentDirections() {
  }

  public static NavDirections actionNavigationAppsToNavigationSettings() {
    return new ActionOnlyNavDirections(R.id.action_navigation_apps_to_navigation_settings);
  }
}
