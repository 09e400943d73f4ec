/*
 * Builds a settings section as a column-scoped composable lambda: a tappable card for trusted
 * devices, an inline trusted-devices screen shown while that card is expanded, and below them a
 * panel with the security settings. The card's expanded flag is local remembered state, while the
 * three state holders passed in are only forwarded to SettingsSecurityContent. Recomposition can
 * skip the whole body, and trace events bracket it while tracing is on.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.TrustedDevicesScreen
import app.ui.compose.AppTheme
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The context and the three state holders are kept only to pass on to the security content; the
 * view model also feeds the trusted-devices screen.
 */
class TrustedDevicesSettingsGroup(
    private val viewModel: GarrotecViewModel,
    private val context: Context,
    private val expandedState: MutableState<Boolean>,
    private val trustedState: MutableState<Boolean>,
    private val sizeState: MutableLongState
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        arg: Int
    ) {
        // Skips when the bits under mask 0x11 equal 16, that is bit 4 set and bit 0 clear, and the
        // composer allows skipping.
        if ((arg and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (androidx.compose.runtime.isTraceInProgress()) {
                traceEventStart(
                    2057155581,
                    arg,
                    -1,
                    "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:1365)"
                )
            }

            composer.emit {
            // Remembered so it survives recomposition; it starts collapsed and is not tied to
            // expandedState.
            var trustedExpanded by remember { mutableStateOf(false) }
            // The click modifier comes before the padding, so the padded area is tappable too, and
            // each tap flips the expanded flag.
            Row(
                modifier = GlassComponents.glassCard(
                    modifier = Modifier.fillMaxWidth(),
                    accentColor = AppTheme.Palette.glassAccent
                )
                    .clickable { trustedExpanded = !trustedExpanded }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                GlassComponents.settingsIconTile(
                    icon = Icons.Default.Devices,
                    color = AppTheme.Palette.glassAccent,
                    size = 54
                )
                Spacer(modifier = Modifier.width(14.dp))
                // The weighted column takes the width left over, which keeps the arrow at the
                // row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text("Доверенные устройства", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text(
                        "Компьютеры Garrotec Link и входы в аккаунт",
                        color = GlassComponents.secondaryTextColor,
                        fontSize = 14.sp,
                        lineHeight = 18.sp
                    )
                }
                // The arrow keeps pointing right whether or not the section is expanded.
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = Color(0xFFC9A7FF), modifier = Modifier.size(28.dp))
            }

            if (trustedExpanded) {
                // Its back action collapses the card again, which removes this screen on the next
                // recomposition.
                TrustedDevicesScreen(viewModel.api, onBack = { trustedExpanded = false }, viewModel = viewModel)
            }


            Spacer(modifier = Modifier.height(12.dp))

            // The security panel is always shown, whatever the card state.
            GlassComponents.settingsPanel {
                    SettingsSecurityContent(
                        viewModel,
                        context,
                        expandedState,
                        trustedState,
                        sizeState
                    )
            }
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }

        }
    }
}
