/*
 * Draws a bold one-line question that names the device of a PendingRequest, in the theme's primary
 * color.
 */
package app.ui;

import app.attachment.PendingRequest;
import app.theme.ThemeAccents;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import app.ui.compose.ComposeJvmCalls;

public final class RevokeConfirmText implements Function2 {
    public final PendingRequest model;

    public RevokeConfirmText(PendingRequest pendingRequest) {
        this.model = pendingRequest;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Renders unless the low two mask bits equal 2 and the composer is skipping, in which case
        // the whole group is skipped.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1975734811, intValue, -1, "su.garrotec.ui.auth.AccountSecuritySection.<anonymous>.<anonymous> (DeviceAuthUi.kt:460)");
            }
            String str = this.model.deviceName;

            // A blank name, meaning empty or only whitespace, is replaced by a fixed Russian word
            // so the guillemets are never empty. "  " becomes that word, while "Office PC" is
            // quoted as «Office PC».
            if (StringsKt.isBlank(str)) {
                str = "устройство";
            }

            ComposeJvmCalls.Text__4IGK_g("Впустить «" + str + "»?", null, ThemeAccents.getPrimaryState(), 0, null, FontWeight.Companion.getBold(), null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 196608, 0, 131034);

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
