/*
 * Holds an image bitmap together with a boxed duration in milliseconds, which may be null.
 */
package app.ui.compose;

import androidx.compose.ui.graphics.ImageBitmap;

public final class ImageDurationPair {
   public final ImageBitmap image;
   public final Long durationMs;

   public ImageDurationPair(ImageBitmap image, Long durationMs) {
      this.image = image;
      this.durationMs = durationMs;
   }
}
