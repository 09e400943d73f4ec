package org.webrtc;

// Runs the action selected by c with the int argument v.
public final class i_2 implements Runnable {
  public final int c;
  public final Object w;
  public final int v;

  /**
   * Argument order is owner, value, kind; kind comes last.
   */
  public i_2(Object owner, int value, int kind) {
    c = kind;
    w = owner;
    v = value;
  }

  @Override
  public final void run() {
    // Any c other than 0 runs the default; w must match its cast.
    switch (c) {
      case 0:
        HardwareVideoEncoder.a((HardwareVideoEncoder) w, v);
        return;
      default:
        SurfaceTextureHelper.f((SurfaceTextureHelper) w, v);
        return;
    }
  }
}
