package app.ui.compose

import java.util.concurrent.ConcurrentHashMap

/**
 * Story video url -> path of its downloaded mp4 in the cache dir, kept for the process lifetime.
 * [UriResolver] fills it and clears it whole when it grows past 20 entries.
 */
val reactionCache: MutableMap<String, String> = ConcurrentHashMap()
