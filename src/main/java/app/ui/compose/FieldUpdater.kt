/*
 * One callback type whose index picks how an incoming event updates a shared state. Layout events
 * store a root-space center or position, string events replace the value, and the remaining
 * indices copy a TrustRequestForm with one field changed. Index 1 returns a ResourceDisposer
 * instead; every other branch returns Unit.
 */
package app.ui.compose

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.positionInRoot
import app.garrotec.payment.TrustRequestForm
import app.miniapp.ui.ResourceDisposer

class FieldUpdater(
    private val index: Int,
    state: MutableState<*>,
) : Function1<Any?, Any> {
    @Suppress("UNCHECKED_CAST") private val state = state as MutableState<Any?>
    override fun invoke(event: Any?): Any {
        when (index) {
            0 -> {
                // Stores the center of the laid-out bounds in root coordinates.
                state.value = (event as LayoutCoordinates).boundsInRoot().center
            }
            1 -> {
                return ResourceDisposer(event as DisposableEffectScope, state)
            }
            2 -> {
                state.value = event as String?
            }
            4,
5 -> {
                state.value = event as String
            }
            3 -> {
                state.value = (event as LayoutCoordinates).positionInRoot()
            }
            6,
8 -> {
                state.value = (state.value as TrustRequestForm).copy(holder = event as String)
            }
            7 -> {
                // Keeps digits only, capped at 12: "77-01 2345 678 901" becomes "770123456789".
                state.value = (state.value as TrustRequestForm).copy(inn = (event as String).filter { ch -> ch.isDigit() }.take(12))
            }
            9 -> {
                state.value = (state.value as TrustRequestForm).copy(about = event as String)
            }
            10 -> {
                state.value = (state.value as TrustRequestForm).copy(dataUse = event as String)
            }
            11 -> {
                state.value = (state.value as TrustRequestForm).copy(contact = event as String)
            }
            else -> {
                // Any index outside 0 to 11, including a negative one, lands here and expects a
                // Boolean event for the accepted flag.
                state.value = (state.value as TrustRequestForm).copy(accepted = event as Boolean)
            }
        }
        return Unit
    }
}
