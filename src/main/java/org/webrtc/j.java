/*
 * Defers a static action on a ByteBuffer: kind 0 calls JavaI420Buffer.a, any other kind
 * YuvConverter.a, each with the stored buffer.
 */
package org.webrtc;

import java.nio.ByteBuffer;

// Runs the buffer action selected by c.
public final class j implements Runnable {
  public final int c;
  public final ByteBuffer v;

  public j(ByteBuffer buffer, int kind) {
    c = kind;
    v = buffer;
  }

  @Override
  public final void run() {
    switch (c) {
      case 0:
        JavaI420Buffer.a(v);
        return;
      default:
        YuvConverter.a(v);
        return;
    }
  }
}
