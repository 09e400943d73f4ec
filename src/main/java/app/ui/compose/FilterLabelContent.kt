package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.channelpost.ChannelFilter

/**
 * The leading icon of a section chip in the post composer (ui.chat.LazyItemContent kind 6): the
 * icon of [section] as the channel's section tabs show it; the chip's colours tint it.
 */
class FilterLabelContent(private val section: ChannelFilter) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
            Icon(ChannelSectionsUi.sectionIcon(section), contentDescription = null, modifier = Modifier.size(16.dp))
        }
    }
}
