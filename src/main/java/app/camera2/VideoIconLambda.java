/*
 * Renders the default videocam icon with a white tint and a fixed content description; one shared
 * instance backs CameraIconLambdas.videoIcon.
 */
package app.camera2;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.VideocamKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

public final class VideoIconLambda implements Function2 {
   public static final VideoIconLambda instance = new VideoIconLambda();

   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // When the low two bits of the changed flags equal 2 and the composer is skipping, the call
      // jumps to the group end and leaves the earlier icon in place.
      if ((changed & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1345332547, changed, -1, "su.garrotec.ui.media.ComposableSingletons$QuickCameraKt.lambda-2.<anonymous> (QuickCamera.kt:233)");
         }

         ImageVector icon = VideocamKt.getVideocam(Icons.INSTANCE.getDefault());
         Color.Companion colors = Color.Companion;
         // Tracing is placed around this single Icon call, so its time is recorded under the
         // lambda's key.
         ComposeJvmCalls.Icon_ww6aTOc(icon, "Видео", (Modifier)null, ComposeJvmCalls.getWhite_0d7_KjU(), composer, 3120, 4);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
