/*
 * Media3 helpers. One maps a MIME type to a track type; the other decides whether a list of GL
 * effects is a pure quarter-turn rotation and returns its angle.
 */
package app.util;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.effect.GlEffect;
import androidx.media3.effect.ScaleAndRotateTransformation;
import com.google.common.collect.ImmutableList;

public abstract class RotationUtil {
   public static int parseOrientation(String mimeType) {
      int trackType = MimeTypes.getTrackType(mimeType);
      int result = 2;
      // Track type 4 is reported as 2; any other value from MimeTypes.getTrackType passes through.
      if (trackType != 4) {
         result = trackType;
      }

      return result;
   }

   // Returns the total rotation if every effect is a quarter-turn rotation or a no-op, else -1.
   public static float computeRotation(ImmutableList effects, Format format) {
      int rotation = format.rotationDegrees % 180;
      int height = format.height;
      int width = format.width;
      // A format rotated by 90 or 270 degrees starts with width and height swapped.
      int currentWidth = rotation == 0 ? width : height;
      int currentHeight = rotation == 0 ? height : width;
      float totalDegrees = 0.0F;

      for(int i = 0; i < effects.size(); ++i) {
         GlEffect effect = (GlEffect)effects.get(i);
         if (effect == null) {
            return -1.0F;
         }

         if (effect instanceof ScaleAndRotateTransformation) {
            ScaleAndRotateTransformation transformation = (ScaleAndRotateTransformation)effect;
            // Any scale other than exactly 1 gives -1, even alongside a quarter-turn.
            if (transformation.scaleX != 1.0F || transformation.scaleY != 1.0F) {
               return -1.0F;
            }

            float degrees = transformation.rotationDegrees;
            if (degrees % 90.0F != 0.0F) {
               return -1.0F;
            }

            totalDegrees += degrees;
            float halfTurn = totalDegrees % 180.0F;
            // Later effects are tested for no-op against these sizes: 1920x1080 after a 90 degree
            // step is checked as 1080x1920.
            currentWidth = halfTurn == 0.0F ? width : height;
            currentHeight = halfTurn == 0.0F ? height : width;
         } else if (!effect.isNoOp(currentWidth, currentHeight)) {
            return -1.0F;
         }
      }

      // Float remainder keeps the dividend's sign, so a net -90 returns -90 rather than 270; an
      // empty list returns 0.
      float normalized = totalDegrees % 360.0F;
      if (normalized % 90.0F == 0.0F) {
         return normalized;
      }

      return -1.0F;
   }
}
