/*
 * Defers a camera byte-array callback, calling Camera1Session$2.b for kind 0 and
 * Camera1Session$2.a otherwise.
 */
package org.webrtc;

// Runs the camera frame callback selected by c.
public final class b_2 implements Runnable {
  public final int c;
  public final Camera1Session$2 v;
  public final byte[] w;

  public b_2(Camera1Session$2 session, byte[] data, int kind) {
    c = kind;
    v = session;
    // Stores the array reference itself; run passes that same array.
    w = data;
  }

  @Override
  public final void run() {
    switch (c) {
      case 0:
        Camera1Session$2.b(v, w);
        return;
      default:
        Camera1Session$2.a(v, w);
        return;
    }
  }
}
