package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.ContentCopyKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The outlined copy icon of MessageFragmentDialog (its lambda-4, SelectionToolbarLambdas.toolbarIcon,
 * between SelectAllIcon and CopyQuoteIconLambda); the description «Копировать» is a guess from its copy action.
 */
public final class SelectionToolbarIcon implements Function2 {
    public static final SelectionToolbarIcon instance = new SelectionToolbarIcon();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            ComposeJvmCalls.Icon_ww6aTOc(ContentCopyKt.getContentCopy(Icons.Outlined.INSTANCE), "Копировать", null, 0L, composer, 48, 12);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
