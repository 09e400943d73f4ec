/*
 * Counts only frames whose timestamp is -1, keeping their arrival times in a sliding window of
 * five, and logs a performance warning through LOGGER when that window spans under five seconds,
 * throttled by lastWarningTime.
 */
package app.vision;

import android.os.SystemClock;
import android.util.Log;

import app.util.Checks;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import app.image.InputFrame;
import app.prefs.DispatchAdapter;

/** Warns, at most once every five seconds, when five frames passed as bitmaps arrive within five seconds. */
public final class BitmapInputChecker {
  public static final DispatchAdapter LOGGER = new DispatchAdapter("StreamingFormatChecker", "");
  /**
   * Elapsed-realtime millis of at most the five most recent counted frames, oldest first.
   */
  public final LinkedList frameTimestamps = new LinkedList();
  /**
   * -1 means no warning yet, so the first qualifying window always warns.
   */
  public long lastWarningTime = -1;

  public final void checkFrame(InputFrame image) {
    long now;
    // Frames with any other timestamp leave both the window and the throttle untouched.
    if (image.timestamp == -1) {
      now = SystemClock.elapsedRealtime();
      frameTimestamps.add(now);
      if (frameTimestamps.size() > 5) {
        frameTimestamps.removeFirst();
      }
      if (frameTimestamps.size() == 5) {
        Long oldest = (Long) frameTimestamps.peekFirst();
        Checks.checkNotNull(oldest);
        // Example: arrivals at 0, 1000, 2000, 3000 and 4000 give 4000 - 0 = 4000 < 5000, so the
        // window qualifies.
        if (now - oldest < 5000L) {
          // A warning logged at 4000 blocks further warnings until now reaches 9000.
          if (lastWarningTime == -1 || now - lastWarningTime >= TimeUnit.SECONDS.toMillis(5L)) {
            lastWarningTime = now;
            DispatchAdapter logger = LOGGER;
            // Priority 5 is Log.WARN, so the message is appended only when the tag in
            // logger.primary is loggable at warn level.
            if (Log.isLoggable((String) logger.primary, 5)) {
              logger.appendString("ML Kit has detected that you seem to pass camera frames to the detector as a Bitmap object. This is inefficient. Please use YUV_420_888 format for camera2 API or NV21 format for (legacy) camera API and directly pass down the byte array to ML Kit.");
            }
          }
        }
      }
    }
  }
}
