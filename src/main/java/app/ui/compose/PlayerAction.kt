package app.ui.compose

/**
 * A music mini player's action that captures nothing (remembered once by the chat's top column).
 * Kind 2 is the pinned player's «pin» slot, which a pinned player never calls: it does nothing, as
 * the player's plain caller's stable no-op does.
 */
class PlayerAction(val kind: Int) : () -> Unit {
    override fun invoke() {}
}
