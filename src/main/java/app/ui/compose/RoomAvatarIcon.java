/*
 * Draws the add-photo icon inside the room header's avatar. It shows the default AddAPhoto
 * material icon tinted with the palette's icon tint, and it skips itself when Compose reports that
 * nothing changed.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.AddAPhotoKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RoomAvatarIcon implements Function2 {
   public final ChannelPalette palette;

   public RoomAvatarIcon(ChannelPalette palette) {
      this.palette = palette;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer $composer = (Composer)composerArg;
      int $changed = ((Number)changedArg).intValue();
      // The low two bits equal to 2, together with a composer that allows skipping, keep the
      // earlier icon. For example, flags 2 skip, and flags 3 draw.
      if (($changed & 3) == 2 && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1553454265, $changed, -1, "su.garrotec.ui.screens.RoomHeader.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:464)");
         }

         // The tint comes from palette.iconTint() on each draw that is not skipped, so it follows
         // whichever palette this instance holds.
         ComposeJvmCalls.Icon_ww6aTOc(AddAPhotoKt.getAddAPhoto(Icons.INSTANCE.getDefault()), null, null, this.palette.iconTint(), $composer, 48, 4);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
