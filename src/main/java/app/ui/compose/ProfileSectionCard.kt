/*
 * Renders the security section of a profile card inside a column: a lock row with the style's
 * headline and detail, an optional outlined verify button, and rows for the non-blank account and
 * encryption codes. The caller owns dialogState, and the button only writes true into it, so
 * opening a dialog is left to whoever reads that state. The tint arrives as a packed Long and
 * becomes a Color for the border and the badge.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.compose.ModifierHelper
import app.theme.ThemeAccents
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class ProfileSectionCard(
    val style: ProfileChatSecurity,
    val tint: Long,
    val dialogState: MutableState<Any?>,
    val accountCode: String,
    val cipherCode: String,
) : (ColumnScope, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // Skips the whole group and returns early when the change flags and the composer both
        // allow it. Tracing has not started at that point, so no traceEventEnd is owed.
        if ((changed and 17) == 16 && composer.skipping) { composer.skipToGroupEnd(); return }
        if (isTraceInProgress()) {
            traceEventStart(-953385892, changed, -1, "su.garrotec.ui.screens.PublicUserProfileDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:2586)")
        }
        ProfileComponents.InfoRow(Icons.Filled.Lock, style.headline, style.detail, tint, false, composer, 0, 16)
        // This replace group wraps the canVerify branch so the slot table keeps the same shape
        // whether or not the button is present. It must be closed by the endReplaceGroup after the
        // branch.
        composer.startReplaceGroup(1899420925)
        if (style.canVerify) {
            composer.startReplaceGroup(1899424020)
            val state = dialogState
            // The click lambda is cached in the composition and rebuilt only when dialogState
            // changes or nothing is stored yet, so a recomposition does not create a new lambda.
            val invalid = composer.changed(state)
            var onClick = composer.rememberedValue()
            if ((invalid or (onClick === Composer.Empty))) {
                onClick = { state.value = true }
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            val modifier = Modifier.fillMaxWidth().height(46.0f.dp)
            val shape = RoundedCornerShape(14.0f.dp)
            // The border uses the same tint as the badge, but at 70 percent alpha.
            val border = BorderStroke(1.0f.dp, Color(tint.toULong()).copy(alpha = 0.7f))
            val content = rememberComposableLambda(674348649, true, VerifiedBadgeRow(Color(tint.toULong())), composer, 54)
            OutlinedButton(onClick as () -> Unit, modifier, false, shape, null, null, border, null, null, content, composer, 805306416, 436)
            ModifierHelper.spacerHeight(6, Modifier, composer, 6)
        }
        composer.endReplaceGroup()
        // The divider is drawn only when at least one code will be shown. Each code row is then
        // decided on its own, so a blank account code with a non-blank cipher code shows only the
        // encryption row.
        if (accountCode.isNotBlank() || cipherCode.isNotBlank()) {
            HorizontalDivider(null, 0.0f, ThemeAccents.accentAmber, composer, 0, 3)
            composer.startReplaceGroup(1899457988)
            if (accountCode.isNotBlank()) {
                ProfileComponents.InfoRow(Icons.Filled.Fingerprint, "Код аккаунта", accountCode, ThemeAccents.getPrimaryState(), true, composer, 24624, 0)
            }
            composer.endReplaceGroup()
            if (cipherCode.isNotBlank()) {
                ProfileComponents.InfoRow(Icons.Filled.Key, "Код шифрования", cipherCode, ThemeAccents.getPrimaryState(), true, composer, 24624, 0)
            }
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
