package safety

/**
 * What the Doctor's network check looks at: the ids of the installed apps ([domains]) whose daily
 * network use it totals. Guessed from its one reader (ChannelActionRunner's network check).
 */
class Inventory(val domains: List<String>)
