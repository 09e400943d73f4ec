/*
 * Draws AuthUiUtils.NeonSendButton again from a stored palette, click callback, modifier and
 * enabled flag when the Compose runtime invokes it with a Composer. Both branches of the kind
 * switch make the identical call, so every kind value renders the same button.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ModifierLambda implements Function2 {
   public final NeonPalette theme;
   public final Function0 onClick;
   public final Modifier modifier;
   public final boolean enabled;
   public final int changedFlags;
   public final int kind;

   public ModifierLambda(NeonPalette theme, Function0 onClick,
         Modifier modifier, boolean enabled, int changedFlags, int kind) {
      // kind is stored, but the two branches do not differ in any way, so its value does not
      // change what is drawn.
      this.kind = kind;
      this.theme = theme;
      this.onClick = onClick;
      this.modifier = modifier;
      this.enabled = enabled;
      this.changedFlags = changedFlags;
   }

   @Override
   public Object invoke(Object composerArg, Object changed) {
      switch (this.kind) {
         case 0: {
            Composer composer = (Composer) composerArg;
            ((Integer) changed).intValue();
            // The force bit is added to the stored mask; the incoming changed value is unboxed but
            // not used.
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            Modifier modifier = this.modifier;
            boolean enabled = this.enabled;
            AuthUiUtils.NeonSendButton(theme, onClick, modifier, enabled, composer, flags);
            return Unit.INSTANCE;
         }

         default: {
            Composer composer = (Composer) composerArg;
            ((Integer) changed).intValue();
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            Modifier modifier = this.modifier;
            boolean enabled = this.enabled;
            AuthUiUtils.NeonSendButton(theme, onClick, modifier, enabled, composer, flags);
            return Unit.INSTANCE;
         }
      }
   }
}
