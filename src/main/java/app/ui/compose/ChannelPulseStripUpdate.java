/*
 * Restart lambda that calls ChannelPulseStrip again with the captured list, palette and amount
 * when Compose recomposes that scope. Both variants make the same call and force recomposition by
 * setting the lowest changed bit.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeColors;

public final class ChannelPulseStripUpdate implements Function2{
public final List items;
public final ThemeColors palette;
public final double amount;
public final int flags;
public final int variant;

public ChannelPulseStripUpdate(
    List items,
    ThemeColors palette,
    double amount,
    int flags,
    int variant
) {
    this.variant = variant;
    this.items = items;
    this.palette = palette;
    this.amount = amount;
    this.flags = flags;
}

@Override
public final Object invoke(Object target, Object state) {
    int i3;
    int flags = this.variant;
    Composer thisRef = (Composer) target;
    switch (flags) {
        case 0: {
            // OR-ing 1 sets the force bit of the changed mask before updateChangedFlags adapts it
            // for the restarted call; for example, flags 4 become 5.
            ChannelSectionsUi.ChannelPulseStrip(this.items, this.palette, this.amount, thisRef, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
            return Unit.INSTANCE;
        }
        default: {
            i3 = this.flags;
            ChannelSectionsUi.ChannelPulseStrip(this.items, this.palette, this.amount, thisRef, RecomposeScopeImplKt.updateChangedFlags(i3 | 1));
            return Unit.INSTANCE;
        }
    }
}
}
