/*
 * Composable content that draws the filled group-add icon at 20 dp, with a fixed Russian-language
 * content description and a tint taken from the ChannelPalette given at construction. Like the
 * other icon lambdas, it skips drawing when the changed flags mark its input unchanged and the
 * composer allows skipping.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.GroupAddKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.ui.compose.AppTheme.ChannelPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CreateGroupIconComposable implements Function2 {
    /**
     * Only its icon tint is read, once each time the body runs, so a new palette requires a new
     * instance.
     */
    public final ChannelPalette palette;

    public CreateGroupIconComposable(ChannelPalette channelPalette) {
        this.palette = channelPalette;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips when the low two flag bits equal 2; e.g. 2 may skip, while 3 draws.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2086439443, intValue, -1, "su.garrotec.ui.screens.ChannelGroupChatsSection.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:3934)");
            }
            // The description is a literal string, so it stays the same whatever the device
            // locale.
            ComposeJvmCalls.Icon_ww6aTOc(GroupAddKt.getGroupAdd(Icons.INSTANCE.getDefault()), "Создать группу", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 20), this.palette.iconTint(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
