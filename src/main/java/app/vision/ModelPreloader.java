/*
 * Acts as the failure listener for model preloading, logging an error, and as a ServiceBinder that
 * yields a new ModelPreloader only when no TextureMatrixUtils entries are registered.
 */
package app.vision;

import app.registry.ServiceBinder;
import app.registry.ServiceRegistry;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import app.prefs.DispatchAdapter;
import app.tasks.Session;

public final class ModelPreloader implements Session, ServiceBinder {
  public static final ModelPreloader INSTANCE = new ModelPreloader();
  public static final ModelPreloader ALT_INSTANCE = new ModelPreloader();

  @Override
  public void onFailure(Exception e) {
    DispatchAdapter logger = MobileVisionBase.LOGGER;
    // Priority 6 is Log.ERROR; nothing is logged unless that level is enabled for the tag.
    if (Log.isLoggable((String) logger.primary, 6)) {
      logger.appendString("Error preloading model resource");
    }
  }

  @Override
  public Object bind(ServiceRegistry registry) {
    Set bridges = registry.getAll(TextureMatrixUtils.class);

    ModelPreloader impl = new ModelPreloader();

    new HashMap();
    new HashMap();
    Iterator iterator = bridges.iterator();
    // Any registered entry is rejected.
    if (iterator.hasNext()) {
      // A null entry throws NullPointerException here rather than ClassCastException.
      iterator.next().getClass();
      throw new ClassCastException();
    }
    return impl;
  }
}
