package lios

import app.util.Effect

/** Kill effect with its reason. */
data class Kill(val reason: String) : Effect()
