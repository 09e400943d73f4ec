/*
 * Draws the default Image icon, tinted with the captured palette's icon colour, as a Compose
 * content lambda that skips when nothing has changed and the composer allows it.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ImageKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RoomIconComposable implements Function2 {
    /**
     * Source of the tint; iconTint is called on each draw rather than stored.
     */
    public final ChannelPalette owner;
    public RoomIconComposable(ChannelPalette owner) { this.owner = owner; }

    @Override
    public final Object invoke(Object ao, Object bo) {
        Composer composer = (Composer) ao;
        int changed = ((Number) bo).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) { composer.skipToGroupEnd(); return Unit.INSTANCE; }
        if (ComposerKt.isTraceInProgress()) { ComposerKt.traceEventStart(102375122, changed, -1, "su.garrotec.ui.screens.RoomComposer.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:1033)"); }
        // A null content description makes the icon decorative, so accessibility services pass
        // over it.
        ComposeJvmCalls.Icon_ww6aTOc(ImageKt.getImage(Icons.INSTANCE.getDefault()), null, null, this.owner.iconTint(), composer, 48, 4);
        if (ComposerKt.isTraceInProgress()) { ComposerKt.traceEventEnd(); }
        return Unit.INSTANCE;
    }
}
