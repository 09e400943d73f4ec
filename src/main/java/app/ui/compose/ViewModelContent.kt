package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.commentMusic

/**
 * Chip labels of the mesh status panel, read from the view model's mesh state; [kind] picks the
 * label. 5: the mesh neighbours, 6: whether the mesh runs, 7: the messages waiting in the mesh
 * queue, 8: the friends reachable over the mesh. (5 and 6 are guessed from the panel they sit in.)
 * Kind 3 is no label: the chat row hands it to the music card as its comment callback ([comment]).
 */
class ViewModelContent(private val viewModel: GarrotecViewModel, private val kind: Int) : @Composable () -> Unit {

    /** Kind 3: my comment [text] on the track [musicId] goes to the view model. */
    fun comment(musicId: String, text: String) = viewModel.commentMusic(musicId, text)

    @Composable
    override fun invoke() {
        val text = when (kind) {
            5 -> "Соседей: ${viewModel.meshPeerCount}"
            6 -> if (viewModel.meshEnabled) "Mesh включён" else "Mesh выключен"
            7 -> "В Mesh-очереди: ${viewModel.meshCarryingCount}"
            8 -> "Друзей рядом: ${viewModel.meshFriendCount}"
            else -> throw IllegalArgumentException("ViewModelContent kind $kind")
        }
        Text(text, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
