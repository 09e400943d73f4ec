package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The close button's icon of the media dialogs (the first of ComposableLambdas4's singletons, before
 * the photo and video button contents): a white close icon labelled «Закрыть».
 */
public final class MediaDialogCloseIcon implements Function2 {

    public static final MediaDialogCloseIcon instance = new MediaDialogCloseIcon();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(884427734, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecMediaDialogsKt.lambda-1.<anonymous> (GarrotecMediaDialogs.kt)");
            }
            ImageVector icon = CloseKt.getClose(Icons.INSTANCE.getDefault());
            // Default mask 4 leaves the modifier at its default.
            ComposeJvmCalls.Icon_ww6aTOc(icon, "\u0417\u0430\u043a\u0440\u044b\u0442\u044c", null, ComposeJvmCalls.getWhite_0d7_KjU(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
