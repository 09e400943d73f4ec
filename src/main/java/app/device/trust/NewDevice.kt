package app.device.trust

import app.util.BaseMarker

/** The verdict for a computer the trust store has no record of yet. */
object NewDevice : BaseMarker()
