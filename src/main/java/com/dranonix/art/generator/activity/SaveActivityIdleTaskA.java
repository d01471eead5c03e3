/*
 * A Runnable that holds a GenerativeSaveActivity reference; its run does nothing.
 */
package com.dranonix.art.generator.activity;

class SaveActivityIdleTaskA implements Runnable {

  final GenerativeSaveActivity activity;
  SaveActivityIdleTaskA(GenerativeSaveActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
  }
}
