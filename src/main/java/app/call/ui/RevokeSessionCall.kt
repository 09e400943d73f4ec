/*
 * Revokes a session by id through the API, returning null instead of throwing.
 */
package app.call.ui

import org.json.JSONObject
import su.garrotec.network.GarrotecAPI

class RevokeSessionCall(private val api: GarrotecAPI, private val session: AccountSession) {
    suspend operator fun invoke(): JSONObject? =
        runCatching { api.revokeSession(session.id) }.getOrNull()
}
