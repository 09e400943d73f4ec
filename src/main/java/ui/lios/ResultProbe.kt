/*
 * Returns the result of DoctorRepair.collectChecks, or null if it throws.
 */
package ui.lios

import lios.DoctorRepair

internal fun collectChecksOrNull(): Any? = runCatching {
    DoctorRepair.collectChecks()
}.getOrNull()
