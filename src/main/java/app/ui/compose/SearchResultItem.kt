/*
 * Lazy-list item that shows one line of secondary-coloured summary text above the chat search
 * results. A blank query gives a prompt to type a name or word. Otherwise the line reports how
 * many chats were found, using ChatFormatter.pluralize, and names the folder when one is set.
 */
package app.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ChatFolder
import app.theme.AppColors

/**
 * chats is read only for its size, so its element type does not matter here.
 */
class SearchResultItem(
    val query: String,
    val chats: List<*>,
    val folder: ChatFolder?
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override operator fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // The body is composed when the changed flags or a non-skipping composer require it.
        // Otherwise the group is skipped.
        if ((changed and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1150071945,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.ChatsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatsLegacy.kt:370)"
                )
            }
            // isBlank is used, so a query of only spaces also shows the prompt instead of a count.
            val summary = if (query.isBlank()) {
                "Введите имя или слово из переписки"
            } else {
                val count = ChatFormatter.pluralize(chats.size, "чат", "чата", "чатов")
                // Example: with a folder whose folderName is Работа, the line ends with " в папке
                // «Работа»". A null folder adds an empty string.
                val folderSuffix = folder?.let { " в папке «${it.folderName}»" } ?: ""
                "Найдено: $count$folderSuffix"
            }
            // The text is 14 sp with 20 dp horizontal and 6 dp vertical padding, in
            // AppColors.secondaryText.
            Text__4IGK_g(
                summary,
                Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
                AppColors.secondaryText,
                14.sp,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3120,
                0,
                131056
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
