/*
 * Replays one of two list-based composable calls when invoked with a Composer. The order of the
 * two callback parameters in the constructor decides the target. Function0 before Function1 sets
 * mode 1, which calls DocumentsGlassKt.DocMoveDialog, and Function1 before Function0 sets mode 0,
 * which calls LiosScreensKt.AppsGridRows. Both targets get the index, flags, Composer, items and
 * then the two callbacks in the same order.
 */
package ui.lios;

import app.ui.compose.DocumentsGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListItemsComposable implements Function2 {
  public final int mode;

  public final List items;

  public final int index;

  public final Function0 onClick;

  public final Function1 onSelect;

  public final int changed;

  public ListItemsComposable(List items, int index, Function0 onClick, Function1 onSelect,
      int changed) {
    this.mode = 1;
    this.items = items;
    this.index = index;
    this.onClick = onClick;
    this.onSelect = onSelect;
    this.changed = changed;
  }

  public ListItemsComposable(List items, int index, Function1 onSelect, Function0 onClick,
      int changed) {
    this.mode = 0;
    this.items = items;
    this.index = index;
    this.onSelect = onSelect;
    this.onClick = onClick;
    this.changed = changed;
  }

  @Override
  public Object invoke(Object composer, Object integer) {
    switch (this.mode) {
      case 0: {
        // Bit 0 is added to the stored change flags before updateChangedFlags, so 2 becomes 3, and
        // the second invoke argument is ignored.
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        LiosScreensKt.AppsGridRows(
          this.index, bits, ((Composer)composer),
          this.items, this.onClick, this.onSelect
        );
        return Unit.INSTANCE;
      }
      default: {
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        DocumentsGlassKt.DocMoveDialog(
          this.index, bits, ((Composer)composer),
          this.items, this.onClick, this.onSelect
        );
        return Unit.INSTANCE;
      }
    }
  }
}
