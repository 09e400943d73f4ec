package app.device.trust

import app.util.BaseMarker

/** The verdict for a device whose key was revoked earlier. */
object DeviceRevoked : BaseMarker()
