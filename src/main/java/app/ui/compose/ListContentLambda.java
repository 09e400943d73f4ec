/*
 * A restart lambda that replays MusicBubbleKt.MusicReactionBar with the stored list, item callback
 * and change mask. Both kind branches make the same call, so kind does not change the result.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListContentLambda implements Function2 {

    public final List list;

    public final Function1 onItem;

    public final int kind;

    public final int flags;

   /**
    * The parameters come in the order flags, kind, list, onItem, which differs from the order of
    * the fields.
    */
   public ListContentLambda(int flags, int kind, List list, Function1 onItem) {
      this.kind = kind;
      this.list = list;
      this.onItem = onItem;
      this.flags = flags;
   }

   public final Object invoke(Object obj, Object obj2) {
      int $changed;
      Composer $composer = (Composer) obj;
      ((Integer) obj2).intValue();
      switch (this.kind) {
         case 0:
         $changed = this.flags;
         // Bit 0 is set on the mask before updateChangedFlags normalises it; for example, 6
         // becomes 7.
         MusicBubbleKt.MusicReactionBar(this.list, this.onItem, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
         return Unit.INSTANCE;
         default:
         $changed = this.flags;
         MusicBubbleKt.MusicReactionBar(this.list, this.onItem, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
         return Unit.INSTANCE;
      }
   }
}
