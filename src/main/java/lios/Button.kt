/*
 * Immutable button description with id, label, with value and primary, enabled and selected flags.
 */
package lios

data class Button(val id: String, val text: String, val with: String, val primary: Boolean, val enabled: Boolean, val selected: Boolean)
