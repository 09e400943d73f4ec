@file:JvmName("MiniAppScreen")

package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.theme.AppColors
import app.template.ColorScheme2
import app.theme.ThemeAccents
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.OpenedMiniApp

/**
 * An opened mini app over the screens: its id, its stage and whose it is; back closes it.
 */
@Composable
fun MiniAppScreen(viewModel: GarrotecViewModel, miniApp: OpenedMiniApp, onBack: () -> Unit) {
    Box(Modifier.fillMaxSize().background(ThemeAccents.background)) {
        ScreenPage(miniApp.appId, onBack) {
            ScreenListRow("Стадия", miniApp.stage)
            ScreenListRow("Владелец", if (miniApp.mine) "Вы" else miniApp.ownerPk)
        }
    }
}

/**
 * The report dialog of a mini app (MiniAppReportDialog): an indigo card with the complaint text
 * field ([ReportContent]); [onSubmit] gets the typed text, [onDismiss] closes it.
 */
@Composable
@JvmName("renderReportDialog")
fun MiniAppReportDialog(onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    val reportText = remember { mutableStateOf("") }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(18.dp), color = AppColors.accentIndigo) {
            ReportContent(reportText, onDismiss, onSubmit).invoke(currentComposer, 0)
        }
    }
}

/**
 * The holder of one block of an opened mini app, in the app's [scheme]: in the "cards" layout
 * ([tiled]) a bordered tile on the surface colour, in the "list" layout the bare content; the same
 * look the look picker's preview shows (MiniAppLookPicker.sampleBlock).
 */
@Composable
fun renderBlockHolder(tiled: Boolean, scheme: ColorScheme2, content: @Composable () -> Any?) {
    MiniAppLookPicker.sampleBlock(tiled, scheme, content)
}
