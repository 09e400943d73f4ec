/*
 * Replays a LiosScreensKt.StatusCard call with a stored int value, index and click callback when
 * invoked with a Composer, and ignores the second argument.
 */
package ui.lios;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IntComposable implements Function2 {
  public final int value;

  public final int index;

  public final Function0 onClick;

  public final int changed;

  public IntComposable(int value, int index, Function0 onClick, int changed) {
    this.value = value;
    this.index = index;
    this.onClick = onClick;
    this.changed = changed;
  }

  @Override
  public Object invoke(Object composer, Object integer) {
    int flags = this.changed | 1;
    int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
    // StatusCard takes the callback before the index, the reverse of the constructor order, and
    // receives the change flags with bit 0 set.
    LiosScreensKt.StatusCard(
      this.value, this.onClick, this.index,
      ((Composer)composer), bits
    );
    return Unit.INSTANCE;
  }
}
