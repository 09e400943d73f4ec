package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.MusicComment

/** The label of the music card's comments chip (MusicBubbleContent2): the comments icon and how many comments there are. */
class CommentsChipLabel(
    private val showComments: MutableState<Boolean>,
    private val comments: MutableState<List<MusicComment>>,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // The chip body (CommentCountChip): the comments icon, accented while they
        // are shown, and their count.
        @Suppress("UNCHECKED_CAST")
        composer.emit { CommentCountChip(showComments, comments as MutableState<MutableList<*>>)(scope) }
    }
}
