/*
 * Holds a host string and a Long, and as a data class it compares and hashes by both fields.
 */
package app.attachment

data class Refusal(val host: String, val at: Long)
