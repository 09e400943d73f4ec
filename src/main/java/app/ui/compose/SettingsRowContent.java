/*
 * Re-runs ChannelCommentsScreenKt.commentsTopBar with the palette, count, enabled flag, label,
 * change callback and three actions captured at construction, using the Composer passed in. The
 * flags for that call come from the captured changed value with its lowest bit set. The number
 * passed to invoke is only cast and then discarded.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsRowContent implements Function2 {
   public final ChannelPalette palette;
   public final int count;
   public final boolean enabled;
   public final String label;
   public final Function1 onChange;
   public final Function0 onFirst;
   public final Function0 onSecond;
   public final Function0 onThird;
   public final int changed;

   public SettingsRowContent(ChannelPalette palette, int count, boolean enabled, String label, Function1 onChange, Function0 onFirst, Function0 onSecond, Function0 onThird, int changed) {
      this.palette = palette;
      this.count = count;
      this.enabled = enabled;
      this.label = label;
      this.onChange = onChange;
      this.onFirst = onFirst;
      this.onSecond = onSecond;
      this.onThird = onThird;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer $composer = (Composer)composerArg;
      ((Integer)changedArg).intValue();
      // For example, a captured changed of 0 becomes 1 before updateChangedFlags adjusts it for
      // the call.
      int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      ChannelCommentsScreenKt.commentsTopBar(this.palette, this.count, this.enabled, this.label, this.onChange, this.onFirst, this.onSecond, this.onThird, $composer, $changed);
      return Unit.INSTANCE;
   }
}
