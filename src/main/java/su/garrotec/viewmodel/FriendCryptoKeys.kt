/*
 * Map that also stores the reverse of each non-blank pair in IdentityManager.accountsByPeerKey,
 * keyed by the value.
 */
package su.garrotec.viewmodel

import app.garrotec.IdentityManager

class FriendCryptoKeys : LinkedHashMap<String, String>() {

  override fun put(key: String, value: String): String? {
    if (key.isBlank() || value.isBlank()) return super.put(key, value)
    IdentityManager.accountsByPeerKey[value] = key
    return super.put(key, value)
  }
}
