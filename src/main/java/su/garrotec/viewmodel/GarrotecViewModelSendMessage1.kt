package su.garrotec.viewmodel

import app.attachment.CryptoManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Encrypts the outgoing text for the peer; bots get the plain text. Returns an empty
 * string when the session no longer matches or encryption gives no result.
 */
fun prepareOutgoingText(
    peerIsBot: Boolean,
    text: String,
    channel: String,
    silent: Boolean,
    model: GarrotecViewModel,
    peerCryptoPub: String,
    generation: Long,
    sender: String,
): String {
    // A stale session returns before any encryption work is done. The empty result is then dropped
    // by the caller's own session re-check.
    if (!model.sessionMatches(generation, sender)) return ""
    if (peerIsBot) return text
    // Mesh sends get a 16 000 ms encryption budget, and every other channel gets 60 000 ms.
    val onionTimeout = if (channel == "mesh") 16_000 else 60_000
    val encrypted = if (silent) {
        // Silent messages carry an invisible marker in front of the text.
        CryptoManager.instance.encryptForPeer(
            model.appCtx,
            peerCryptoPub,
            "\u2062\u2063\u2062\u2064$text",
            forceFresh = true,
            timeoutMs = onionTimeout,
        )
    } else {
        CryptoManager.instance.encryptForPeer(
            model.appCtx,
            peerCryptoPub,
            text,
            forceFresh = true,
            timeoutMs = onionTimeout,
        )
    }
    // A null from encryption becomes "", which is not an envelope, so the caller refuses it for
    // non-bot peers and on mesh.
    return encrypted.orEmpty()
}

internal suspend fun CoroutineScope.sendMessageBody(
    model: GarrotecViewModel,
    peerIsBot: Boolean,
    fk: String,
    channel: String,
    text: String,
    requestedAt: Long,
    sender: String,
    replyToId: String?,
    replyToText: String?,
    replyToSender: String?,
    silent: Boolean,
    peerCryptoPub: String,
    generation: Long,
    timerSec: Int,
) {
    val prepared = try {
        model.textSendPreparation.runLocked(
            ViewModelMessageSendAction(peerIsBot, text, channel, silent, model, peerCryptoPub, generation, sender) as () -> String
        )
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (e: Exception) {
        // The toast appears only while the same session is still active.
        if (model.sessionMatches(generation, sender)) {
            model.setToast("Не удалось подготовить защищённое сообщение. Повторите отправку.")
        }
        return
    }
    // The session can change while encryption runs under the lock, so it is checked again here.
    if (!model.sessionMatches(generation, sender)) return
    if (!peerIsBot && !CryptoManager.isEnvelope(prepared)) {
        model.setToast("Сообщение не отправлено: ${model.e2eeUnavailableReason(fk)}")
        return
    }
    // Mesh needs an envelope even for bots, so plain bot text never goes over mesh.
    if (channel == "mesh" && !CryptoManager.isEnvelope(prepared)) {
        model.setToast("Mesh требует E2EE-ключ собеседника. Откройте чат онлайн один раз и обновите друзей.")
        return
    }

    // The prefix marks the temporary id as mesh or other, and the UUID keeps ids unique within
    // that group.
    val tempId = (if (channel == "mesh") "mesh_" else "tmp_") + UUID.randomUUID()
    // The local copy is shown without the invisible effect marker.
    val localText = text.replace("\u2060\u2063\u2060", "")
    // The text passed to encryption still holds this marker. Only the local copy drops it.
    val hasEffect = text.contains("\u2060\u2063\u2060")
    val msg = Message(
        id = tempId,
        text = localText,
        sender = sender,
        timestamp = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(requestedAt)),
        replyToId = replyToId.orEmpty(),
        replyToText = replyToText.orEmpty(),
        replyToSender = replyToSender.orEmpty(),
        normalizedTimestamp = requestedAt,
        transport = when (channel) { "mesh" -> MessageTransport.MESH; "imap" -> MessageTransport.IMAP; else -> MessageTransport.SERVER },
        hasEffect = hasEffect,
    )
    // The local echo is added only if this chat is still open, but the send below runs either way.
    if (model.currentChatId == fk) model.messages.add(msg)
    model.io {
        sendMessageOutgoing(
            channel = channel,
            msg = msg,
            sender = sender,
            fk = fk,
            prepared = prepared,
            model = model,
            text = text,
            generation = generation,
            scope = this,
            timerSec = timerSec,
            replyToId = replyToId
        )
    }
}
