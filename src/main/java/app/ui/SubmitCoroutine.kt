/*
 * Revokes by the record's id only. It returns revokeDevice's own result, or the message of any
 * Throwable it throws, cancellation included.
 */
package app.ui

import android.content.Context
import app.devicekeys.DeviceRecord
import app.garrotec.IdentityManager
import su.garrotec.network.GarrotecAPI

suspend fun SubmitCoroutine(context: Context, api: GarrotecAPI, key: String, request: DeviceRecord): String? {
    return try {
        IdentityManager.revokeDevice(context, api, key, request.id)
    } catch (e: Throwable) {
        e.message
    }
}
