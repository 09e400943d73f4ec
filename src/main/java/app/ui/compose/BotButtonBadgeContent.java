/*
 * Draws a small badge for a bot keyboard button inside a composition, showing one of four visuals
 * in priority order: a progress ring while loading, a filled check circle in the palette's success
 * colour when checked, an Android resource image when resId is non-zero, and otherwise a vector
 * icon resolved from the button's icon and action. The fields are fixed at construction and read
 * on each invocation. Each branch sits in its own replace group with a distinct key, so switching
 * branches replaces the earlier content instead of reusing its slots.
 */
package app.ui.compose;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckCircleKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class BotButtonBadgeContent implements Function2 {
   public final boolean isLoading;
   public final boolean checked;
   public final BotKeyboardButton badge;
   public final long color;
   public final boolean large;
   /**
    * Applied to the check, image and vector branches only; the loading ring ignores it and uses a
    * fixed diameter.
    */
   public final float size;
   /**
    * Zero means there is no resource image, so drawing falls through to the vector icon.
    */
   public final int resId;

   public BotButtonBadgeContent(boolean isLoading, boolean large, long color, boolean checked, float size, int resId, BotKeyboardButton badge) {
      this.isLoading = isLoading;
      this.large = large;
      this.color = color;
      this.checked = checked;
      this.size = size;
      this.resId = resId;
      this.badge = badge;
   }

   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // Low two bits equal to 2 with a skipping composer means no input is marked changed, so the
      // earlier output is kept and nothing below runs.
      if ((changed & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-824952403, changed, -1, "su.garrotec.ui.screens.BotButtonBadge.<anonymous> (GarrotecPelviVel.kt:611)");
         }

         if (this.isLoading) {
            composer.startReplaceGroup(94579613);
            // Diameter is 20 when large and 17 otherwise, with a stroke width of 2, tinted with
            // color.
            ComposeJvmCalls.CircularProgressIndicator_LxG7B9w(ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, ((float)(this.large ? 20 : 17))), this.color, (float)2, 0L, 0, composer, 384, 24);
            composer.endReplaceGroup();
         } else if (this.checked) {
            composer.startReplaceGroup(-1362797419);
            ComposeJvmCalls.Icon_ww6aTOc(CheckCircleKt.getCheckCircle(Icons.Filled.INSTANCE), (String)null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, this.size), Palette.success(), composer, 48, 0);
            composer.endReplaceGroup();
         } else if (this.resId != 0) {
            composer.startReplaceGroup(94592239);
            ImageKt.Image(PainterResources_androidKt.painterResource(this.resId, composer, 0), (String)null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, this.size), null, null, 0.0F, null, composer, 48, 120);
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(-1362383445);
            BotKeyboardButton button = this.badge;
            // resolveIcon may return null; the group is then opened and closed with nothing drawn.
            ImageVector vector = PelviVelKt.resolveIcon(button.icon, button.action);
            if (vector != null) {
               ComposeJvmCalls.Icon_ww6aTOc(vector, (String)null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, this.size), this.color, composer, 48, 0);
            }

            composer.endReplaceGroup();
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
