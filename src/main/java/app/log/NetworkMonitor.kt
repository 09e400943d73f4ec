package app.log

/**
 * The current network type (ReceiverCallback mode 0's codes: 0 unknown, 1 offline, 2 Wi-Fi, 3 2G,
 * 4 3G, 5 4G, 6 other mobile, 7 Ethernet, 8 other, 9 5G SA, 10 5G NSA) and who listens for it.
 */
class NetworkMonitor {
    @Volatile
    var networkType = 0
        private set

    val listeners = java.util.concurrent.CopyOnWriteArrayList<(Int) -> Unit>()

    companion object {
        /** Sets [monitor]'s type and tells its listeners when it changed. */
        @JvmStatic
        fun update(monitor: NetworkMonitor, type: Int) {
            if (monitor.networkType == type) return
            monitor.networkType = type
            monitor.listeners.forEach { it(type) }
        }
    }
}
