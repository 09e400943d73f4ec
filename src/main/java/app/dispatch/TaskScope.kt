package app.dispatch

import kotlinx.coroutines.CoroutineScope

/** The coroutine scope a screen hands to its actions for the work they start. */
typealias TaskScope = CoroutineScope
