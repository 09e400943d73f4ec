package su.garrotec.viewmodel

/** Быстрая реакция под треком. [count] — сколько раз поставлена, [isMine] — поставил ли я. */
data class MusicReaction(val emoji: String, val count: Int = 0, val isMine: Boolean = false)
