package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.QrCode2Kt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.ChannelPalette;

/**
 * Draws a QR code icon at size 21, tinted with the channel palette's icon tint, with a Russian
 * content description naming the channel QR code for screen readers.
 */
public final class QrCodeIconContent2 implements Function2 {
   public final ChannelPalette style;

   public QrCodeIconContent2(ChannelPalette style) {
      this.style = style;
   }

   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // When the low two bits are 2 and the composer is skipping, style is unchanged, so the
      // earlier icon is kept.
      if ((changed & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1997661386, changed, -1, "su.garrotec.ui.screens.ChannelHeaderCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1810)");
         }

         // Size and tint match the link icon beside it, so the two header icons look alike.
         ComposeJvmCalls.Icon_ww6aTOc(QrCode2Kt.getQrCode2(Icons.Filled.INSTANCE), "QR канала", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, (float)21), this.style.iconTint(), composer, 432, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
