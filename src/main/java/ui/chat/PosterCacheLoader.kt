package ui.chat

import su.garrotec.viewmodel.Message

/** Кеш-лоадер: своего состояния не держит. */
internal class PosterCacheLoader(
    val cached: (Message) -> TimedFrame?,
    val load: suspend (Message) -> TimedFrame?,
)
