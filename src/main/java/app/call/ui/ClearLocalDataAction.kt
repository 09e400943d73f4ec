/*
 * Clears local data through TransferManager.clearLocalData, using the Context passed to the
 * constructor.
 */
package app.call.ui

import android.content.Context
import app.garrotec.IdentityManager as TransferManager

class ClearLocalDataAction(private val context: Context) {
    suspend operator fun invoke() {
        val app = TransferManager.appContext
        TransferManager.clearLocalData(context)
    }
}
