/*
 * Bundles a device model with a hello as a BaseMarker subclass.
 */
package app.device.trust

import app.util.BaseMarker

data class Known(val device: MessageModel, val hello: DeviceHello) : BaseMarker()
