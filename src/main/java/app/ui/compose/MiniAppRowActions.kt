/*
 * Builds the action row for one mini-app summary as a composable lambda that takes a FlowRowScope,
 * a Composer and a change mask. Invoking it lays out three to five BotGlassPill buttons, each
 * wired to one of the callbacks passed in. Whether the link and bill pills appear depends on the
 * summary's inviteCode and stage.
 */
package app.ui.compose

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function3
import su.garrotec.viewmodel.MiniAppSummary

class MiniAppRowActions(
    val onOpen: () -> Unit,
    val app: MiniAppSummary,
    val onCopyLink: () -> Unit,
    val onRequests: () -> Unit,
    val onBill: () -> Unit,
    val onRevoke: () -> Unit
) : Function3<FlowRowScope, Composer, Int, Unit> {
    override fun invoke(scope: FlowRowScope, composer: Composer, changed: Int) {
        // Every pill gets this one size value, so they all render at the same 40.dp.
        val size = 40.dp
        composer.emit {
        // The pills are enabled.
        // Only the open pill passes true in this slot; the others pass false. Bill and revoke pass
        // their own colours where the rest pass 0L.
        BotGlassPill("Открыть", onOpen, null, Icons.Default.OpenInNew, 0L, true, true, size)
        // The link pill is skipped when inviteCode is empty or whitespace, such as "  ", which
        // leaves four or fewer pills.
        if (app.inviteCode.isNotBlank()) {
            BotGlassPill("Ссылка", onCopyLink, null, Icons.Default.ContentCopy, 0L, false, true, size)
        }
        BotGlassPill("Заявки", onRequests, null, Icons.Default.Inbox, 0L, false, true, size)
        // A summary whose stage is exactly "draft" gets no bill pill; any other stage string,
        // including an empty one, shows it.
        if (app.stage != "draft" && "site" != "play") {
            BotGlassPill("Счёт", onBill, null, Icons.Default.ReceiptLong, coolColor, false, true, size)
        }
        BotGlassPill("Снять", onRevoke, null, Icons.Default.Block, warmColor, false, true, size)
        }
    }
}
