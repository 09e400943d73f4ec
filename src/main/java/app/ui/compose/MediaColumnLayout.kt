package app.ui.compose

/**
 * Groups keyed by their starting id, in insertion order, plus the ids of messages hidden from the
 * column.
 */
data class MediaColumnLayout(
    @JvmField val groupsByStartId: LinkedHashMap<*, *>,
    @JvmField val hiddenMessageIds: HashSet<*>
)
