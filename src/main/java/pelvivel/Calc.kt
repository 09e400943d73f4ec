/*
 * Holds one expression string as an immutable value with data-class equality.
 */
package pelvivel

data class PelviVelCalc(val expr: String)
