/*
 * Draws the flag icon, without a content description, through one shared instance kept in the
 * companion.
 */
package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer

/** The report menu item's icon (ComposableSingletonsB.lambda2, SafetyReportButton, GarrotecSafety.kt:23). */
class ReportMenuIcon : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // If the caller flags no change and composition is skipping, the group is skipped rather
        // than drawn again.
        if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else composer.emit { Icon(Icons.Filled.Flag, null) }
    }

    companion object {
        @JvmField val instance = ReportMenuIcon()
    }
}
