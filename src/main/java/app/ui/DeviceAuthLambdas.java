/*
 * Supplies three singleton Compose bodies from one Function2 class, chosen by the kind fixed at
 * construction. Each call reads the changed mask from its second argument and either skips the
 * group or renders between optional trace markers. Kind 0 draws the device art, kind 1 a fixed
 * Russian text line, and kind 2 nothing.
 */
package app.ui;

import app.theme.ThemeAccents;
import app.ui.compose.AuthGlassKt;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

public final class DeviceAuthLambdas implements Function2 {
    /**
     * Their trace keys, 434400792, 1876048596 and 75143524, match the keys used when
     * DeviceAuthComposables and LoginApprovalComposables wrap these instances.
     */
    public static final DeviceAuthLambdas keyIconPreview = new DeviceAuthLambdas(0);
    public static final DeviceAuthLambdas newMessagesText = new DeviceAuthLambdas(1);
    public static final DeviceAuthLambdas approvalWatcherPreview = new DeviceAuthLambdas(2);
    public final int kind;

    public DeviceAuthLambdas(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0 -> {
                Composer composer = (Composer) obj;
                // The body is skipped only when the low two mask bits equal 2 and the composer is
                // skipping. Mask 6 gives 6 & 3 = 2 and may skip, while mask 3 gives 3 and always
                // renders.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        // Start and end are each guarded by isTraceInProgress, so trace events are
                        // recorded only while tracing is on.
                        ComposerKt.traceEventStart(434400792, ((Number) obj2).intValue(), -1, "su.garrotec.ui.auth.ComposableSingletons$DeviceAuthUiKt.lambda-2.<anonymous> (DeviceAuthUi.kt:209)");
                    }
                    AuthGlassKt.AuthDevicesArt(composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
            }
            case 1 -> {
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1876048596, ((Number) obj2).intValue(), -1, "su.garrotec.ui.auth.ComposableSingletons$DeviceAuthUiKt.lambda-5.<anonymous> (DeviceAuthUi.kt:420)");
                    }
                    // Draws the fixed Russian notice in the rose accent at 12 sp, with the other
                    // style arguments left null, zero or false.
                    ComposeJvmCalls.Text__4IGK_g("Новые сообщения на него больше не придут, а его подпись перестанет быть подписью вашего аккаунта. Запись подпишет это устройство; отменить нельзя — только вписать устройство заново.", null, ThemeAccents.
                            accentRose(), TextUnitKt.getSp(12), null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer2, 3078, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
            }
            // Kind 2 and any other value land here; nothing is emitted between the trace markers,
            // so the body renders empty.
            default -> {
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(75143524, ((Number) obj2).intValue(), -1, "su.garrotec.ui.auth.ComposableSingletons$LoginApprovalWatcherKt.lambda-1.<anonymous> (LoginApprovalWatcher.kt:125)");
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer3.skipToGroupEnd();
                }
            }
        }
        // Arrow cases never fall through, so every kind reaches this single return.
        return Unit.INSTANCE;
    }
}
