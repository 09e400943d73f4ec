/*
 * Draws the default push-pin icon at size 18 in the accent color of a given ChatColors. It is a
 * composable body that captures only that color set, and the icon gets no content description.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PushPinKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.chat.ChatColors;

public final class PushPinIcon implements Function2 {

    /**
     * The accent is read from this theme on each draw, so the tint follows whatever value the
     * theme returns at that moment.
     */
    public final ChatColors theme;

   public PushPinIcon(ChatColors theme) {
      this.theme = theme;
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      Composer $composer = (Composer) obj;
      int $changed = ((Number) obj2).intValue();
      // When the low two bits of changed equal 2 and the composer is skipping, the icon is not
      // drawn again.
      if ((($changed & 3) == 2) && $composer.getSkipping()) {
         $composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1455259571, $changed, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:1659)");
         }
         // size sets both width and height to the same 18 Dp.
         Modifier modifier = ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 18);
         long tint = this.theme.getAccent_0d7_KjU();
         // A null content description marks the icon as decorative for accessibility; 432 and 0
         // are passed as the change and default masks.
         ComposeJvmCalls.Icon_ww6aTOc(
                 PushPinKt.getPushPin(Icons.INSTANCE.getDefault()),
                 null,
                 modifier,
                 tint,
                 $composer,
                 432,
                 0
         );
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }
      return Unit.INSTANCE;
   }
}
