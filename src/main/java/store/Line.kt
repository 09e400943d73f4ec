/*
 * One permission row: the capability, its display title and an optional reason.
 */
package store

import lios.AppCapability

data class Line(val capability: AppCapability, val title: String, val reason: String = "")
