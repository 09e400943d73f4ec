/*
 * Shows either a progress spinner or a download icon, depending on a captured boolean state.
 * Because the state is read inside composition, the choice is redrawn whenever it changes. While
 * the state is true it shows a 19 dp circular indicator in the accent colour with stroke width 2.
 * Otherwise it shows a 20 dp white download icon with no content description.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.FileDownloadKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

/* compiled from: GarrotecMediaDialogs.kt */
public final class DownloadIconOrProgress implements Function2 {
    /**
     * Must hold a Boolean. invoke unboxes the value, so a null would throw.
     */
    public final MutableState $downloading$delegate;

    public DownloadIconOrProgress(MutableState mutableState) {
        this.$downloading$delegate = mutableState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        Composer it = (Composer) $composer;
        int changed = ((Number) $changed).intValue();
        if ((changed & 3) != 2 || !it.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(235255557, changed, -1, "su.garrotec.ui.screens.VideoPlayerDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMediaDialogs.kt:786)");
            }
            if ((Boolean) this.$downloading$delegate.getValue()) {
                // Each branch sits in its own replace group with a distinct key. When the flag
                // flips, Compose swaps the group contents instead of matching the spinner's slots
                // against the icon's.
                it.startReplaceGroup(-1414278752);
                ComposeJvmCalls.CircularProgressIndicator_LxG7B9w(ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 19), Palette.accentColor(), 2, 0L, 0, it, 390, 24);
                it.endReplaceGroup();
            } else {
                it.startReplaceGroup(-1414108221);
                ComposeJvmCalls.Icon_ww6aTOc(FileDownloadKt.getFileDownload(Icons.INSTANCE.getDefault()), null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 20), ComposeJvmCalls.getWhite_0d7_KjU(), it, 3504, 0);
                it.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            it.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
