package app.util;

import app.camera.MimeTypes;
import app.camera.VideoFormat;
import app.collect.ConfigHolder;
import app.effect.FrameEffect;
import app.effect.RotationEffect;

public abstract class RotationUtil {
   /**
    * Track type 4 is reported as 2, and every other type passes through unchanged.
    */
   public static int parseOrientation(String mimeType) {
      int trackType = MimeTypes.getTrackType(mimeType);
      int result = 2;
      if (trackType != 4) {
         result = trackType;
      }

      return result;
   }

   // Returns the total rotation if every effect is a quarter-turn rotation or a no-op, else -1.
   public static float computeRotation(ConfigHolder effects, VideoFormat format) {
      // A source rotated by 90 or 270 degrees swaps width and height before any effect is checked.
      int rotation = format.rotationDegrees % 180;
      int height = format.height;
      int width = format.width;
      int currentWidth = rotation == 0 ? width : height;
      int currentHeight = rotation == 0 ? height : width;
      float totalDegrees = 0.0F;

      // With no effects the loop is skipped and the result is 0.
      for(int i = 0; i < effects.size(); ++i) {
         FrameEffect effect = (FrameEffect)effects.get(i);
         if (effect == null) {
            return -1.0F;
         }

         if (effect instanceof RotationEffect) {
            float degrees = ((RotationEffect)effect).degrees;
            // A single rotation that is not a multiple of 90 makes the total unusable.
            if (degrees % 90.0F != 0.0F) {
               return -1.0F;
            }

            totalDegrees += degrees;
            float halfTurn = totalDegrees % 180.0F;
            // The dimensions follow the accumulated rotation, so later no-op checks see the
            // rotated frame.
            currentWidth = halfTurn == 0.0F ? width : height;
            currentHeight = halfTurn == 0.0F ? height : width;
         } else if (!effect.isNoOp(currentWidth, currentHeight)) {
            return -1.0F;
         }
      }

      // Java's % keeps the sign, so a total of -90 returns -90.0, not 270.
      float normalized = totalDegrees % 360.0F;
      if (normalized % 90.0F == 0.0F) {
         return normalized;
      }

      return -1.0F;
   }
}
