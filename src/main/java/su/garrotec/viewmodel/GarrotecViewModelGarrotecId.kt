package su.garrotec.viewmodel

import app.garrotec.IdentityManager

/**
 * The roots (digest of the first entry) of this account's and [peer]'s Garrotec ID logs, shortened for
 * comparing aloud, or null while either log is not known on this device.
 */
fun GarrotecViewModel.garrotecIdRoots(peer: String): Pair<String, String>? {
    val mine = IdentityManager.getState(publicKey)?.root ?: return null
    val theirs = IdentityManager.getState(peer)?.root ?: return null
    return mine.take(12) to theirs.take(12)
}
