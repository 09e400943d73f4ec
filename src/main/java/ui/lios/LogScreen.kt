package ui.lios

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import lios.LiosRuntime

/**
 * The security journal over the security center (its «Журнал безопасности» card): the runtime's
 * audit events, newest first, in [AuditScreenContent]; back runs [onBack].
 */
@Composable
fun LogScreen(onBack: () -> Unit) {
    val version = LiosRuntime.sharedVersion.intValue
    val events = remember(version) { LiosRuntime.recentAudit() }
    FullScreen(onBack) {
        Box(Modifier.fillMaxSize().statusBarsPadding()) { AuditScreenContent(events, onBack) }
    }
}
