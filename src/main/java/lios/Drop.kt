package lios

import app.util.Effect

/** Drop effect with its reason. */
data class Drop(val reason: String) : Effect()
