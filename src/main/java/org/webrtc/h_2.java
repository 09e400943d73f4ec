package org.webrtc;

// Runs the EGL thread action selected by c.
public final class h_2 implements Runnable {
  public final int c;
  public final EglThread v;

  public h_2(EglThread thread, int kind) {
    c = kind;
    v = thread;
  }

  @Override
  public final void run() {
    // Any c other than 0 runs the default action on v.
    switch (c) {
      case 0:
        EglThread.c(v);
        return;
      default:
        EglThread.d(v);
        return;
    }
  }
}
