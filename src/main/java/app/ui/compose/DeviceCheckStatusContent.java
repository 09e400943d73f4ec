/*
 * Shows a one-line bold status for a device check, chosen from the monitor state and the warning
 * list. The text follows a fixed precedence: a running check, then failure or no report, then
 * unavailable checks, then zero or more warnings. The colour is worked out separately and ignores
 * the checking flag.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;

import app.attachment.DeviceCheckReport;
import app.attachment.MonitorState;
import app.theme.AppColors;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeviceCheckStatusContent implements Function2 {
    public final MonitorState state;
    /**
     * The list must be non-null, since both isEmpty() and size() are called on it.
     */
    public final List warnings;

    public DeviceCheckStatusContent(MonitorState monitorState, List list) {
        this.state = monitorState;
        this.warnings = list;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String concat;
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(289234138, intValue, -1, "su.garrotec.ui.screens.DeviceCheckDialog.<anonymous> (GarrotecDeviceCheck.kt:77)");
            }
            MonitorState monitorState = this.state;
            boolean checking = monitorState.getChecking();
            DeviceCheckReport deviceCheckReport = monitorState.getResult();
            List list = this.warnings;
            // The order of these checks matters: while checking, an older report or existing
            // warnings never replace the progress text. For example, not checking, with a report
            // that has no unavailable entries and 3 warnings, gives the count text ending in 3.
            if (checking) {
                concat = "Проверка устройства…";
            } else if (monitorState.getFailed() || deviceCheckReport == null) {
                concat = "Проверка недоступна";
            } else if (!deviceCheckReport.getUnavailable().isEmpty()) {
                concat = "Неполная проверка";
            } else if (list.isEmpty()) {
                concat = "Известных рисков не найдено";
            } else {
                concat = "Найдено предупреждений: " + list.size();
            }
            // Rose is used only when a report exists, it lists nothing unavailable and the warning
            // list is empty. Every other case is gold, including a running check that has no
            // report yet.
            ComposeJvmCalls.Text__4IGK_g(concat, null, (!list.isEmpty() || deviceCheckReport == null || !deviceCheckReport.getUnavailable().isEmpty()) ? AppColors.ThemeAccents.accentGold() : AppColors.ThemeAccents.accentRose(), 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
