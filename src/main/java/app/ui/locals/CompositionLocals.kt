/*
 * Holds one untyped composition local whose value is null wherever no provider supplies one.
 */
package app.ui.locals

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

object CompositionLocals {
    val DefaultLocal: ProvidableCompositionLocal<Any?> = compositionLocalOf<Any?>(defaultFactory = NullDefaultProvider)
}
