package app.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import app.chat.ChatFolder
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Pieces of the chat-folder UI of the chat list: the folder colours, the folder glyph, the
 * "new folder" pill, the chip that follows a chat dragged onto a folder and the stacked initials of
 * a folder's members. The (…, Composer, Int) forms are what the compiled-style callers use; a
 * colour passed as Long is a packed Compose Color.
 */
object ChatFolderUi {

    /** The six folder colours in [ChatFolder.colorIndex] order. */
    val folderColors: List<Color> = ChatFolder.folderColors.map { Color(it) }

    /** The colour of folder colour index [index]; any index wraps into the six colours. */
    @JvmStatic
    fun colorAt(index: Int): Color = folderColors[index.mod(folderColors.size)]

    /** The "+ Папка" pill at the end of the folder strip; [onClick] opens the new-folder dialog. */
    @JvmStatic
    fun newFolderPill(onClick: () -> Unit, composer: Composer, changed: Int) = composer.call { NewFolderPill(onClick) }

    /** A folder glyph [size] dp wide in [color]. */
    @JvmStatic
    fun folderArt(size: Float, color: Long, modifier: Modifier, composer: Composer, changed: Int) =
        composer.call { FolderArt(size, Color(color.toULong()), modifier) }

    /** The chip under the finger while a chat named [text] is dragged onto a folder of [color]. */
    @JvmStatic
    fun draggedChatChip(text: String, color: Long, composer: Composer, changed: Int) =
        composer.call { DraggedChatChip(text, Color(color.toULong())) }

    /** Overlapping initials of the first members (public keys) of a folder, ringed in [color]. */
    @JvmStatic
    fun memberStack(vm: GarrotecViewModel, members: ArrayList<*>, color: Long, composer: Composer, changed: Int) =
        composer.call { MemberStack(vm, members.map { it.toString() }, Color(color.toULong())) }

    /**
     * The tab of [folder] in the chat list's folder strip: its colour dot, name and the number of
     * [chats] (the folder's chats with news, guessed from the caller); [selected] fills it,
     * [dropTarget] rings it while a chat is dragged over it. A tap runs [onClick], a long press
     * [onLongClick]; [onBounds] gets the tab's place on screen, for dropping chats onto it.
     */
    @JvmStatic
    fun folderPill(
        vm: GarrotecViewModel,
        folder: ChatFolder,
        chats: ArrayList<*>,
        selected: Boolean,
        dropTarget: Boolean,
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        onBounds: (androidx.compose.ui.geometry.Rect) -> Unit,
        composer: Composer,
        changed: Int,
    ) = composer.call { FolderPill(folder, chats.size, selected, dropTarget, onClick, onLongClick, onBounds) }

    @OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
    @Composable
    fun FolderPill(
        folder: ChatFolder,
        count: Int,
        selected: Boolean,
        dropTarget: Boolean,
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        onBounds: (androidx.compose.ui.geometry.Rect) -> Unit,
    ) {
        val color = colorAt(folder.colorIndex)
        val shape = RoundedCornerShape(16.dp)
        Row(
            modifier = Modifier
                .onGloballyPositioned { onBounds(it.boundsInRoot()) }
                .clip(shape)
                .background(if (selected) color.copy(alpha = 0.35f) else Color.White.copy(alpha = 0.06f))
                .border(if (dropTarget) 2.dp else 1.dp, if (dropTarget) color else color.copy(alpha = 0.4f), shape)
                .combinedClickable(onClick = onClick, onLongClick = onLongClick)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Box(Modifier.size(8.dp).clip(CircleShape).background(color))
            Text(folder.folderName, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (count > 0) {
                Text(count.toString(), color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
    }

    /**
     * The chat list's folder strip as the list's item (ChannelMenuContent kind 1) calls it: [groups]
     * are the chat folders, [manageItemId] the open folder's id ([onManage] selects one, null for
     * all), [label] the «all» tab's text, [onEdit] the id of the folder to edit, [onCreate] the
     * new-folder pill, and [setPalette] takes each tab's window bounds by folder id, for dropping
     * chats onto it. [friends] is not read.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun folderStrip(
        vm: GarrotecViewModel,
        groups: List<*>,
        friends: androidx.compose.runtime.snapshots.SnapshotStateList<*>,
        manageItemId: String?,
        label: String,
        onManage: (String?) -> Unit,
        onEdit: (String?) -> Unit,
        onCreate: () -> Unit,
        setPalette: Function2<String?, *, Unit>,
        composer: Composer,
        changed: Int,
    ) = composer.call {
        ChatFolderStrip(groups.filterIsInstance<app.chat.ChatFolder>(), manageItemId, onManage, label, onEdit, onCreate, setPalette as (String, androidx.compose.ui.geometry.Rect) -> Unit)
    }

    @Composable
    fun NewFolderPill(onClick: () -> Unit) {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .border(1.dp, Color.White.copy(alpha = 0.25f), RoundedCornerShape(16.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text("+", color = Color.White.copy(alpha = 0.8f), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("Папка", color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp)
        }
    }

    @Composable
    fun FolderArt(size: Float, color: Color, modifier: Modifier = Modifier) {
        // RoundRectCanvasDraw: tab, body, gradient front (from a lighter tint) and highlight.
        Canvas(modifier.size(size.dp), onDraw = RoundRectCanvasDraw(color, androidx.compose.ui.graphics.lerp(color, Color.White, 0.3f)))
    }

    @Composable
    @NonRestartableComposable
    fun DraggedChatChip(text: String, color: Color) =
        currentComposer.restartable(-1407463215, call.LongLambda(color.value.toLong(), text, 0, 2) as (Composer, Int) -> Unit) {
        Box(
            modifier = Modifier
                .shadow(6.dp, RoundedCornerShape(14.dp))
                .clip(RoundedCornerShape(14.dp))
                .background(color.copy(alpha = 0.9f))
                .padding(horizontal = 12.dp, vertical = 6.dp),
        ) {
            Text(text, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }

    @Composable
    fun MemberStack(vm: GarrotecViewModel, members: List<String>, color: Color) {
        val shown = members.take(3)
        Box(Modifier.size(width = (20 + 12 * (shown.size - 1).coerceAtLeast(0)).dp, height = 20.dp)) {
            shown.forEachIndexed { i, pk ->
                val initial = vm.displayNameFor(pk).trim().firstOrNull()?.uppercaseChar()?.toString() ?: "?"
                Box(
                    modifier = Modifier
                        .offset(x = (12 * i).dp)
                        .size(20.dp)
                        .clip(CircleShape)
                        .background(color.copy(alpha = 0.35f + 0.15f * i))
                        .border(1.dp, color, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(initial, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }
            // More members than shown: the last circle carries the remainder.
            if (members.size > shown.size) {
                Text(
                    "+${members.size - shown.size}",
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 9.sp,
                    modifier = Modifier.align(Alignment.BottomEnd),
                )
            }
        }
    }
}

/**
 * The strip of chat folders over the chat list (GarrotecChatFolders.kt): «all» ([allLabel]) and one
 * tab per folder of [folders] (the one of [selectedFolderId] lit; a tap selects it through [onSelect],
 * a long press hands its id to [onEdit]), then the new-folder pill (TrustIconLambda's strip item), which runs [onCreate]. Each
 * folder tab hands its window bounds to [onBounds] with the folder's id, for dropping chats onto it.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ChatFolderStrip(
    folders: List<app.chat.ChatFolder>,
    selectedFolderId: String?,
    onSelect: (String?) -> Unit,
    allLabel: String,
    onEdit: (String?) -> Unit,
    onCreate: () -> Unit,
    onBounds: (String, androidx.compose.ui.geometry.Rect) -> Unit,
) {
    androidx.compose.foundation.lazy.LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        item {
            FolderTabContent(allLabel, 0xFF2481CC, selectedFolderId == null, { onSelect(null) })
        }
        items(folders.size, key = { folders[it].folderId }) { i ->
            val folder = folders[i]
            Box(Modifier.onGloballyPositioned(pelvivel.LambdaAdapter(app.call.ui.ActionHandler(5, onBounds, folder) as (Any?) -> Any?, 4) as (androidx.compose.ui.layout.LayoutCoordinates) -> Unit)) {
            // A tap selects the folder and a long press edits it, by its id (ValueCallback2 kind 0).
            FolderTabContent(folder.folderName, folder.color, selectedFolderId == folder.folderId, ValueCallback2(onSelect, folder, 0) as () -> Unit, ValueCallback2(onEdit, folder, 0) as () -> Unit)
            }
        }
        item(content = TrustIconLambda(onCreate, 1) as @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit)
    }
}
