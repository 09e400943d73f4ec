/*
 * Pairs a frame's media type with its SHA-256 hex string.
 */
package app.sorting

data class Frame(val type: String, val sha256: String)
