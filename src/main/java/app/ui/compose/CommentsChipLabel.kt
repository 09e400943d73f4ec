package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.MusicComment

/** The label of the music card's comments chip (MusicBubbleContent2): 💬 and how many comments there are. */
class CommentsChipLabel(
    private val showComments: MutableState<Boolean>,
    private val comments: MutableState<List<MusicComment>>,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        composer.emit {
            Text("💬", fontSize = 12.sp)
            if (comments.value.isNotEmpty()) {
                Spacer(Modifier.width(4.dp))
                Text("${comments.value.size}", color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp)
            }
        }
    }
}
