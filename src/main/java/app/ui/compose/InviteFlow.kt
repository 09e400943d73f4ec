package app.ui.compose

import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.ui.compose.AppTheme.ChannelPalette

/**
 * The folder strip's colour choice (ChatsScreen, GarrotecChatsLegacy.kt:414): gives the chat [id]
 * the [palette] in [palettes], or takes its own away when there is none. [kind] 0 is the only one used.
 */
class InviteFlow(private val palettes: SnapshotStateMap<String, ChannelPalette>, private val kind: Int) : (String?, ChannelPalette?) -> Unit {
    override fun invoke(id: String?, palette: ChannelPalette?) {
        if (id == null) return
        if (palette == null) palettes.remove(id) else palettes[id] = palette
    }
}
