package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The mark between two statistics of a channel post (FlagsComposableLambda kind 16 restarts it).
 * Its look is a guess: a small dim dot.
 */
@Composable
fun PostStatDivider() {
    Box(Modifier.padding(horizontal = 6.dp).size(3.dp).background(Color.White.copy(alpha = 0.3f), CircleShape))
}
