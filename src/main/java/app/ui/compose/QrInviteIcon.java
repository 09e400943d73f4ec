/*
 * Draws a QR-code icon 24 units in size as a composable body. It is tinted with the iconTint of
 * the ThemeColors captured at construction and carries a fixed Russian content description.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.QrCode2Kt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class QrInviteIcon implements Function2 {
    public final ThemeColors colors;

    public QrInviteIcon(ThemeColors themeColors) {
        this.colors = themeColors;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = ((Number) obj2).intValue();
        // Skips only when the low two bits of the flags equal 2 and the composer may skip; for
        // example, flags 2 while skipping draws nothing.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(143167997, changedFlags, -1, "su.garrotec.ui.screens.ChannelGroupChatCard.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:4021)");
            }
            // The tint is read from colors on every run, so a new ThemeColors needs a new
            // QrInviteIcon; 24 goes to size_3ABfNKs for the modifier.
            ComposeJvmCalls.Icon_ww6aTOc(QrCode2Kt.getQrCode2(Icons.INSTANCE.getDefault()), "QR приглашение", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 24), this.colors.iconTint(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
