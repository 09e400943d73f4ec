package pelvivel

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The sound node's player (`soundView` reads it): plays a named sound at a volume. No screen of the app
 * provides one, so it is null and a sound node does nothing.
 */
val LocalCellAlign = staticCompositionLocalOf<((String, Float) -> Unit)?> { null }
