/*
 * Packs eight deferred actions into one Runnable keyed by kind: EGL connection teardowns, renderer
 * and capturer hooks, releasing a connection or I420 buffer, counting down a latch, or, for any
 * other kind, a file renderer hook.
 */
package org.webrtc;

import java.util.concurrent.CountDownLatch;

// Runs the action on v selected by c.
public final class c_2 implements Runnable {
  public final int c;
  public final Object v;

  /**
   * target must match the type cast for kind, else run throws ClassCastException.
   */
  public c_2(Object target, int kind) {
    c = kind;
    v = target;
  }

  @Override
  public final void run() {
    switch (c) {
      case 0:
        EglBase10Impl.EglConnection.b((EglBase10Impl.EglConnection) v);
        return;
      case 1:
        EglBase14Impl.EglConnection.a((EglBase14Impl.EglConnection) v);
        return;
      case 2:
        EglRenderer.h((EglRenderer) v);
        return;
      case 3:
        ((EglBase.EglConnection) v).release();
        return;
      case 4:
        ((VideoFrame.I420Buffer) v).release();
        return;
      case 5:
        ScreenCapturerAndroid.a((ScreenCapturerAndroid) v);
        return;
      // Lets a thread awaiting the latch resume once this Runnable has run.
      case 6:
        ((CountDownLatch) v).countDown();
        return;
      default:
        VideoFileRenderer.b((VideoFileRenderer) v);
        return;
    }
  }
}
