package actions

import ui.lios.switchCamera

/** A call screen control without arguments; [kind] picks it: 5 turns the camera to the other side. */
class IndexedCallback(private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            5 -> switchCamera()
        }
    }
}
