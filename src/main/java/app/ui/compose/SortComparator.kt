package app.ui.compose

import app.model.ServerStickerPack as StickerPack
import app.model.IdRefCounter as StickerRegistry
import java.util.Locale
import kotlin.comparisons.compareValues
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.Message

/**
 * Набор компараторов: kind выбирает, что сравнивается и в каком порядке.
 */
internal class SortComparator(private val kind: Int) : Comparator<Any?> {
    /**
     * Casts are unchecked, so a list of the wrong element type for this kind throws
     * ClassCastException during sorting. Descending orders come from swapping o and o1. Kinds 0
     * and 1 are identical. In kind 2, false sorts before true, so packs with a repeated sticker
     * come first. In kind 8, 3 comments, 5 likes and reactions 2+1 score 6+5+3=14. Kind 3
     * lowercases with the default locale, while kinds 5 and else lowercase locale-independently.
     */
    @Suppress("UNCHECKED_CAST")
    override fun compare(o: Any?, o1: Any?): Int = when (kind) {
        // Map.Entry по значению, по убыванию
        0 -> compareValues((o1 as Map.Entry<String, Int>).value, (o as Map.Entry<String, Int>).value)
        // Map.Entry по значению, по убыванию
        1 -> compareValues((o1 as Map.Entry<String, Int>).value, (o as Map.Entry<String, Int>).value)
        // наборы, где есть стикер с count > 1, идут первыми
        2 -> compareValues(StickerRegistry.stickersOf((o1 as StickerPack).id).any { it.frames > 1 }, StickerRegistry.stickersOf((o as StickerPack).id).any { it.frames > 1 })
        // каналы по названию без учёта регистра (локаль по умолчанию), по возрастанию
        3 -> compareValues((o as Channel).title.lowercase(Locale.getDefault()), ((o1 as Channel).title).lowercase(Locale.getDefault()))
        // Pair<GarrotecDocument, String> по ts, по возрастанию
        4 -> compareValues(((o as Pair<*, *>).first as GarrotecDocument).ts, ((o1 as Pair<*, *>).first as GarrotecDocument).ts)
        // Pair<GarrotecDocument, String> по второй части без учёта регистра, по возрастанию
        5 -> compareValues(((o as Pair<*, *>).second as String).lowercase(), ((o1 as Pair<*, *>).second as String).lowercase())
        // Pair<GarrotecDocument, String> по ts, по убыванию
        6 -> compareValues(((o1 as Pair<*, *>).first as GarrotecDocument).ts, ((o as Pair<*, *>).first as GarrotecDocument).ts)
        // Pair<GarrotecDocument, String> по size, по убыванию
        7 -> compareValues(((o1 as Pair<*, *>).first as GarrotecDocument).size, ((o as Pair<*, *>).first as GarrotecDocument).size)
        // посты по популярности: commentCount*2 + likesCount + сумма реакций, по убыванию
        8 -> compareValues((o1 as ChannelPost).let { it.commentCount * 2 + it.likesCount + it.reactions.values.sum() }, (o as ChannelPost).let { it.commentCount * 2 + it.likesCount + it.reactions.values.sum() })
        // списки сообщений по самому позднему времени (localTransportTs > 0, иначе разобранный timestamp, иначе 0), по убыванию
        9 -> compareValues(((o1 as Map.Entry<String, List<Message>>).value.maxOfOrNull { it.localTransportTs?.takeIf { v -> v > 0L } ?: ChatFormatter.parseTimestamp(it.timestamp) ?: 0L } ?: 0L), ((o as Map.Entry<String, List<Message>>).value.maxOfOrNull { it.localTransportTs?.takeIf { v -> v > 0L } ?: ChatFormatter.parseTimestamp(it.timestamp) ?: 0L } ?: 0L))
        // медиа по dateAddedSeconds, по убыванию
        10 -> compareValues((o1 as MediaItem).dateAddedSeconds, (o as MediaItem).dateAddedSeconds)
        // друзья по имени без учёта регистра, по возрастанию
        else -> compareValues((o as StoryAudienceFriend).name.lowercase(), (o1 as StoryAudienceFriend).name.lowercase())
    }
}
