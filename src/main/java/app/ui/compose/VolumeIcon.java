/*
 * Draws a volume icon that shows the mute state: the VolumeOff icon while the state is true and
 * the VolumeUp icon while it is false. The icon is 20 units square, tinted white and has no
 * content description. The state is read on each composition, so a change in it picks the other
 * icon on the next draw.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.VolumeOffKt;
import androidx.compose.material.icons.filled.VolumeUpKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VolumeIcon implements Function2 {
    public final MutableState $muted$delegate;

    public VolumeIcon(MutableState mutableState) {
        this.$muted$delegate = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips only when the low two bits of the flags equal 2 and the composer is skipping;
        // otherwise the icon is recomputed from the state.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1263738236, intValue, -1, "su.garrotec.ui.screens.VideoPlayerDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMediaDialogs.kt:811)");
            }
            List patterns = ChatFormatter.dateFormatPatterns;
            MutableState mutableState = this.$muted$delegate;
            // The state must hold a Boolean; reading it here subscribes this composition to its
            // changes.
            ImageVector icon = ((Boolean) mutableState.getValue()).booleanValue() ? VolumeOffKt.getVolumeOff(Icons.INSTANCE.getDefault()) : VolumeUpKt.getVolumeUp(Icons.INSTANCE.getDefault());
            long white = ComposeJvmCalls.getWhite_0d7_KjU();
            ComposeJvmCalls.Icon_ww6aTOc(icon, null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 20), white, composer, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
