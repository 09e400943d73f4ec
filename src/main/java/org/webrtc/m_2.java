/*
 * Defers a RenderSynchronizer action: kind 0 runs RenderSynchronizer.a and any other kind
 * RenderSynchronizer.c, both on the synchronizer given at construction.
 */
package org.webrtc;

// Runs the synchronizer action selected by c.
public final class m_2 implements Runnable {
  public final int c;
  public final RenderSynchronizer v;

  public m_2(RenderSynchronizer synchronizer, int kind) {
    c = kind;
    v = synchronizer;
  }

  @Override
  public final void run() {
    switch (c) {
      case 0:
        RenderSynchronizer.a(v);
        return;
      default:
        RenderSynchronizer.c(v);
        return;
    }
  }
}
