package app.util

import app.prefs.j
import app.prefs.p_2

/**
 * Builds a j from this object's a and t.
 */
fun p_2.toSummary(): j {
    return j(a, t)
}
