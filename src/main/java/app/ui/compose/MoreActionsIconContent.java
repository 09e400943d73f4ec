/*
 * Draws the vertical more-actions icon at size 26 with a fixed content description. Its tint is
 * read from the stored channel palette each time the body runs.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.MoreVertKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/* compiled from: ChannelRoomDialog.kt */
public final class MoreActionsIconContent implements Function2 {
    /**
     * Palette captured at construction; iconColor is called on every draw, not once.
     */
    public final ChannelPalette colors;

    public MoreActionsIconContent(ChannelPalette colors) {
        this.colors = colors;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Same skip rule as the other icon bodies: low bits equal to 2 skip only when the composer
        // allows skipping, and any other low bits draw.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1919783821, intValue, -1, "su.garrotec.ui.screens.RoomHeader.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:446)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(MoreVertKt.getMoreVert(Icons.INSTANCE.getDefault()), "Действия группы", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 26), this.colors.iconColor(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
