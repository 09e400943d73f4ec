package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.LinkKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.ChannelPalette;

/**
 * Draws a link icon at size 21, tinted with the channel palette's icon tint. Its Russian content
 * description asks to copy the channel link, so screen readers have a label.
 */
public final class CopyLinkIconContent implements Function2 {
   public final ChannelPalette style;

   public CopyLinkIconContent(ChannelPalette style) {
      this.style = style;
   }

   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = ((Number)changedArg).intValue();
      // Low two bits equal to 2 while the composer is skipping mean style is unchanged, so the
      // earlier icon is kept.
      if ((changed & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-273267103, changed, -1, "su.garrotec.ui.screens.ChannelHeaderCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1805)");
         }

         // The tint is read from style on every run, so a palette change shows on the next
         // recomposition.
         ComposeJvmCalls.Icon_ww6aTOc(LinkKt.getLink(Icons.Filled.INSTANCE), "Скопировать ссылку канала", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, (float)21), this.style.iconTint(), composer, 432, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
