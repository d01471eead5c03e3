/*
 * Deferred call to WorkerThread.postReplacingMessage, stored while the thread's handler is not
 * ready; run drops earlier messages with the same id before sending.
 */
package com.dranonix.art.generator.render;

public final class MessagePostTask
  implements Runnable
{
  public final WorkerThread target;
  public final int what;
  public final Runnable task;
  
  public MessagePostTask(final WorkerThread target, final int what, final Runnable task) {
    this.target = target;
    this.what = what;
    this.task = task;
  }
  
  public final void run() {
    this.target.postReplacingMessage(what, task);
  }
}
