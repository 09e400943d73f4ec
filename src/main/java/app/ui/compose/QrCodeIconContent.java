/*
 * Draws the QR-code icon tinted with the palette's icon color, with no content description and no
 * modifier of its own.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.QrCode2Kt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class QrCodeIconContent implements Function2 {
    public final ChannelPalette colors;

    public QrCodeIconContent(ChannelPalette colors) {
        this.colors = colors;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Low two flag bits equal to 2, with skipping allowed, jump to the group end; flags 0 or 3
        // draw the icon.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(585041561, intValue, -1, "su.garrotec.ui.screens.RoomHeader.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:452)");
            }
            // Unlike the sized icons, this one builds no size modifier and passes null for the
            // modifier.
            ComposeJvmCalls.Icon_ww6aTOc(QrCode2Kt.getQrCode2(Icons.INSTANCE.getDefault()), null, null, this.colors.iconColor(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
