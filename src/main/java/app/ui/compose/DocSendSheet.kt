/*
 * Renders the document-send sheet from state its caller owns. The selected files fill the header,
 * the text in searchQuery decides whether the recent row appears, and both recipient lists get the
 * same selectedChats list. The swipe button's label and enabled flag follow whether that list is
 * empty. Only searchQuery and selectedChats are Compose state, so changes to the plain ArrayList
 * inputs show only when something else causes recomposition.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Содержимое нижней шторки отправки документов: шапка с выбранными файлами,
 *  поиск чата, ряд «Недавние» (только при пустом поиске), список «Чаты» и
 *  свайп-кнопка [SwipeToSendButton], доступная, когда выбран хотя бы один
 *  получатель. [onSend] получает выбранных получателей [selectedChats]. */
class DocSendSheet(
    private val recentChats: ArrayList<Any>,
    private val chats: ArrayList<Any>,
    private val selectedChats: SnapshotStateList<Any>,
    private val onSend: (List<Any>) -> Unit,
    private val selectedFiles: ArrayList<DocumentEntry>,
    private val onClose: () -> Unit,
    private val searchQuery: MutableState<String>
) {
    @Composable
    operator fun invoke(sheetScope: ColumnScope) {
        // navigationBarsPadding keeps the swipe button above the system navigation bar, and the
        // horizontal and bottom paddings are added inside that inset.
        Column(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp).padding(bottom = 12.dp)
        ) {
            // строка-шапка: число и размер выбранных файлов, до трёх миниатюр
            // и кнопка закрытия
            Row(verticalAlignment = Alignment.CenterVertically) {
                // «Выбрано: N файла(ов)» и общий размер
                Column(Modifier.weight(1f)) {
                    // The count is passed with three Russian noun forms, and
                    // ChatFormatter.pluralize picks the form that fits it.
                    Text(
                        text = "Выбрано: " + ChatFormatter.pluralize(selectedFiles.size, "файл", "файла", "файлов"),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Total size of all selected files: files of 1000 and 2500 bytes give 3500,
                    // and an empty selection gives zero.
                    val size = selectedFiles.sumOf { it.sizeBytes }
                    Text(text = formatFileSize(size), color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
                }
                // Shows at most three thumbnails: five selected files still show three pictures,
                // while the header counts all five.
                selectedFiles.take(3).forEach {
                    DocThumbnail(it.textContent, it.customIconName, it.dominantColor, Modifier.padding(start = 4.dp).size(38.dp), 8.dp)
                }
                // отступ между миниатюрами и кнопкой x
                Spacer(Modifier.width(6.dp))
                // Pressing it only invokes onClose and changes no state in this sheet.
                docsRoundIcon(Icons.Default.Close, "Закрыть", onClose, 40.dp, Color.White)
            }
            Spacer(Modifier.height(10.dp))
            // Reading value here makes this composable recompose whenever the query changes.
            val query = searchQuery.value
            // remember keeps one callback instance across recompositions, so the search bar gets
            // the same lambda each time.
            val onQueryChange = remember { { value: String -> searchQuery.value = value } }
            docsSearchBar(query, onQueryChange, "Поиск чата")
            // Whitespace counts as blank, so a query of two spaces still shows the recent row. A
            // query of "ab" hides it, and the chats list below is never filtered here.
            if (searchQuery.value.isBlank() && recentChats.isNotEmpty()) {
                docsSection("Недавние")
                LazyRow(
                    contentPadding = PaddingValues(vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Row and column pass the same selectedChats, so a selection shows in both.
                    // They differ only in the last argument, 0 here and 1 below.
                    LazyListBuilder2(recentChats as ArrayList<Any?>, selectedChats as SnapshotStateList<Any?>, 0)(this)
                }
            }
            docsSection("Чаты")
            // The 300 dp cap keeps the lock caption and swipe button inside the sheet, and longer
            // chat lists scroll within that height.
            LazyColumn(Modifier.heightIn(max = 300.dp)) {
                LazyListBuilder2(chats as ArrayList<Any?>, selectedChats as SnapshotStateList<Any?>, 1)(this)
            }
            // отступ между получателями и подписью о шифровании
            Spacer(Modifier.height(6.dp))
            // подпись: файл шифруется для каждого получателя отдельно
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Lock, null, Modifier.size(14.dp), tint = DocsAccent)
                Spacer(Modifier.width(6.dp))
                Text(
                    text = "Файл шифруется отдельно для каждого получателя",
                    color = Color.White.copy(alpha = 0.55f),
                    fontSize = 12.sp
                )
            }
            Spacer(Modifier.height(10.dp))
            // onSend receives selectedChats itself, and no copy is made here.
            SwipeToSendButton(
                if (selectedChats.isEmpty()) "Выберите, кому отправить" else "Свайп для отправки",
                selectedChats.isNotEmpty(),
                { onSend(selectedChats) }
            )
        }
    }
}
