/*
 * Draws a check mark beside one sort-order entry in a list, compared against the value held in the
 * shared selection state. Reading that state during composition makes Compose run this lambda
 * again whenever the selection changes.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeAccents;

public final class SelectedCheckIcon2 implements Function2{
public final ChannelSortOrder channel;
public final MutableState selectedState;

public SelectedCheckIcon2(ChannelSortOrder channel, MutableState selectedState) {
    this.channel = channel;
    this.selectedState = selectedState;
}

@Override
public final Object invoke(Object target, Object state) {
    Composer composer = (Composer) target;
    int iV = ((Number) state).intValue();
    // Skips the body when the low two bits of the changed mask equal 2 and skipping is allowed.
    if ((iV & 3) == 2 && composer.getSkipping()) {
        composer.skipToGroupEnd();
    } else {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1072552121, iV, -1, "su.garrotec.ui.screens.ChannelsListScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:377)");
        }
        ChannelSortOrder channel2 = (ChannelSortOrder) this.selectedState.getValue();
        ChannelSortOrder channel = this.channel;
        // The check mark is shown only for the currently selected entry.
        if (channel == channel2) {
            ComposeJvmCalls.Icon_ww6aTOc(CheckKt.getCheck(Icons.INSTANCE.getDefault()), null, null, ThemeAccents.getPrimaryState(), composer, 48, 4);
        }
        // Tracing is closed even when no icon is drawn, which keeps start and end calls paired.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
    return Unit.INSTANCE;
}
}
