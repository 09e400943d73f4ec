package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel

fun BotListSync(
    viewModel: GarrotecViewModel,
    selectedIds: MutableState<Set<String>>,
    selectedBot: MutableState<GarrotecBot?>,
    hasBotsState: MutableState<Boolean>
) {
    val bots = viewModel.bots
    // Ids of bots no longer listed are dropped from the selection. Unknown ids never survive a
    // sync.
    val currentSelection = selectedIds.value.intersect(bots.map { it.id }.toSet())
    selectedIds.value = currentSelection
    val active = selectedBot.value
    // The current selection stays while its bot is still listed, otherwise the first bot is taken.
    selectedBot.value =
        active?.takeIf { bots.any { b -> b.id == active.id } } ?: bots.firstOrNull()
    // This only ever clears the flag. A non-empty list leaves hasBotsState unchanged.
    if (bots.isEmpty()) {
        hasBotsState.value = false
    }
}
