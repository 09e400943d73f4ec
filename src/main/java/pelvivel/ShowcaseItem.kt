package pelvivel

/**
 * One tile of a showcase block ([Showcase.items]): a title and subtitle over an emoji or photo, an
 * optional badge, and the action a tap sends; a tile without an action only glows when tapped.
 */
data class ShowcaseItem(
    val title: String,
    val subtitle: String,
    val emoji: String,
    val photo: String,
    val badge: String,
    val action: PelviVelAction?,
)

/** The name DispatchingAction knows a showcase tile by. */
typealias PelviVelItem = ShowcaseItem
