/*
 * Draws a back-arrow icon at a fixed size of 24, tinted with the content color of the palette
 * captured at construction. It uses the auto-mirrored arrow, which flips in right-to-left layouts.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ArrowBackIconContent implements Function2 {

    public final ChannelPalette palette;

    public ArrowBackIconContent(ChannelPalette channelPalette) {
        this.palette = channelPalette;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // Skips only when the low two flag bits equal 2 and the composer is skipping; otherwise
        // the icon is emitted again.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(709866096, changedFlags, -1, "su.garrotec.ui.screens.RoomHeader.<anonymous>.<anonymous> (ChannelRoomDialog.kt:426)");
            }
            // The content description is null, so the icon carries no accessibility label and is
            // treated as decorative; the tint is read from the palette on each run.
            ComposeJvmCalls.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE), null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 24), this.palette.contentColor(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
