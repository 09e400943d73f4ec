/*
 * Forwards the blocked row's public key and username to unblockUser, along with the context, app
 * and shared busy list.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ui.compose.BlockedRow
import su.garrotec.GarrotecApplication

suspend fun DeleteAccountAction(
    request: BlockedRow,
    context: Context,
    app: GarrotecApplication,
    busy: MutableState<List<BlockedRow>>,
) {
    unblockUser(context, app, busy, request.publicKey, request.username)
}
