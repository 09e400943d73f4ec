package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Chip labels of the mesh status panel, read from the view model's mesh state; [kind] picks the
 * label. 5: the mesh neighbours, 6: whether the mesh runs, 7: the messages waiting in the mesh
 * queue, 8: the friends reachable over the mesh. (5 and 6 are guessed from the panel they sit in.)
 */
class ViewModelContent(private val viewModel: GarrotecViewModel, private val kind: Int) : @Composable () -> Unit {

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
