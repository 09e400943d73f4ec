/*
 * Draws a ChatComposerNeon.EmojiCell again from stored text, palette, enabled flag and two
 * callbacks when the Compose runtime invokes it. Kinds 0 and 1 copy the same fields into shared
 * locals and fall through to one call after the switch. Any other kind makes the call inside its
 * own branch. Every path passes the same arguments in the same order.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ValueLambda implements Function2 {
   public final String value;
   public final NeonPalette theme;
   public final boolean enabled;
   public final Function0 onClick;
   public final int changedFlags;
   public final Function0 onLongClick;
   public final int changedFlags1;
   public final int kind;

   public ValueLambda(String value, NeonPalette theme, boolean enabled,
         Function0 onClick, Function0 onLongClick, int changedFlags,
         int changedFlags1, int kind) {
      this.kind = kind;
      this.value = value;
      this.theme = theme;
      this.enabled = enabled;
      this.onClick = onClick;
      this.onLongClick = onLongClick;
      this.changedFlags = changedFlags;
      this.changedFlags1 = changedFlags1;
   }

   @Override
   public Object invoke(Object composerArg, Object changed) {
      ((Integer) changed).intValue();
      // Kinds 0 and 1 fill these locals and read them after the switch; the default branch returns
      // before they are used.
      ValueLambda self;
      int defaultFlags;
      Function0 handler;
      String text;
      int otherFlags;
      Function0 clickHandler;
      Composer composer;
      // The changed argument was unboxed once above for every kind, and its value is not read.
      switch (this.kind) {
         case 0: {
            composer = (Composer) composerArg;
            text = this.value;
            otherFlags = this.changedFlags1;
            clickHandler = this.onClick;
            handler = this.onLongClick;
            self = this;
            break;
         }

         case 1: {
            composer = (Composer) composerArg;
            text = this.value;
            otherFlags = this.changedFlags1;
            clickHandler = this.onClick;
            handler = this.onLongClick;
            self = this;
            break;
         }

         default: {
            composer = (Composer) composerArg;
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            text = this.value;
            // changedFlags1 goes to EmojiCell without processing, just as it does on the shared
            // path below.
            defaultFlags = this.changedFlags1;
            NeonPalette palette = this.theme;
            boolean isEnabled = this.enabled;
            handler = this.onClick;
            Function0 longClick = this.onLongClick;
            ChatComposerNeon.EmojiCell(text, palette, isEnabled, handler, longClick, composer, flags, defaultFlags);
            return Unit.INSTANCE;
         }
      }

      // Only the first mask gets the force bit and passes through updateChangedFlags; the second
      // mask is forwarded as stored.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(self.changedFlags | 1);
      NeonPalette palette = self.theme;
      boolean isEnabled = self.enabled;
      ChatComposerNeon.EmojiCell(text, palette, isEnabled, clickHandler, handler, composer, updatedFlags, otherFlags);
      return Unit.INSTANCE;
   }
}
