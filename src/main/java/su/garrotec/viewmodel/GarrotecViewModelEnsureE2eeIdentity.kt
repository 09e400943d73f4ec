/*
 * Ensures the server holds this device's E2EE identity key. For a single account, it refreshes the
 * id and remembers the server's crypto key. Otherwise it reuses or generates the local identity
 * key, compares it with the server's copy and publishes it when the server has none.
 */
package su.garrotec.viewmodel

import android.util.Log
import app.attachment.CryptoManager
import app.garrotec.IdentityManager

/**
 * Makes sure the server holds this device's E2EE identity key for the current
 * account: publishes it when missing and warns when the server has another one.
 */
suspend fun GarrotecViewModel.ensureE2eeIdentity() {
    IdentityManager.init(appCtx, publicKey)
    if (IdentityManager.isOnlyAccount(appCtx)) {
        refreshGarrotecId(publish = true)
        runCatching {
            val ck = api.getCryptoKey(publicKey)
            val pubKey = if (ck.jsonOk()) ck.optString("crypto_pubkey", "") else ""
            if (pubKey.isNotBlank()) rememberAccountCryptoPub(pubKey)
        }.getOrDefault(Unit)
        return
    }
    refreshGarrotecId(publish = true)
    try {
        val cm = CryptoManager
        val safetyKey = if (cm.hasIdentityKey(appCtx)) {
            // If a key is stored but reading it returns null, a new pair is generated instead.
            cm.getIdentityPublicKey(appCtx) ?: cm.generateIdentityKeys(appCtx)
        } else {
            cm.generateIdentityKeys(appCtx)
        }

        // A thrown call or an unsuccessful reply both give a blank key, which the when below
        // treats as missing and so publishes.
        val serverKey = runCatching {
            api.getCryptoKey(publicKey).let { res ->
                if (res.optBoolean("success")) res.optString("crypto_pubkey", "") else ""
            }
        }.getOrDefault("")

        when {
            serverKey.isBlank() -> {
                val pub = api.publishCryptoKey(safetyKey)
                if (pub.optBoolean("success")) {
                    // Records the key in prefs only after the server reports success.
                    prefs.edit().putString("e2ee_published_key", safetyKey).apply()
                    Log.i("GarrotecE2EE", "Crypto pubkey published")
                } else {
                    Log.w("GarrotecE2EE", "E2EE identity key publish failed")
                }
            }
            serverKey == safetyKey -> Log.i("GarrotecE2EE", "Key already on server \u0432\u0402\u201d ok")
            else -> main(LoadAllTask(this, 0) as () -> Unit)
        }
    } catch (e: Exception) {
        // E2EE key failure is non-fatal for the rest of the app.
        Log.e("GarrotecE2EE", "ensureE2eeIdentity failed: ${e.javaClass.simpleName}")
    }
}
