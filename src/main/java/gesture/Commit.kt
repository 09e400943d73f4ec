package gesture

/**
 * A committed gesture action.
 *
 * @property action The committed chat action.
 */
public data class Commit(val action: ChatAction) : GestureEvent()
