/*
 * Composable body with no fields, shared through one INSTANCE. It draws the filled PersonAdd icon,
 * tinted with the primary accent, with a content description that accessibility services read out.
 * The usual skip check lets Compose bypass it when the slot is unchanged.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PersonAddKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeAccents;

public final class PersonAddIconLambda implements Function2 {
    /**
     * One shared instance is enough because invoke reads no fields.
     */
    public static final PersonAddIconLambda INSTANCE = new PersonAddIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // Skipped only when the low two bits of changed equal 2 and the composer allows skipping.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1760021719, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$ChannelRoomBotsDialogKt.lambda-3.<anonymous> (ChannelRoomBotsDialog.kt:115)");
            }
            // The tint comes from ThemeAccents.getPrimaryState() on each composition, so a theme
            // change reaches the icon when this body recomposes.
            ComposeJvmCalls.Icon_ww6aTOc(PersonAddKt.getPersonAdd(Icons.INSTANCE.getDefault()), "Впустить бота", null, ThemeAccents.getPrimaryState(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
