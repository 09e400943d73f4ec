package app.util

import androidx.work.impl.model.WorkGenerationalId as j
import androidx.work.impl.model.WorkSpec as p_2

/**
 * Builds a j (WorkGenerationalId) from this WorkSpec's a and t (id and generation).
 */
fun p_2.toSummary(): j {
    return j(id, generation)
}
