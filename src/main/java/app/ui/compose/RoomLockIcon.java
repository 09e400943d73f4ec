/*
 * Composable icon body for a room header that picks a lock glyph from the chat's closed flag and
 * tints it with the palette's tint color. The null content description leaves the icon out of what
 * accessibility services announce.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.LockKt;
import androidx.compose.material.icons.filled.LockOpenKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.ChannelPalette;
import su.garrotec.viewmodel.ChannelGroupChat;

public final class RoomLockIcon implements Function2 {
    public final ChannelGroupChat chat;
    public final ChannelPalette colors;

    public RoomLockIcon(ChannelGroupChat chat, ChannelPalette colors) {
        this.chat = chat;
        this.colors = colors;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // Skipped only when the low two bits of changed equal 2 and the composer allows skipping.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-767103608, changed, -1, "su.garrotec.ui.screens.RoomHeader.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:469)");
            }
            // getClosed() true draws LockOpen, and false draws Lock. Both the flag and the tint
            // are read at each composition.
            ComposeJvmCalls.Icon_ww6aTOc(this.chat.getClosed() ? LockOpenKt.getLockOpen(Icons.INSTANCE.getDefault()) : LockKt.getLock(Icons.INSTANCE.getDefault()), null, null, this.colors.tint(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
