/*
 * Adapts a VideoSink call to one of three static frame handlers chosen at construction: kind 0 for
 * a Camera1Session, 1 for a capture session callback, any other for a VideoSource.
 */
package org.webrtc;

// Forwards frames to the sink selected by c.
public final class a_2 implements VideoSink {
  public final int c;
  public final Object v;

  /**
   * owner must match the type kind selects, or onFrame throws ClassCastException.
   */
  public a_2(Object owner, int kind) {
    c = kind;
    v = owner;
  }

  @Override
  public final void onFrame(VideoFrame videoFrame) {
    switch (c) {
      case 0:
        Camera1Session.a((Camera1Session) v, videoFrame);
        return;
      case 1:
        Camera2Session.CaptureSessionCallback.a((Camera2Session.CaptureSessionCallback) v, videoFrame);
        return;
      default:
        VideoSource.b((VideoSource) v, videoFrame);
        return;
    }
  }
}
