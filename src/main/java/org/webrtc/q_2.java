/*
 * Defers a two-argument action chosen by kind, casting owner and argument to the types that kind
 * expects: a texture buffer with its ref-count monitor, a renderer with a Runnable or latch, a
 * file renderer with a frame or latch, or otherwise a VideoSource with a frame.
 */
package org.webrtc;

import java.util.concurrent.CountDownLatch;

// Runs the action selected by c on v with the argument w.
public final class q_2 implements Runnable {
  public final int c;
  public final Object v;
  public final Object w;

  /**
   * Takes kind first; mismatched owner or argument types surface only when run throws
   * ClassCastException.
   */
  public q_2(int kind, Object owner, Object arg) {
    c = kind;
    v = owner;
    w = arg;
  }

  @Override
  public final void run() {
    switch (c) {
      case 0:
        TextureBufferImpl.b((TextureBufferImpl) v, (TextureBufferImpl.RefCountMonitor) w);
        return;
      case 1:
        EglRenderer.a((EglRenderer) v, (Runnable) w);
        return;
      case 2:
        EglRenderer.d((EglRenderer) v, (CountDownLatch) w);
        return;
      case 3:
        VideoFileRenderer.a((VideoFileRenderer) v, (VideoFrame) w);
        return;
      case 4:
        VideoFileRenderer.c((VideoFileRenderer) v, (CountDownLatch) w);
        return;
      default:
        VideoSource.c((VideoSource) v, (VideoFrame) w);
        return;
    }
  }
}
