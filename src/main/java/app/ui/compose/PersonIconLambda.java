/*
 * Stateless composable content, shared through a single INSTANCE, that draws the default filled
 * Person icon at size 16.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PersonKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PersonIconLambda implements Function2 {

    /**
     * The class has no fields, so one instance serves every use.
     */
    public static final PersonIconLambda INSTANCE = new PersonIconLambda();

    @Override
    public Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // When the low two bits are 2, nothing changed and nothing is forced, so a skipping
        // composer leaves the icon as it was.
        if ((changed & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-406003909, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecSettingsProfileKt.lambda-10.<anonymous> (GarrotecSettingsProfile.kt:1314)");
            }
            ImageVector person = PersonKt.getPerson(Icons.INSTANCE.getDefault());
            // The modifier limits the icon to size 16. The values 432 and 8 are this call's
            // changed and default masks.
            ComposeJvmCalls.Icon_ww6aTOc(person, null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), 0L, $composer, 432, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
