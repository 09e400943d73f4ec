package lios

import net.NetClient

/**
 * What the runtime lends the apps it hosts: the network client their requests go through, which
 * counts each app's requests and bytes per day (read by the Doctor's network check).
 */
class HostBridge(val netClient: NetClient = NetClient())
