/*
 * Fills a settings column with invoice actions for the view model's api, followed by two settings
 * panels, one built from MailChannelSection and one from MeshSettingsContent. Each panel is
 * preceded by a 16dp spacer, with one more spacer after the last. Constructor fields are only
 * handed on: most go to MailChannelSection, while fragmentManager, viewModel and defaultResult
 * feed MeshSettingsContent.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import app.util.InvoiceActions

class SettingsGroupContent2(
	val viewModel: GarrotecViewModel,
	val context: MutableState<*>,
	val friendRequestsLoading: MutableState<*>,
	val profileScope: MutableState<*>,
	val requestActionBusy: MutableState<*>,
	val panelState: MutableState<*>,
	val coroutineScope: CoroutineScope,
	val fragmentManager: Context,
	val defaultResult: MutableState<*>
) : Function3<ColumnScope, Composer, Int, Unit> {
	override operator fun invoke(columnScope: ColumnScope, composer: Composer, left: Int) {
		// Skips only when left masked with 17 equals 16 and the composer may skip, as with left =
		// 16; left = 0 or 17 runs the body.
		if ((left and 17) == 16 && composer.skipping) {
			composer.skipToGroupEnd()
			return
		}
		if (isTraceInProgress()) {
			traceEventStart(
				2068505041,
				left,
				-1,
				"su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:973)"
			)
		}
		InvoiceActions.show(viewModel.api, composer, 0)
		Spacer(Modifier.height(16.dp), composer, 6)
		// Each panel's content is wrapped in rememberComposableLambda under its own key, so the
		// two panels keep separate remembered lambdas.
		composer.emit { GlassComponents.settingsPanel(content =
			rememberComposableLambda(
				1729808583,
				true,
				MailChannelSection(fragmentManager, context, friendRequestsLoading, profileScope, requestActionBusy, panelState, coroutineScope, viewModel),
				composer,
				54
			) as @Composable () -> Unit
		) }
		Spacer(Modifier.height(16.dp), composer, 6)
		composer.emit { GlassComponents.settingsPanel(content =
			rememberComposableLambda(
				2045685374,
				true,
				MeshSettingsContent(fragmentManager, viewModel, defaultResult),
				composer,
				54
			) as @Composable () -> Unit
		) }
		Spacer(Modifier.height(16.dp), composer, 6)
		if (isTraceInProgress()) {
			traceEventEnd()
		}
	}
}
