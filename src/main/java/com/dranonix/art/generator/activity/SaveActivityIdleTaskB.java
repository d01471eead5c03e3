/*
 * A Runnable that holds a GenerativeSaveActivity reference; its run does nothing.
 */
package com.dranonix.art.generator.activity;

class SaveActivityIdleTaskB implements Runnable {

  final GenerativeSaveActivity activity;
  SaveActivityIdleTaskB(GenerativeSaveActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
  }
}
