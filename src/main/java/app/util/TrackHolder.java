/*
 * Keeps the FormatInfo read from a TrackSource at construction.
 */
package app.util;

import app.track.TrackSource;

public final class TrackHolder {
   public final FormatInfo formatInfo;

   public TrackHolder(TrackSource source) {
      this.formatInfo = source.formatInfo;
   }
}
