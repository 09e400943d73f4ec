package app.scope

/**
 * The coroutine scope a screen's callbacks launch into (the reply bar scrolls its list with it, the
 * camera view starts recording in it): the screen's rememberCoroutineScope.
 */
typealias ScreenScope = kotlinx.coroutines.CoroutineScope
