package app.link

import app.sync.hashText

class CacheTask(
    val kind: Int,
    val key: String,
    val value: String,
) : Runnable {
    /**
     * Kind 0 writes a setting and any other kind saves a draft; failures in either branch are
     * swallowed so the executor thread keeps running.
     */
    override fun run() {
        when (kind) {
            // Stores the value in the "appearance" group under a shortened hash of the key
            0 -> runCatching {
                val client = TransferManager.getClient()
                client.setSetting("appearance/" + hashText(key).take(32), value)
            }
            else -> runCatching { TransferManager.getClient().saveDraft(key, value) }
        }
    }
}
