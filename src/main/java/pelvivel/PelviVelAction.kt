/*
 * Immutable record of one action: payload and label, with defaults making dismiss, sound, effects,
 * state and scope optional.
 */
package pelvivel

data class PelviVelAction(
    val payload: String,
    val label: String,
    val dismiss: String = "",
    val local: Boolean = false,
    val effects: PelviVelEffects = PelviVelEffects.EMPTY,
    val sound: String = "",
    val state: Map<String, Any> = emptyMap(),
    val scope: Map<String, Any> = emptyMap(),
)
