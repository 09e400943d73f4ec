/*
 * A restart lambda that replays ChannelReplySwipeKt.ChannelReplyContent with the stored text,
 * palette, two color values held as longs, and change mask. Both kind branches make the same call.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextComposeLambda implements Function2 {

    public final int kind;

    public final String text;

    public final ChannelPalette palette;

    /**
     * Color value held as a long and passed on unchanged; color2 is handled the same way.
     */
    public final long color;

    public final long color2;

    public final int flags;

   /**
    * kind is stored, but it does not change which composable is called.
    */
   public TextComposeLambda(String text, ChannelPalette palette, long color, long color2, int flags, int kind) {
      this.kind = kind;
      this.text = text;
      this.palette = palette;
      this.color = color;
      this.color2 = color2;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      int kind = this.kind;
      switch (kind){
         case 0:
            Composer composer = (Composer) obj;
         ((Integer) obj2).intValue();
         // Bit 0 of flags is set before normalising; for example, 0 becomes 1.
         ChannelReplySwipeKt.ChannelReplyContent(this.text, this.palette, this.color, this.color2, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         return Unit.INSTANCE;
      default:
         composer = (Composer) obj;
         ((Integer) obj2).intValue();
         ChannelReplySwipeKt.ChannelReplyContent(this.text, this.palette, this.color, this.color2, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         return Unit.INSTANCE;
      }
   }
}
