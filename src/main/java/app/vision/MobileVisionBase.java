/*
 * Base for detectors sharing a reference-counted BarcodeDetectorFactory: the constructor takes a
 * reference and submits a no-op preload task on the executor, and close, also run on lifecycle
 * ON_DESTROY, queues a release job on the factory's task queue. The closed flag ensures that work
 * happens once per instance.
 */
package app.vision;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.compat2.MessageContent;

import app.detector.BarcodeDetectorFactory;

import app.prefs.DispatchAdapter;

import app.queue.QueuedJob;

import app.tasks.CancelToken;
import app.tasks.CompletionSource;
import app.tasks.ListenerExecutors;
import app.tasks.PendingTask;

public abstract class MobileVisionBase implements Closeable, LifecycleObserver {
  public static final DispatchAdapter LOGGER = new DispatchAdapter("MobileVisionBase", "");
  public final AtomicBoolean closed = new AtomicBoolean(false);
  public final BarcodeDetectorFactory modelResource;
  public final MessageContent resourceManager;
  public final Executor executor;

  public MobileVisionBase(BarcodeDetectorFactory resource, Executor executor) {
    modelResource = resource;
    resourceManager = new MessageContent(28);
    this.executor = executor;
    // Takes a reference before submitting, so close finds a positive count to release.
    resource.refCount.incrementAndGet();
    // Submits NullTask under the cancel token held by resourceManager; a failure is only logged,
    // by ModelPreloader.
    PendingTask taskObserver = resource.submit(executor, NullTask.INSTANCE, (CancelToken) resourceManager.target);
    taskObserver.getClass();
    taskObserver.addFailureListener(ListenerExecutors.DEFAULT, ModelPreloader.INSTANCE);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  @Override
  public synchronized void close() {
    // getAndSet lets only the first caller proceed, so repeated or concurrent closes do nothing.
    if (closed.getAndSet(true)) {
      return;
    }

    resourceManager.clearCallback();
    BarcodeDetectorFactory barcodeDetectorFactory = modelResource;
    Executor executor = this.executor;
    // A count of zero or less means no reference is left to release, which raises
    // IllegalStateException after closed is already set.
    if (barcodeDetectorFactory.refCount.get() <= 0) {
      throw new IllegalStateException();
    } else {
      CompletionSource closeTask = new CompletionSource();
      // Binds the job to the factory and a fresh completion source, then runs it through the
      // factory's queue on this detector's executor.
      QueuedJob closeListener = new QueuedJob(8, barcodeDetectorFactory, closeTask);
      barcodeDetectorFactory.taskQueue.enqueue(closeListener, executor);
    }
  }
}
