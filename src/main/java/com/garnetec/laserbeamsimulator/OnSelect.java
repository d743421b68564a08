/*
 * Callbacks that the app's fragments and dialogs use to report button presses, chosen modes and
 * the current page to the hosting activity.
 */
package com.garnetec.laserbeamsimulator;

public interface OnSelect {
  void onStartFragment(int buttonIndex);
  void onSelectFragment(int buttonIndex , int mode);
  void onSelectFragment2(int buttonIndex , int mode);
  void onGameFragment(int buttonIndex);
  void onDialogSelect(int buttonIndex);
  void onDialogRatingSelected(int buttonIndex);
  void onAnalytics(String page);

}
