package pelvivel

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.animation.core.Animatable
import app.camera2.RecentMedia
import app.camera2.ChatListItemContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import app.attachment.AppInfo2
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SendChannelGroupMessageBlock
import su.garrotec.viewmodel.changeMyUsername

/**
 * A remembered one-argument block over four captured values; [kind] picks what it does and what
 * its argument is.
 * - 12: the quick media sheet's row (argument: LazyListScope): one swipe-up thumb per medium of
 *   [first] (List<RecentMedia>); a tap hands it to [third], a swipe up to [fourth], the check mark
 *   toggles it in the selection [second] (SnapshotStateList<RecentMedia>).
 * - 13: the privacy center's list of apps (argument: LazyListScope): the package names of [first]
 *   (MutableState<List<String>>) that contain the query in [second]; a tap marks the app in [third]
 *   and opens its system "about app" page (permissions) through the launcher [fourth].
 * - 17: the channel room's sticker/emoji panel pick (argument: the picked String): it goes into the
 *   room chat [first] (ChannelGroupChat) through the view model [second]; the panel flag [fourth]
 *   closes, and [third] holds the send error or "".
 * - 25: the end of a profile save (argument: whether the server took it): the view model [first]
 *   changes my username to [second] when it differs; [fourth] (the saving mark, "" while saving)
 *   is cleared, [third] gets the error text, or null once all is saved.
 * - 27: the music throw card's layer (argument: GraphicsLayerScope): moved by the drag offsets
 *   [first] and [second] (Animatable<Float>).
 */
@Suppress("UNCHECKED_CAST")
class AppListContent(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            12 -> quickMediaRow(arg as LazyListScope)
            13 -> privacyAppList(arg as LazyListScope)
            17 -> {
                val chat = first as ChannelGroupChat
                val viewModel = second as GarrotecViewModel
                val error = third as MutableState<Any?>
                val panelOpen = fourth as MutableState<Any?>
                val text = arg as String
                panelOpen.value = false
                error.value = ""
                viewModel.io {
                    SendChannelGroupMessageBlock(text, chat.groupId, viewModel) { ok, message ->
                        if (!ok) error.value = message
                    }.invoke()
                }
            }
            25 -> {
                val viewModel = first as GarrotecViewModel
                val username = (second as String).trim().removePrefix("@")
                val result = third as MutableState<Any?>
                val saving = fourth as MutableState<Any?>
                val ok = arg as Boolean
                if (!ok) {
                    saving.value = null
                    result.value = viewModel.error ?: "Не удалось сохранить профиль"
                } else if (username.isEmpty() || username == viewModel.myProfile.username) {
                    saving.value = null
                    result.value = null
                } else {
                    viewModel.changeMyUsername(username) { changed, error ->
                        saving.value = null
                        result.value = if (changed) null else error ?: "Не удалось сменить имя пользователя"
                    }
                }
            }
            27 -> {
                val scope = arg as GraphicsLayerScope
                scope.translationX = (first as Animatable<Float, *>).value
                scope.translationY = (second as Animatable<Float, *>).value
            }
            else -> throw IllegalArgumentException("AppListContent: unknown kind $kind")
        }
    }

    private fun quickMediaRow(scope: LazyListScope) {
        val media = first as List<RecentMedia>
        val selected = second as SnapshotStateList<RecentMedia>
        val onSelect = third as (RecentMedia) -> Unit
        val onSwipe = fourth as (RecentMedia) -> Unit
        // Each thumbnail is the item content (ChatListItemContent kind 0): a tap
        // hands the item to onSelect, or toggles it while a selection exists; a swipe up sends it.
        val cell = ChatListItemContent(media, selected, onSelect, onSwipe, 0)
        scope.items(media.size, key = { media[it].uri.toString() }) { index -> cell(this, index, currentComposer, 0) }
    }

    private fun privacyAppList(scope: LazyListScope) {
        // The scanned apps (AppScanner's AppInfo2, see AppPermissionsAction), filtered by the search
        // text on the label or the package; the expanded row's package is in third.
        val apps = (first as MutableState<List<*>>).value.filterIsInstance<AppInfo2>()
        val query = (second as MutableState<String>).value.trim()
        val launcher = fourth as ActivityResultLauncher<Intent>
        val shown = if (query.isEmpty()) apps else apps.filter { it.label.contains(query, ignoreCase = true) || it.packageName.contains(query, ignoreCase = true) }
        // The list opens with how many launchable apps the check found (RunningAppsHeader).
        scope.item(key = "summary") { app.ui.compose.RunningAppsHeader(first as MutableState<List<*>>)(this) }
        if (shown.isEmpty()) {
            scope.item(key = "empty") {
                Text(
                    text = if (query.isEmpty()) "Приложения не найдены" else "Ничего не найдено",
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(16.dp),
                )
            }
            return
        }
        // Each row is ui.chat.LazyItemContent kind 4: what is granted, and on a
        // tap the package, what was asked but not granted and the settings button.
        scope.items(shown.size, { shown[it].packageName }, { null },
            ui.chat.composableCast(composableLambdaInstance(-632812321, true, ui.chat.LazyItemContent(shown, third, launcher, 4))))
    }
}
