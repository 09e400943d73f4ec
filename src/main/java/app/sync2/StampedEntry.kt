/*
 * Pairs a value, which may be null, with a stamp.
 */
package app.sync2

internal data class Entry(val value: String?, val stamp: Stamp)
