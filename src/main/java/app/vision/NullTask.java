/*
 * Supplies a shared Callable that does no work and returns null, submitted by MobileVisionBase as
 * its preload task.
 */
package app.vision;

import java.util.concurrent.Callable;

import app.prefs.DispatchAdapter;

public final class NullTask implements Callable {
    public static final NullTask INSTANCE = new NullTask();

    @Override
    public final Object call() {
      DispatchAdapter logger = MobileVisionBase.LOGGER;
      return null;
    }
  }
