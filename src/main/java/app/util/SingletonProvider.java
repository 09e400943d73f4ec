/*
 * Lazily creates four process-wide singletons. Each is stored in a static instance field of
 * another class and guarded by double-checked locking on that class's lock.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import app.async.CompositionLoader;
import app.async.CompositionMemoryCache;
import app.async.HandlerExecutor;
import app.async.TaskQueue;
import app.async.TaskRunner;

public abstract class SingletonProvider {
   public static TaskRunner getFirstSingleton() {
      // The unlocked read skips synchronization once the instance exists; the second check under
      // the lock stops racing threads from both creating one.
      if (TaskRunner.instance != null) {
         return TaskRunner.instance;
      }
      // Any other writer of TaskRunner.instance must hold this same class lock for the
      // check-then-create to yield one instance.
      synchronized (TaskRunner.class) {
         if (TaskRunner.instance == null) {
            TaskRunner.instance = new TaskRunner(0);
         }
      }
      return TaskRunner.instance;
   }

   public static TaskQueue getSecondSingleton() {
      if (TaskQueue.instance != null) {
         return TaskQueue.instance;
      }
      synchronized (TaskQueue.class) {
         if (TaskQueue.instance == null) {
            TaskQueue.instance = new TaskQueue();
         }
      }
      return TaskQueue.instance;
   }

   public static HandlerExecutor getThirdSingleton() {
      if (HandlerExecutor.instance != null) {
         return HandlerExecutor.instance;
      }
      synchronized (HandlerExecutor.class) {
         if (HandlerExecutor.instance == null) {
            HandlerExecutor.instance = new HandlerExecutor();
         }
      }
      return HandlerExecutor.instance;
   }

   public static CompositionMemoryCache getHandlerSingleton() {
      if (CompositionLoader.instance != null) {
         return CompositionLoader.instance;
      }
      synchronized (CompositionLoader.class) {
         if (CompositionLoader.instance == null) {
            // The Handler is bound to the main looper, so work it posts runs on the main thread
            // whichever thread calls first.
            CompositionLoader.instance = new CompositionMemoryCache(new Handler(Looper.getMainLooper()));
         }
      }
      return CompositionLoader.instance;
   }
}
