/*
 * Deferred call to WorkerThread.postReplacing, which clears every queued message and callback on
 * the handler before sending this one.
 */
package com.dranonix.art.generator.render;

public final class PostCallbackTask
  implements Runnable
{
  public final WorkerThread target;
  public final Runnable task;
  
  public PostCallbackTask(final WorkerThread target, final Runnable task) {
    this.target = target;
    this.task = task;
  }
  
  public final void run() {
    this.target.postReplacing(task);
  }
}
