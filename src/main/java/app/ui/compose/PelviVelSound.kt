package app.ui.compose

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * UI sounds of PelviVel bots fetched into the cache dir: the cached file per sound name, and the
 * names whose fetch failed.
 */
object PelviVelSound {
    val cache: MutableMap<String, File> = ConcurrentHashMap()
    val missing: MutableSet<String> = ConcurrentHashMap.newKeySet()
}
