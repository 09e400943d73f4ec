/*
 * Shows an icon and two lines of text when there are no posts to list, and exposes the body as a
 * (Composer, Int) function. Which text appears depends on two inputs: whether searchQuery is blank
 * and whether the viewer is the owner. searchQuery is a MutableState read during composition, so
 * changing the query recomposes this content and swaps the messages.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette
import app.ui.compose.AppTheme.Palette

/**
 * isOwner affects only the second line, and only while the query is blank.
 */
class EmptyPostsContent(
    val palette: ChannelPalette,
    val isOwner: Boolean,
    val searchQuery: MutableState<String>,
) : Function2<Composer, Int, Unit> {
    private val content: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon is decorative, so contentDescription is null and accessibility services
            // skip it. It is tinted with the channel palette's accent.
            Icon(
                Icons.Default.Article,
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = palette.accent,
            )
            // Puts a 10.dp gap between the icon and the headline.
            Spacer(Modifier.height(10.dp))
            // The headline picks one of two fixed strings: the first when the query is empty or
            // only whitespace, the second otherwise. A query of three spaces therefore counts as
            // no search.
            Text(
                text = if (searchQuery.value.isBlank()) {
                    "\u041f\u043e\u0441\u0442\u043e\u0432 \u043f\u043e\u043a\u0430 \u043d\u0435\u0442"
                } else {
                    "\u041d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u043e"
                },
                color = Color.White,
                fontWeight = FontWeight.Bold,
            )
            // Three cases are checked in order. A non-blank query wins whatever isOwner is; after
            // that, owner and non-owner each get their own string. For example, an owner who typed
            // "cat" sees the first string, and the same owner with an empty query sees the second.
            Text(
                text = if (!searchQuery.value.isBlank()) {
                    "\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0434\u0440\u0443\u0433\u043e\u0439 \u0437\u0430\u043f\u0440\u043e\u0441"
                } else if (isOwner) {
                    "\u041e\u043f\u0443\u0431\u043b\u0438\u043a\u0443\u0439\u0442\u0435 \u043f\u0435\u0440\u0432\u044b\u0439 \u043f\u043e\u0441\u0442 \u0432\u044b\u0448\u0435"
                } else {
                    "\u0410\u0432\u0442\u043e\u0440 \u043f\u043e\u043a\u0430 \u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043e\u043f\u0443\u0431\u043b\u0438\u043a\u043e\u0432\u0430\u043b"
                },
                color = Palette.textMuted,
                fontSize = 12.sp,
            )
        }
    }

    // Runs the composable body with the composer and change flags it is invoked with.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit)(composer, changed)
    }
}
