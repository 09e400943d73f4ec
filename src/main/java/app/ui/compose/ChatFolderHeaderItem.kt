/*
 * Renders the header row for a lazy list item, with a title and subtitle on the left and a
 * trailing element on the right. That element is a close icon when a folder is given, and
 * otherwise a pill showing how many chats there are. When a folder is given, the row is clickable
 * and passes its click to a BooleanStateSetter built around the expanded state. When the folder is
 * null, clicks are disabled. Every string and size shown depends only on whether the folder is
 * null.
 */
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.sp
import app.chat.ChatFolder
import kotlin.jvm.functions.Function3

    internal class ChatFolderHeaderItem(
        private val folder: ChatFolder?,
        private val expandedState: MutableState<Boolean>,
        private val chats: List<*>
    ) : Function3<LazyItemScope, Composer?, Int, Unit> {
        override fun invoke(
            lazyItemScope: LazyItemScope,
            composer: Composer?,
            integer: Int
        ) {
            // The composer must be non-null, because the !! throws a NullPointerException before
            // anything is emitted.
            composer!!.emit {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        enabled = folder != null,
                        onClick = BooleanStateSetter(
                            13,
                            expandedState
                        ) as () -> Unit
                    )
                    .padding(start = 18.dp, top = 20.dp, end = 14.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight gives the two texts all the width left after the trailing icon or
                // pill, which keeps that element pinned to the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = folder?.folderName ?: "Чаты",
                        color = Color.White,
                        fontSize = if (folder != null) 30.sp else 40.sp,
                        fontWeight = FontWeight.Black,
                        maxLines = 1
                    )
                    Text(
                        text = if (folder != null) "Папка · нажмите сюда или на неё ещё раз, чтобы закрыть" else "Личные сообщения и боты",
                        color = AppTheme.Palette.accentRose,
                        fontSize = 16.sp
                    )
                    // A 10 dp wide spacer after the two texts.
                    Spacer(Modifier.width(10.dp))
                }
                // This check matches the clickable flag above, so the close icon appears only on
                // rows that can be clicked.
                if (folder != null) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Закрыть папку",
                        tint = AppTheme.Palette.primaryState,
                        modifier = Modifier.size(26.dp)
                    )
                } else {
                    // chats.size and three Russian forms of the word go to pluralize, so the
                    // pill's label follows the list size on each composition. The composer is
                    // passed through with 0 as the second argument.
                    ChatsHomeComponents.countPill(
                        composer,
                        0,
                        ChatFormatter.pluralize(
                            chats.size,
                            "чат",
                            "чата",
                            "чатов"
                        )
                    )
                }
            }
            }
        }
    }
