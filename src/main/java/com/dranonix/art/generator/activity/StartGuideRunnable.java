/*
 * When run, starts CreateArtWorkGuideActivity from the MainActivity it was built with, using an
 * explicit intent with no extras.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;

class StartGuideRunnable implements Runnable {

  final MainActivity activity;
  StartGuideRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Intent intent = new Intent(activity, CreateArtWorkGuideActivity.class);
    activity.startActivity(intent);
  }
}
