/*
 * Draws one document entry of a lazy grid, picked by the item index from the documents list; the
 * class is itself a composable function taking the grid scope and that index. Variant 0 draws a
 * list row with a size and relative date line and a swipe action list, and any other variant draws
 * a compact tile. Both paths flag the entry from favoriteIds and sharedIds by docId. Every click
 * or action is an object holding actions, the document and an integer code, so the receiver can
 * tell which call site fired. The index must lie within documents.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecDocument
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// variant 0 renders a list row with swipe actions, any other value a grid tile
class DocumentGridItemContent private constructor(
    private val documents: List<Pair<GarrotecDocument, String>>,
    private val favoriteIds: Set<String>,
    private val sharedIds: List<String>,
    private val actions: ChannelPostActions,
    private val variant: Int,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    /**
     * Takes favoriteIds before sharedIds and selects variant 0, the list row.
     */
    constructor(
        documents: List<Pair<GarrotecDocument, String>>,
        favoriteIds: Set<String>,
        sharedIds: List<String>,
        actions: ChannelPostActions,
    ) : this(documents, favoriteIds, sharedIds, actions, 0)

    /**
     * Same parameters as the other constructor with sharedIds and favoriteIds swapped, which
     * selects variant 1, the tile. Kotlin picks the overload from whether a Set or a List comes
     * second.
     */
    constructor(
        documents: List<Pair<GarrotecDocument, String>>,
        sharedIds: List<String>,
        favoriteIds: Set<String>,
        actions: ChannelPostActions,
    ) : this(documents, favoriteIds, sharedIds, actions, 1)

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        when (variant) {
            0 -> {
                val (doc, ext) = documents[index]
                val isFav = favoriteIds.contains(doc.docId)
                Box(Modifier.padding(horizontal = 0.dp, vertical = 2.dp)) {
                    // Relative date: time for today, "yesterday", day and month this year, full date otherwise
                    val date = runCatching {
                        // ts is in seconds, so it is scaled by 1000 to the milliseconds Calendar
                        // expects.
                        val cal = Calendar.getInstance().apply { timeInMillis = (doc.ts * 1000).toLong() }
                        val now = Calendar.getInstance()
                        val sameYear = cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        // Only used when the years match. A future timestamp gives a negative
                        // value and falls to the "d MMM" branch; for example, ts from five days
                        // ago in the same year gives 5, which also lands there.
                        val dayDiff = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR)
                        when {
                            sameYear && dayDiff == 0 -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.time)
                            sameYear && dayDiff == 1 -> "Вчера"
                            // The month name is always Russian, whatever the device locale is.
                            sameYear -> SimpleDateFormat("d MMM", Locale("ru")).format(cal.time)
                            else -> SimpleDateFormat("dd.MM.yy", Locale.getDefault()).format(cal.time)
                        }
                    }.getOrElse { "" }
                    // A blank date, from the runCatching fallback, is dropped before joining, so
                    // no trailing separator appears. For example, "2 MB" and "" give "2 MB", and a
                    // document that is not the user's own then becomes "2 MB · прислали вам".
                    val meta = listOf(FileHelper.formatSize(doc.size), date)
                        .filter { it.isNotBlank() }
                        .joinToString(" · ") + (if (!doc.isMine) " · прислали вам" else "")
                    DocFileRow(
                        title = ext,
                        meta = meta,
                        icon = FileHelper.kindOf(ext, doc.mime),
                        visual = DocVisualInfo.forDoc(ext, doc.mime),
                        encrypted = with(FileHelper) { doc.isEncryptedDocument() } && ext == "Зашифрованный файл",
                        isShared = sharedIds.contains(doc.docId),
                        isFavorite = isFav,
                        actions = buildList {
                            // Codes 0 to 4 passed to DocumentActionRunner are all distinct, so
                            // each menu entry maps to one code.
                            add(ActionItem("Поделиться", Icons.Default.Share, Color(0xFF2F6BFF), DocumentActionRunner(actions, doc, 0)))
                            add(ActionItem(if (isFav) "Убрать" else "Избранное", Icons.Default.Star, Color(0xFF7C4DFF), DocumentActionRunner(actions, doc, 1)))
                            // The user's own documents get move and delete (codes 2 and 3), while
                            // others get only a remove entry (code 4), so the list holds four or
                            // three items.
                            if (doc.isMine) {
                                add(ActionItem("Переместить", Icons.Default.Folder, Color(0xFFE38A12), DocumentActionRunner(actions, doc, 2)))
                                add(ActionItem("Удалить", Icons.Default.Delete, Color(0xFFE5484D), DocumentActionRunner(actions, doc, 3)))
                            } else {
                                add(ActionItem("Убрать", Icons.Default.Delete, Color(0xFFE5484D), DocumentActionRunner(actions, doc, 4)))
                            }
                        },
                        onLongClick = DocumentCallbackAction(actions, doc, ext, 0),
                        onClick = DocumentSelectAction2(actions, doc, 0),
                        onShare = DocumentSelectAction2(actions, doc, 1),
                        onMore = {
                            DocumentMenuContent(doc, ext, actions, isFav)
                        },
                    )
                }
            }
            else -> {
                val (doc, ext) = documents[index]
                val sz = FileHelper.formatSize(doc.size)
                val ic = FileHelper.kindOf(ext, doc.mime)
                val vis = DocVisualInfo.forDoc(ext, doc.mime)
                // Same encrypted rule as the list row.
                val enc = with(FileHelper) { doc.isEncryptedDocument() } && ext == "Зашифрованный файл"
                val isSh = sharedIds.contains(doc.docId)
                val isFav = favoriteIds.contains(doc.docId)
                // The tile uses different codes than the row (1 for the long click, 2 and 3 for
                // the click and share), so the receiver can tell tiles from rows.
                showFileGridTile(
                    title = ext, sizeText = sz, icon = ic, visual = vis,
                    encrypted = enc, isShared = isSh, isFavorite = isFav,
                    onLongClick = DocumentCallbackAction(actions, doc, ext, 1),
                    onClick = DocumentSelectAction2(actions, doc, 2),
                    onShare = DocumentSelectAction2(actions, doc, 3),
                )
            }
        }
    }
}
