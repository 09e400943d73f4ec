/*
 * Builds the body of an opened mini app dialog: a header, then either a centered notice when no
 * screen is given or a scrolling column of the screen's blocks, and for apps the user does not
 * own, a report button. The same pageState, cache, viewModel and onDismiss go to every block, and
 * the header's back action only clears expandedState, while its close action calls onDismiss.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.template.MiniAppPalette
import app.template.Screen
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.OpenedMiniApp

@Composable
fun MiniAppDialogContent(
    miniAppInfo: Screen?,
    theme: MiniAppPalette,
    expandedState: MutableState<Boolean>,
    pageState: MutableState<String>,
    cache: SnapshotStateMap<String, Any>,
    onDismiss: () -> Unit,
    viewModel: GarrotecViewModel,
    miniApp: OpenedMiniApp,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A missing screen still shows the header, with an empty title.
        MiniAppHeader(
            miniApp = miniApp,
            title = miniAppInfo?.title ?: "",
            theme = theme,
            onInvoices = { viewModel.openMiniAppInvoices() },
            onBack = { expandedState.value = false },
            onDismiss = onDismiss,
        )

        if (miniAppInfo == null) {
            // weight(1f) lets the notice, or the block list below, take the height left under the
            // header and above the report button.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "В приложении нет такого экрана",
                    color = theme.secondaryText,
                    fontSize = 13.sp,
                )
            }
        } else {
            // Only the exact layout value cards counts; it selects card containers and tighter 10
            // dp spacing instead of 12 dp.
            val isCards = miniAppInfo.layout == "cards"
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(if (isCards) 10.dp else 12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Blocks render in list order, and each is wrapped by MiniAppBlockContainer with
                // the same card flag and theme.
                miniAppInfo.blocks.forEach { block ->
                    MiniAppBlockContainer(isCards, theme) {
                        RenderMiniAppBlock(
                            block, miniApp, miniAppInfo, cache, viewModel,
                            theme, pageState, onDismiss,
                        )
                    }
                }
            }
        }
        // Someone else's app can be reported: MiniAppReportDialog, sent by
        // ReportMiniAppTask.
        if (!miniApp.mine) {
            // Keyed on miniApp, so the dialog-open flag starts false again when another app is
            // shown.
            val reporting = remember(miniApp) { mutableStateOf(false) }
            TextButton(onClick = { reporting.value = true }, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Text("Пожаловаться", color = theme.secondaryText, fontSize = 13.sp)
            }
            if (reporting.value) {
                // Submitting passes the app id and the dialog's value to the view model and then
                // closes the dialog; dismissing only closes it.
                MiniAppReportDialog(onDismiss = { reporting.value = false }, onSubmit = { viewModel.reportMiniApp(miniApp.appId, it); reporting.value = false })
            }
        }
    }
}
