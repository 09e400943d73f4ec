/*
 * Composable content for the settings row that shows the user's public key. It reads the key from
 * the view model and passes it to AccountScreens.ProfileInfoRow with a fixed label. The row's
 * trailing content is built from PublicIdCopyLambda, which receives the clipboard manager and the
 * view model. Like the other composable bodies, it skips itself when Compose reports no change.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.KeyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.platform.ClipboardManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class SettingsKeyComposable implements Function2 {
    public final ClipboardManager clipboardManager;
    public final GarrotecViewModel viewModel;

    public SettingsKeyComposable(GarrotecViewModel garrotecViewModel, ClipboardManager clipboardManager) {
        this.viewModel = garrotecViewModel;
        this.clipboardManager = clipboardManager;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        ClipboardManager clipboardManager = this.clipboardManager;
        GarrotecViewModel garrotecViewModel = this.viewModel;
        // Low two bits equal to 2 with a skipping composer mean the inputs are unchanged, so the
        // group is skipped.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(456500877, intValue, -1, "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:606)");
            }
            ImageVector key = KeyKt.getKey(Icons.INSTANCE.getDefault());
            // rememberComposableLambda keeps one lambda instance across recompositions under key
            // 149557017 and updates its captured values, so the trailing content object is not
            // rebuilt each time. 24960 and 0 are the change flags and default mask.
            AccountScreens.ProfileInfoRow(key, garrotecViewModel.getPublicKey(), "\u041f\u0443\u0431\u043b\u0438\u0447\u043d\u044b\u0439 \u043a\u043b\u044e\u0447 — по нему вас добавляют в друзья", (Function2) ComposableLambdaKt.rememberComposableLambda(149557017, true, new PublicIdCopyLambda(clipboardManager, garrotecViewModel), composer, 54), composer, 24960, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
