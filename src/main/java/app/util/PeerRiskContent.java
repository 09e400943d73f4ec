package app.util;

import androidx.compose.runtime.Composer;

import app.attachment.DeviceRiskReport;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ui.chat.PeerRiskContentKt;

/**
 * The body of the peer risk dialog (PeerRiskUiKt.RiskAlertDialog) as a composable lambda: the
 * report's findings through PeerRiskContent.kt, framed as current or stale.
 */
public final class PeerRiskContent implements Function2<Composer, Integer, Unit> {
    private final boolean current;
    private final DeviceRiskReport report;

    public PeerRiskContent(boolean current, DeviceRiskReport report) {
        this.current = current;
        this.report = report;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // The low two bits equal to 2 mean nothing changed; the body is skipped only if the
        // composer also allows skipping.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            PeerRiskContentKt.PeerRiskContent(this.current, this.report, composer, 0);
        }
        return Unit.INSTANCE;
    }
}
