package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Contents of ChatComposableLambdas' lambdas that no other class holds (it is the
 * ComposableSingletons of ChannelCommentsScreen.kt: its lambda-2 and -3 are CloseIconComposable and
 * SearchIconLambda). Guess: only the back arrow has a place (the comments top bar, styled as its
 * neighbours); the others are the plainest that fit their names, and nothing shows them.
 */
object ChannelCommentsSingletons {
    /** lambda-1: the top bar's back arrow. */
    @JvmField val backArrowIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад", Modifier.size(22.dp), Color.White) }
    @JvmField val onlineStatus: @Composable () -> Unit = { Text("в сети", color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp) }
    @JvmField val messageLongItemSwitch: @Composable () -> Unit = {}
    @JvmField val stickerGrid: @Composable () -> Unit = {}
    @JvmField val listItem: @Composable () -> Unit = {}
    @JvmField val bookmarksIcon: @Composable () -> Unit = { Icon(Icons.Filled.Bookmarks, null, Modifier.size(22.dp), Color.White) }
    @JvmField val boldTitle: @Composable () -> Unit = { Text("Комментарии", color = Color.White, fontWeight = FontWeight.Bold) }
}
