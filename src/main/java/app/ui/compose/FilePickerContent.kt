package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui.compose.staging.MediaItem
import app.ui.modifier.roundedClip
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/* ── File picker ── */
class FilePickerContent2(
    val onBack: () -> Unit,
    val subtitle: String,
    val selectedItems: MutableState<Set<Any>>,
    val scope: CoroutineScope,
    val context: android.content.Context,
    val onTabSelected: (Int) -> Unit,
    val onItemClick: (Any) -> Unit,
    val items: List<Any>,
    val showSelectionBar: MutableState<Boolean>,
    val selectedTab: androidx.compose.runtime.MutableIntState,
    val showBottomBar: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(Modifier.fillMaxWidth().padding(start = 4.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, null, tint = Color.White, modifier = Modifier.size(22.dp)) }
                Column(modifier = Modifier.weight(1f)) {
                    Text("Медиафайлы", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text("> $subtitle", color = AppColors.ThemeAccents.getPrimaryState().copy(0.7f), fontSize = 11.sp)
                }
                // The cancel and OK buttons appear only while something is selected; cancel just
                // clears the selection.
                AnimatedVisibility(visible = selectedItems.value.isNotEmpty()) {
                    Card(onClick = { selectedItems.value = emptySet() }, shape = CircleShape, colors = CardDefaults.cardColors(containerColor = Color.Red.copy(0.2f))) {
                        Icon(Icons.Default.Close, "Отмена", tint = Color.Red, modifier = Modifier.size(20.dp).padding(4.dp))
                    }
                }
                AnimatedVisibility(visible = selectedItems.value.isNotEmpty()) {
                    // Items of other types, or with empty file paths, are dropped, so the count
                    // shown on the button can exceed the number of paths sent.
                    Card(onClick = {
                        val paths = selectedItems.value.mapNotNull { item ->
                            when (item) { is GalleryItem -> item.filePath; is AudioItem -> item.filePath; is DocItem -> item.filePath; is String -> ImportOcr.pathOfKey(context, items, item); else -> null }
                                ?.takeIf { it.isNotEmpty() }
                        }.toTypedArray()
                        scope.launch {
                            try {
                                // Paths are collected on the main thread before launching, so the
                                // set read here is the one at tap time; the extraction call runs
                                // on the IO dispatcher and receives a fresh ArrayList copy.
                                val (text, classify) = withContext(Dispatchers.IO) { ImportOcr.extractFromVideoFrames(context, ArrayList(paths.toList())) }
                                // A result with empty text stages nothing, yet the picker still
                                // closes below.
                                if (text.isNotEmpty()) {
                                    val tempItem = MediaItem(tempFile = null, fileUri = null, name = classify)
                                    // The staged list is copied, appended to and reassigned rather
                                    // than mutated in place, so observers of the store see a new
                                    // list value.
                                    val existing = MediaStagingStore.stagedForImport.toMutableList()
                                    // Only the first selected path becomes the source file; with
                                    // no usable paths it is null.
                                    existing.add(StagedImportState.INSTANCE.copy(tempItem, null, classify, text, paths.firstOrNull()?.let { File(it) }, true))
                                    MediaStagingStore.stagedForImport = existing
                                }
                            } catch (e: CancellationException) {
                                throw e
                            } catch (_: Throwable) {
                                android.widget.Toast.makeText(context, "Не удалось обработать файлы", android.widget.Toast.LENGTH_SHORT).show()
                                return@launch
                            }
                            // Runs after success or empty text; a failure keeps the picker open.
                            onBack()
                        }
                    }, shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.Transparent)) {
                        Box(modifier = Modifier.background(Brush.horizontalGradient(listOf(AppColors.ThemeAccents.getSecondaryState(), AppColors.ThemeAccents.getTertiaryState()))).padding(horizontal = 16.dp, vertical = 8.dp)) { Text("OK   ${selectedItems.value.size}", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold) }
                    }
                }
            }
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                for ((tabName, tabIndex) in listOf("Все" to 0, "Фото" to 1, "Видео" to 2)) {
                    val selected = selectedTab.intValue == tabIndex
                    // Unselected tabs shrink to 95% and spring back to full size when chosen.
                    val scale by animateFloatAsState(if (selected) 1f else 0.95f, spring(), label = "ts")
                    val brush = if (selected) Brush.horizontalGradient(listOf(AppColors.ThemeAccents.getSecondaryState(), AppColors.ThemeAccents.getTertiaryState()))
                    else Brush.horizontalGradient(listOf(Color.White.copy(0.07f), Color.White.copy(0.07f)))
                    // Switching tabs also clears the selection, so a selection never spans tabs.
                    Box(modifier = Modifier.graphicsLayer(scaleX = scale, scaleY = scale).roundedClip(20).background(brush).clickable(onClick = ui.chat.StateResetAction(tabIndex, selectedTab, selectedItems) as () -> Unit).padding(horizontal = 14.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
                        Text(tabName, color = if (selected) Color.White else Color.White.copy(0.5f), fontSize = 13.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
                    }
                }
                Spacer(Modifier.weight(1f))
                // The swipe hint shows only while the bottom bar is visible and the list has
                // items.
                AnimatedVisibility(visible = showBottomBar.value && items.isNotEmpty()) {
                    SwipeHintContent(this@Row)
                }
            }
            Spacer(Modifier.height(4.dp))
        }
    }
}
