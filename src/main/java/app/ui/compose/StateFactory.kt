/*
 * Acts as a zero-argument factory whose index picks what invoke produces. The result can be a
 * fresh Compose state holder with a default value, Unit, a playback action on MusicPlayer, or a
 * newly built helper object. The helpers are a main-thread Handler, a token store, an invite
 * store, the media list or a pinned OkHttp client. State and helper cases build a new object on
 * each call, so a caller that needs one shared instance must keep the first result.
 */
package app.ui.compose

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.invite2.InviteStore
import app.attachment.CryptoManager
import app.auth.TokenStore
import app.invite2.RelayHandler
import app.link.AppState
import app.link.CertificatePins
import app.link.TransferManager
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

// Initial state values, player actions and shared instances, picked by index.
class StateFactory(
    val index: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when(index) {
            0 -> mutableStateOf(false)
            1 -> mutableStateOf(false)
            2 -> Unit
            3 -> Unit
            4 -> mutableStateOf("")
            5 -> mutableStateOf("NEWEST")
            6 -> mutableStateOf("ALL")
            7 -> mutableStateOf("ALL")
            8 -> mutableStateOf(true)
            9 -> Unit
            10 -> Unit
            11 -> Unit
            12 -> mutableStateOf(false)
            13 -> mutableStateOf(false)
            14 -> Unit
            15 -> Unit
            // This branch runs a side effect and returns whatever seekBy returns. Index 17 moves
            // by the same amount in the opposite direction.
            16 -> {
                MusicPlayer.seekBy(-10f)
            }
            17 -> {
                MusicPlayer.seekBy(10f)
            }
            18 -> {
                // The flag is flipped first, so the isLooping() call below already reads the new
                // value and the player follows the toggle.
                MusicPlayer.looping.value = !MusicPlayer.isLooping()
                // If player is null, the safe call skips it. A failure from the player is
                // swallowed, and the looping flag keeps its new value anyway.
                runCatching {
                    MusicPlayer.player?.setLooping(MusicPlayer.isLooping())
                }
                // The explicit Unit makes the branch yield Unit and not the Result from
                // runCatching.
                Unit
            }
            19 -> mutableStateOf("")
            20 -> mutableStateOf(false)
            21 -> mutableStateOf("")
            22 -> Unit
            // The Handler is bound to the main looper, so work posted through it runs on the UI
            // thread.
            23 -> Handler(Looper.getMainLooper())
            24 -> TokenStore(RelayHandler.context)
            25 -> {
                // InviteStore is built on the vault preferences from CryptoManager, taken from
                // RelayHandler's context.
                val vaultPrefs = CryptoManager.getVaultPrefs(RelayHandler.context)
                InviteStore(vaultPrefs)
            }
            26 -> {
                // Without an app context the client is never touched. Otherwise, any exception
                // from getClient or media also falls back to an empty list.
                if (TransferManager.appContext == null) {
                    emptyList()
                } else {
                    runCatching { TransferManager.getClient().media }.getOrDefault(emptyList())
                }
            }
            27 -> {
                // Long-lived client: keep-alive pings, no read timeout, pinned certificates per host
                val pingInterval = OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS)
                val readTimeout = pingInterval.readTimeout(0, TimeUnit.MILLISECONDS)
                val builder = CertificatePinner.Builder()
                // One host can carry several pins. All of them are spread into a single add call
                // for that host.
                for (entry in CertificatePins.PINS_BY_HOST) {
                    val hostname = entry.key
                    val spkis = entry.value as Set<String>
                    builder.add(hostname, *spkis.toTypedArray())
                }
                readTimeout.certificatePinner(builder.build()).build()
            }
            else -> {
                // Evaluating AppState loads that object, then any unlisted index yields an empty
                // string.
                AppState
                ""
            }
        }
    }
}
