package app.ui;

import app.devicekeys.DeviceRecord;
import app.theme.ThemeAccents;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import app.ui.compose.ComposeJvmCalls;

/**
 * Renders the bold confirmation prompt for revoking one device.
 */
public final class RevokeTextContent implements Function2 {
    public final DeviceRecord status;

    public RevokeTextContent(DeviceRecord status) {
        this.status = status;
    }

    @Override
    public final Object invoke(Object composerObject, Object flags) {
        Composer composer = (Composer) composerObject;
        int intValue = ((Number) flags).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2003591883, intValue, -1, "su.garrotec.ui.auth.AccountSecuritySection.<anonymous>.<anonymous> (DeviceAuthUi.kt:418)");
            }
            String it = status.name;
            // A blank device name falls back to a generic word, so the prompt never shows empty
            // quotes.
            if (StringsKt.isBlank(it)) {
                it = "устройство";
            }
            // The last three integers are Compose bitmasks and must stay in step with the
            // arguments passed.
            ComposeJvmCalls.Text__4IGK_g("Отозвать «" + ((Object) it) + "»?", null, ThemeAccents.getPrimaryState(), 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                // Returning here only ends the trace early; both paths return Unit.
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }
}
