/*
 * Packs five single-argument callbacks into one class, chosen by kind: a semantics setter with an
 * optional resend action, two lazy-list item builders, a PlayerView updater, and a UiState
 * transition for a link connection. The three typed fields are reused per kind. The boolean
 * showError acts as the enabled flag for the item builders, the keep-screen-on condition for the
 * player, and the confirmed flag for the connection transition.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.link.ChatConnection
import app.link.ConnectionState
import app.link.LinkSettings
import app.link.UiState
import app.ui.actions.ClickAction
import java.security.MessageDigest

class ChatStateLambda(
    @JvmField val kind: Int,
    @JvmField val prev: Any?,
    @JvmField val showError: Boolean,
    @JvmField val onResend: Any?,
) : Function1<Any?, Any?> {

    /**
     * Fills the kind 1 slots: the member list goes in prev, the item drawer in onResend, and
     * enabled in showError.
     */
    constructor(
        items: SnapshotStateList<su.garrotec.viewmodel.ChannelMember>,
        itemContent: (Any?, Any?, Any?) -> Unit,
        enabled: Boolean,
    ) : this(1, items, enabled, itemContent)

    /**
     * Fills the kind 4 slots: the connection goes in prev, confirmed in showError and the settings
     * in onResend.
     */
    constructor(
        confirmed: Boolean,
        connection: ChatConnection,
        settings: LinkSettings,
    ) : this(4, connection, confirmed, settings)

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val receiver = p1 as SemanticsPropertyReceiver
            receiver.contentDescription = prev as String
            // The click action and its label are added only when showError is true. Otherwise the
            // node gets only the description.
            if (showError) {
                receiver.onClick("Отправить", ClickAction(15, onResend as Function0<Unit>))
            }
            Unit
        }

        1 -> {
            val scope = p1 as LazyListScope
            val keySelector = MultiLambda(26)
            val items = prev as SnapshotStateList<su.garrotec.viewmodel.ChannelMember>
            val drawItem = onResend as (Any?, Any?, Any?) -> Unit
            // The item count is read from the list when this runs. Keys and content types are
            // computed per index by the two invokers, which share the same list.
            scope.items(
                items.size,
                IndexedItemInvoker(keySelector, items, 19) as (Int) -> Any,
                IndexedItemInvoker(PlaceholderLambda.emptyContentType, items, 20),
                ui.chat.composableCast(composableLambdaInstance(-632812321, true,
                    ListItemContent(items, drawItem, showError)))
            )
            Unit
        }

        2 -> {
            val scope = p1 as LazyListScope
            val keySelector = RowKeyLambda(6)
            val rows = prev as List<*>
            // Same shape as kind 1, but over a plain list of rows, and the item content receives a
            // MutableState from onResend instead of a drawer.
            scope.items(
                rows.size,
                IndexedListInvoker(keySelector, rows, 7),
                IndexedListInvoker(PlaceholderLambda.emptyRowContentType, rows, 8),
                ui.chat.composableCast(composableLambdaInstance(-632812321, true,
                    ListItemContent(rows, showError, onResend as MutableState<*>)))
            )
            Unit
        }

        3 -> {
            val view = p1 as PlayerView
            val player = prev as ExoPlayer
            view.player = player
            // The screen stays on only while both showError is true and the player is playing at
            // the moment of this update.
            view.keepScreenOn = showError && player.isPlaying
            // The mutable flag chooses between the two resize modes 4 and 0.
            view.resizeMode = if ((onResend as MutableState<Boolean>).value) 4 else 0
            Unit
        }

        else -> {
            val state2 = p1 as UiState
            // A confirmed connection goes straight to CONNECTED. Otherwise it enters CONFIRMING
            // and needs the verification code computed below.
            val verdict = if (showError) ConnectionState.CONNECTED else ConnectionState.CONFIRMING
            val connection = prev as ChatConnection
            val sasCode = if (showError) {
                ""
            } else {
                val verification = connection.handshake.verification
                // An empty verification array fails the transition with IllegalArgumentException
                // instead of producing a code.
                if (verification.isEmpty()) {
                    throw IllegalArgumentException("у соединения нет отпечатка")
                }
                // Код сверки: первые 5 байт SHA-256 отпечатка, сведённые к 6 цифрам.
                val digest = MessageDigest.getInstance("SHA-256").digest(verification)
                var number = 0L
                for (i in 0 until 5) {
                    // The five bytes are packed big-endian into a 40-bit value. Masking with 0xff
                    // stops negative bytes from sign-extending, so a byte of -1 adds 255.
                    number = (number shl 8) or (digest[i].toLong() and 0xffL)
                }
                // Takes the value modulo one million and pads it to six digits, then splits it
                // three and three. For example, 42 becomes "000042" and then "000 042".
                val digits = "%06d".format(number % 1000000)
                val prefix = digits.substring(0, 3)
                val suffix = digits.substring(3)
                "$prefix $suffix"
            }
            // When the connection is not confirmed, approval, confirmation and all peer identity
            // fields are reset to false or empty. When it is confirmed, they are carried over from
            // the current state.
            val computerApproved = if (showError) state2.computerApproved else false
            val phoneConfirmed = if (showError) state2.phoneConfirmed else false
            val peerFingerprint = if (showError) state2.peerFingerprint else ""
            val peerKnown = if (showError) state2.peerKnown else false
            val peerWasRevoked = if (showError) state2.peerWasRevoked else false
            val peerName = state2.peerName

            // The copy also clears the error, sets lastSeenMs to 0 and takes the expiry from the
            // session. A blank peer name falls back to the default name in the settings.
            state2.copy(
                phase = verdict,
                peerName = peerName.ifBlank { (onResend as LinkSettings).defaultPeerName },
                error = "",
                expiresAtMs = connection.session.expiresAt(),
                lastSeenMs = 0L,
                verificationCode = sasCode,
                computerApproved = computerApproved,
                phoneConfirmed = phoneConfirmed,
                peerFingerprint = peerFingerprint,
                peerKnown = peerKnown,
                peerWasRevoked = peerWasRevoked,
            )
        }
    }
}
