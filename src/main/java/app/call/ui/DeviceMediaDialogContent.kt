/*
 * Builds the body of the device media dialog. It shows a header with a close link, an info note,
 * and three policy rows that read the current photo, video and document filters from
 * TransferManager. Below those are three add chips that share one ActivityResultLauncher, an
 * optional status line, and a list of mediaItems capped in height. The caller owns statusMessage,
 * selectionMap and pendingDelete, and this class hands them into the list content so that the rows
 * and the status line use the same state. invoke passes the caller's composer straight to the
 * stored lambda, so it has to be called during composition.
 */
package app.call.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.link.TransferManager
import pelvivel.ActionCallback4 as MediaListContent
import app.compose.ModifierHelpers
import app.settings.SettingUpdater
import app.theme.AppColors

class DeviceMediaDialogContent(
    val mediaItems: List<Any>,
    val context: Context,
    val onDismiss: () -> Unit,
    val mediaActions: ActivityLauncher<String>,
    val statusMessage: MutableState<String>,
    val selectionMap: SnapshotStateMap<Any, Any?>,
    val pendingDelete: MutableState<Any>
) : Function2<Composer, Int, Unit> {

    // Compiled as a composable lambda, so invoke can run it with the composer it receives.
    private val content: @Composable () -> Unit = {
        Column(
            modifier = ModifierHelpers.rounded(Modifier.fillMaxWidth().padding(12.dp), 20)
                .background(AppColors.accentIndigo)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Header row. The title takes weight(1f), so it fills all the width left over after
            // the close link, which keeps the link at the right edge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Медиатека и документы",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // clickable comes before padding, so the 6.dp padding is part of the tappable
                // area. A tap calls onDismiss directly.
                Text(
                    text = "Закрыть",
                    modifier = Modifier.clickable(onClick = onDismiss).padding(6.dp),
                    color = AppColors.accentRose,
                    fontSize = 13.sp
                )
            }
            Text(
                text = "Фото, видео и документы — на всех ваших устройствах. Идут напрямую по Corvid Relay: сервер их не видит и не хранит.",
                color = AppColors.accentRose,
                fontSize = 12.sp
            )
            // Each policy row gets the current filter value and a list of (key, label) pairs. The
            // SettingUpdater is wrapped in remember with no keys, so one instance is kept across
            // recompositions.
            DeviceMediaUi.policyRow(
                "Фото",
                TransferManager.photosFilter.value,
                listOf("all" to "все", "30d" to "за 30 дней", "manual" to "вручную"),
                remember { SettingUpdater(3) }
            )
            // Video offers a "none" option in place of the "30d" option that photos have, and its
            // list starts with "manual".
            DeviceMediaUi.policyRow(
                "Видео",
                TransferManager.videosFilter.value,
                listOf("manual" to "вручную", "all" to "все", "none" to "не хранить"),
                remember { SettingUpdater(4) }
            )
            DeviceMediaUi.policyRow(
                "Документы",
                TransferManager.documentsFilter.value,
                listOf("all" to "все", "manual" to "вручную", "none" to "не хранить"),
                remember { SettingUpdater(5) }
            )
            // All three chips use the same mediaActions launcher and differ only in the integer
            // given to FilePickerAction. Each action is remembered with mediaActions as the key,
            // so passing a new launcher creates new actions, while ordinary recompositions reuse
            // the old ones.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DeviceMediaUi.chip(
                    label = "+ Фото",
                    enabled = true,
                    onClick = remember(mediaActions) { FilePickerAction(mediaActions, 0) }
                )
                DeviceMediaUi.chip(
                    label = "+ Видео",
                    enabled = true,
                    onClick = remember(mediaActions) { FilePickerAction(mediaActions, 1) }
                )
                DeviceMediaUi.chip(
                    label = "+ Документ",
                    enabled = true,
                    onClick = remember(mediaActions) { FilePickerAction(mediaActions, 2) }
                )
            }
            // The status line appears only when the text is non-empty. Reading statusMessage.value
            // during composition ties this block to that state, so a write made anywhere redraws
            // it.
            if (statusMessage.value.length > 0) {
                Text(
                    text = statusMessage.value,
                    color = AppColors.tertiaryState,
                    fontSize = 12.sp
                )
            }
            // This hint is shown only when the list is empty. The LazyColumn below is still
            // emitted in that case, just with no items.
            if (mediaItems.isEmpty()) {
                Text(
                    text = "Пока пусто. Добавьте фото, видео или документ здесь или в окне Corvid Relay на компьютере.",
                    color = AppColors.accentLilac,
                    fontSize = 12.sp
                )
            }
            // heightIn(max = 460.dp) caps the list's height, so a long list scrolls inside the
            // dialog instead of pushing the rest out of view.
            LazyColumn(
                modifier = Modifier.heightIn(max = 460.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                content = remember(mediaItems, context) {
                    // The remember keys are only mediaItems and context. The selectionMap,
                    // statusMessage and pendingDelete objects captured here are reused until one
                    // of those two keys changes.
                    MediaListContent(mediaItems, selectionMap, context, statusMessage, pendingDelete, 3) as androidx.compose.foundation.lazy.LazyListScope.() -> Unit
                }
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
