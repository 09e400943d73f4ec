/*
 * Lets one callback class serve three channel-screen actions that share the same screen states,
 * view model, scope and context. The seven-argument constructor takes the kind, while the
 * six-argument one always sets kind 2. Kinds 0 and 1 pass a picked Uri to ChannelActions on
 * Dispatchers.IO inside the publicKey scope. Kind 2 runs on the calling thread.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.camera2.RecentMedia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel

// kind 0 and 1 handle a picked Uri in the background; kind 2 closes the pickers and uploads a recent media item.
internal class ChannelActionLambda : Function1<Any?, Any?> {
    val kind: Int
    val uiState: MutableState<Boolean>
    val actionInProgress: MutableState<Boolean>
    val publicKey: CoroutineScope
    val statusMessage: MutableState<String>
    val sharedSecret: GarrotecViewModel
    val resources: Context

    constructor(
        uiState: MutableState<Boolean>,
        actionInProgress: MutableState<Boolean>,
        publicKey: CoroutineScope,
        statusMessage: MutableState<String>,
        sharedSecret: GarrotecViewModel,
        resources: Context,
    ) {
        this.kind = 2
        this.uiState = uiState
        this.actionInProgress = actionInProgress
        this.publicKey = publicKey
        this.statusMessage = statusMessage
        this.sharedSecret = sharedSecret
        this.resources = resources
    }

    /**
     * Any kind other than 0 or 1 takes the upload branch and casts its argument to RecentMedia, so
     * any other argument type throws ClassCastException there.
     */
    constructor(
        publicKey: CoroutineScope,
        resources: Context,
        sharedSecret: GarrotecViewModel,
        uiState: MutableState<Boolean>,
        actionInProgress: MutableState<Boolean>,
        statusMessage: MutableState<String>,
        kind: Int,
    ) {
        this.kind = kind
        this.publicKey = publicKey
        this.resources = resources
        this.sharedSecret = sharedSecret
        this.uiState = uiState
        this.actionInProgress = actionInProgress
        this.statusMessage = statusMessage
    }

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // A null Uri launches nothing and leaves all states untouched.
                val uri = p1 as Uri?
                if (uri != null) {
                    // The import runs in the publicKey scope, so cancelling that scope also
                    // cancels an import still in progress.
                    publicKey.launch(Dispatchers.IO) {
                        ChannelActions.importFile(resources, uri, sharedSecret, uiState, actionInProgress, statusMessage)
                    }
                }
                return Unit
            }
            1 -> {
                val uri = p1 as Uri?
                if (uri != null) {
                    publicKey.launch(Dispatchers.IO) {
                        ChannelActions.importMedia(resources, uri, sharedSecret, uiState, actionInProgress, statusMessage)
                    }
                }
                return Unit
            }
            else -> {
                val item = p1 as RecentMedia
                // Both flags are set false synchronously, before startUpload is called.
                uiState.value = false
                actionInProgress.value = false
                ChannelActions.startUpload(
                    publicKey,
                    statusMessage,
                    sharedSecret,
                    resources,
                    item,
                )
                return Unit
            }
        }
    }
}
