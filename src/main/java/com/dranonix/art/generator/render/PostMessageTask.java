/*
 * Deferred call to WorkerThread.sendMessage; unlike the replacing variants it leaves earlier
 * messages with the same id queued.
 */
package com.dranonix.art.generator.render;

public final class PostMessageTask
  implements Runnable
{
  public final WorkerThread target;
  public final int what;
  public final Runnable task;
  
  public PostMessageTask(final WorkerThread target, final int what, final Runnable task) {
    this.target = target;
    this.what = what;
    this.task = task;
  }
  
  public final void run() {
    this.target.sendMessage(what, task);
  }
}
