/*
 * Composable text bodies for two dialogs, chosen by variant. Variant 0 renders a dialog title, and
 * other variants render an explanatory message in the muted text color. In both cases alternate
 * picks which of two fixed strings is shown, and the skip check lets Compose bypass the body when
 * nothing changed.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.theme.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PassportDialogText implements Function2 {
    // Selects which dialog text this instance renders.
    public final int variant;
    /**
     * Picks between the two strings of the selected variant; it is read on each composition.
     */
    public final boolean alternate;

    public PassportDialogText(boolean alternate, int variant) {
        this.variant = variant;
        this.alternate = alternate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                // Skipped only when the low two bits of changed equal 2 and the composer allows
                // skipping; otherwise the text is composed.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1939800227, changed, -1, "su.garrotec.ui.screens.BotAppPassportDialog.<anonymous> (BotAppPassport.kt:49)");
                    }
                    // Every optional Text parameter is left at its default, and the trailing mask
                    // tells Text which arguments to take from its defaults.
                    ComposeJvmCalls.Text__4IGK_g(this.alternate ? "Программа обновилась" : "Программа бота", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                // Same skip rule as variant 0, applied to this variant's own trace key.
                if ((changed & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1301254350, changed, -1, "su.garrotec.ui.screens.DocumentsScreen.<anonymous>.<anonymous> (GarrotecDocumentScreens.kt:797)");
                    }
                    // Unlike variant 0, this one passes AppColors.textMuted() as the color, so its
                    // trailing default mask differs from the one above.
                    ComposeJvmCalls.Text__4IGK_g(this.alternate ? "Присланные файлы уберутся только из вашего списка — в чатах они останутся." : "Свои файлы удалятся с сервера, это нельзя отменить. Отправленные в чат и присланные вам уберутся только из «Документов» — в чатах они останутся.", null, AppColors.textMuted(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
