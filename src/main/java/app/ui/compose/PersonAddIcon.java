/*
 * Composable content that draws the filled person-add icon with no content description, tinted
 * with the colour from ThemeAccents.getPrimaryState(); having no fields, it is shared through a
 * single INSTANCE.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PersonAddKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeAccents;

public final class PersonAddIcon implements Function2 {
    /**
     * No fields, so every caller can share this one instance.
     */
    public static final PersonAddIcon INSTANCE = new PersonAddIcon();

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        int changed = ((Number) changedObject).intValue();
        // Skips the group only when the changed bits report no change and the composer permits
        // skipping.
        if (!((changed & 3) == 2 && composer.getSkipping())) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(546521043, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChannelScreensKt.lambda-69.<anonymous> (GarrotecChannelScreens.kt:3809)");
            }
            // The tint is read each time the group runs, so a new colour shows on the next
            // recomposition.
            ComposeJvmCalls.Icon_ww6aTOc(PersonAddKt.getPersonAdd(Icons.INSTANCE.getDefault()), (String) null, (Modifier) null, ThemeAccents.getPrimaryState(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
