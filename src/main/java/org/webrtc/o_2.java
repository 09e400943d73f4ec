/*
 * Defers one of four SurfaceTextureHelper actions on a fixed helper: kinds 0, 1 and 2 call c, b
 * and a respectively.
 */
package org.webrtc;

// Runs the surface texture helper action selected by c.
public final class o_2 implements Runnable {
  public final int c;
  public final SurfaceTextureHelper v;

  public o_2(SurfaceTextureHelper helper, int kind) {
    c = kind;
    v = helper;
  }

  @Override
  public final void run() {
    switch (c) {
      case 0:
        SurfaceTextureHelper.c(v);
        return;
      case 1:
        SurfaceTextureHelper.b(v);
        return;
      case 2:
        SurfaceTextureHelper.a(v);
        return;
      // Any kind above 2, or negative, calls g.
      default:
        SurfaceTextureHelper.g(v);
        return;
    }
  }
}
