/*
 * Runs one of several small actions chosen by the integer mode fixed at construction, so a single
 * zero-argument callable can serve as many different callbacks. Each branch casts the untyped
 * target and source to the types it needs, and uses flag to pick between two outcomes. Modes 0 to
 * 10 update Compose state, forward values to callbacks or start an activity, and then return Unit.
 * Any other mode runs the phone side of a link handshake over the target's streams and returns the
 * resulting cipher session. No call order is needed beyond constructing the object and then
 * calling invoke.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package pelvivel

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.MutableState
import app.camera.usecase.ComposeUtils
import app.channelpost.ChannelCategory
import app.crypto.CryptoUtils
import app.link.ChannelStreams
import app.link.CipherSession
import app.link.AppState
import app.link.DeviceType
import app.link.LinkPairing
import app.link.LinkManager
import app.link.LinkProtocol
import app.link.ResumeSigner
import app.link.TransferIoException
import app.miniapp.ui.DialogMode
import app.ui.compose.RequestCallback
import app.util.FrameCodec
import java.io.DataInputStream
import java.security.MessageDigest
import java.util.Arrays
import org.json.JSONObject
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

class ActionTask : Function0<Any?> {

    /**
     * Fixes mode 10, so target must be a URI string and source a Context.
     */
    internal constructor(instance: ColumnScopeInstance, flag: Boolean, target: String, source: Context) {
        this.mode = 10
        this.flag = flag
        this.target = target
        this.source = source
    }

    /**
     * Differs from the constructor below only in parameter order; here the caller supplies the
     * mode, and target and source must match the casts in that mode's branch.
     */
    constructor(target: Any?, source: Any?, flag: Boolean, mode: Int) {
        this.mode = mode
        this.target = target
        this.source = source
        this.flag = flag
    }
    /**
     * Branch switch whose meaning depends on mode: in most modes true suppresses or replaces the
     * default action, and in the handshake mode true asks to resume a session.
     */
    val flag: Boolean
    /**
     * Selects the branch in invoke; a value outside 0 to 10 selects the handshake.
     */
    val mode: Int

    /**
     * Untyped so one class can hold every mode's inputs; a wrong type here fails with a
     * ClassCastException only when invoke runs.
     */
    val source: Any?
    val target: Any?

    constructor(flag: Boolean, target: Any?, source: Any?, mode: Int) {
        this.mode = mode
        this.flag = flag
        this.target = target
        this.source = source
    }

    /**
     * Fixes mode 3, where target receives a category name.
     */
    constructor(target: Function1<String, Unit>, flag: Boolean, source: ChannelCategory) {
        this.mode = 3
        this.target = target
        this.flag = flag
        this.source = source
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (this.mode) {
            0 -> {
                // Stores the opposite of flag under the toggle's variable, so a toggle currently
                // on (flag true) is written as off.
                val entry = this.source as Toggle
                (this.target as StateStore).putState(entry.variable, !this.flag)
            }

            1 -> {
                // With flag false the result is always true; with flag true it copies the target
                // state, so true and false yields false.
                val enabled = !this.flag || (this.target as MutableState<Boolean>).value
                (this.source as MutableState<Boolean>).value = enabled
            }

            2 -> {
                // True opens the dialog in its expanded form; false runs the target callback
                // instead.
                if (this.flag) {
                    (this.source as MutableState<DialogMode>).value = DialogMode.EXPANDED
                } else {
                    (this.target as Function0<*>).invoke()
                }
            }

            3 -> {
                // Sends the category name, or an empty string when flag is set.
                val name = if (!this.flag) (this.source as ChannelCategory).name else ""
                (this.target as Function1<String, Unit>).invoke(name)
            }

            4 -> {
                val text = this.source as MutableState<String>
                // Blank input such as "  " is never forwarded, and neither is any input while flag
                // is set.
                if (!text.value.isBlank() && !this.flag) {
                    (this.target as Function1<String, Unit>).invoke(text.value)
                }
            }

            5 -> {
                // Flag clears the selection; otherwise it selects every message id, and duplicate
                // ids collapse into one set entry.
                val ids: Set<Any?> = if (this.flag) {
                    emptySet()
                } else {
                    (this.target as ArrayList<Message>).map { it.id }.toSet()
                }
                (this.source as MutableState<Set<Any?>>).value = ids
            }

            6 -> {
                // Same pattern as mode 5, but it collects map-entry keys, each of which must be a
                // String.
                val keys: Set<String> = if (this.flag) {
                    emptySet()
                } else {
                    (this.target as List<Map.Entry<*, *>>).map { it.key as String }.toSet()
                }
                (this.source as MutableState<Set<String>>).value = keys
            }

            7 -> {
                val viewModel = this.target as GarrotecViewModel
                // True starts owner-key verification for the current chat, using an empty id when
                // none is set; false only shows the verification UI.
                if (this.flag) {
                    val chatId = viewModel.currentChatId ?: ""
                    val chatName = viewModel.currentChatName
                    val callback = RequestCallback(viewModel, chatName, this.source as MutableState<Any>, 1)
                    viewModel.prepareBotOwnerKeyVerification(chatId, chatName, callback)
                } else {
                    viewModel.showKeyVerification = true
                }
            }

            8 -> {
                // Passes the document id and filename to the target only while flag is false.
                if (!this.flag) {
                    val message = this.source as Message
                    (this.target as Function2<Any?, Any?, Any?>).invoke(message.docId, message.docFilename)
                }
            }

            9 -> {
                // A null target is skipped through the safe call.
                if (!this.flag) {
                    (this.target as Function1<Message, Unit>?)?.invoke(this.source as Message)
                }
            }

            10 -> {
                val context = this.source as Context
                // Any failure, including a URI that no activity can handle, is swallowed, and the
                // branch still returns Unit.
                runCatching {
                    // True builds a SENDTO intent for the URI, false a VIEW intent.
                    val intent = if (this.flag) {
                        Intent("android.intent.action.SENDTO", Uri.parse(this.target as String))
                    } else {
                        Intent("android.intent.action.VIEW", Uri.parse(this.target as String))
                    }
                    context.startActivity(intent)
                }
            }

            else -> {
                // Handshake: streams supplies the connection and the pairing supplies the shared
                // key.
                val streams = this.target as ChannelStreams
                val callback = this.source as LinkPairing
                val resume = this.flag
                val inputStream = streams.openInputStream()
                val outputStream = streams.openOutputStream()
                val key = callback.key

                // Send our protocol magic and nonce, then expect the same magic back
                val nonce = ByteArray(32)
                LinkProtocol.random.nextBytes(nonce)
                val magic = LinkProtocol.magic
                outputStream.write(magic)
                outputStream.write(nonce)
                outputStream.flush()
                // readFully blocks until the buffer is full and throws if the stream ends early.
                val dataInputStream = DataInputStream(inputStream)
                val peerMagic = ByteArray(magic.size)
                dataInputStream.readFully(peerMagic)
                // A peer with a different magic is rejected before any key proof is read or sent.
                if (!Arrays.equals(peerMagic, magic)) {
                    throw TransferIoException("на той стороне другая версия Garrotec Link")
                }

                // The desk proves it holds the shared key over both nonces
                val peerNonce = ByteArray(32)
                dataInputStream.readFully(peerNonce)
                val peerProof = ByteArray(32)
                dataInputStream.readFully(peerProof)
                val prefix = LinkProtocol.labelPrefix
                // Constant-time comparison. The desk's proof binds the shared key to both nonces,
                // so a reply replayed from an older connection does not match.
                if (!MessageDigest.isEqual(
                        peerProof,
                        LinkProtocol.derive(key, prefix + "desk", nonce, peerNonce)
                    )
                ) {
                    throw TransferIoException("на той стороне другой ключ")
                }
                // The phone sends its own proof only after the desk's checks out, and uses a
                // different label so the two proofs are never equal.
                outputStream.write(
                    LinkProtocol.derive(key, ComposeUtils.concatTwo(prefix, "phone"), nonce, peerNonce)
                )
                outputStream.flush()
                // The session key and the verification value come from the same key and nonces
                // under distinct labels, so each connection gets fresh values.
                val sessionKey = LinkProtocol.derive(key, LinkProtocol.sessionLabel, nonce, peerNonce)
                val side = DeviceType.PHONE
                val verification = LinkProtocol.derive(key, "garrotec-link/3/verification", nonce, peerNonce)
                val session = CipherSession(sessionKey, verification)
                if (resume) {
                    // Resume the previous session by exchanging ticket proofs
                    val ticket = LinkManager.sessionTicket
                        ?: throw TransferIoException("у сессии нет билета")
                    val requestStream = streams.openOutputStream()
                    val request = JSONObject().put("kind", "resume")
                    request.put("proof", ResumeSigner.createResumeToken("phone", ticket, verification))
                    // The device signature is optional: if signing fails, the request is sent
                    // without the "device" field.
                    val deviceProof = runCatching {
                        val signer = AppState.identity
                        CryptoUtils.encode(signer.sign(CryptoUtils.signedPayload(verification, "resume", "phone")))
                    }
                    if (deviceProof.isSuccess) {
                        request.put("device", deviceProof.getOrNull())
                    }
                    val requestBytes = request.toString().toByteArray(Charsets.UTF_8)
                    // The resume request goes out as an encrypted frame of type 1.
                    FrameCodec.writeFrame(requestStream, session, 1.toByte(), requestBytes)
                    val reply = FrameCodec.readFrame(streams.openInputStream(), session)
                        ?: throw TransferIoException("компьютер не ответил на билет")
                    // Only a type 1 reply is parsed; a bad JSON body becomes null and falls
                    // through to the failure at the end.
                    val response: JSONObject? = if ((reply.first as Number).toByte() == 1.toByte()) {
                        runCatching { JSONObject(String(reply.second as ByteArray, Charsets.UTF_8)) }.getOrNull()
                    } else {
                        null
                    }
                    // The expected token uses the desk role, so an echo of the phone's own proof
                    // does not match.
                    val expected = ResumeSigner.createResumeToken("desk", ticket, session.verification)
                    if (response != null && response.optString("kind") == "resumed") {
                        val given = response.optString("proof")
                        if (MessageDigest.isEqual(
                                expected.toByteArray(Charsets.US_ASCII),
                                given.toByteArray(Charsets.US_ASCII)
                            )
                        ) {
                            // With no paired desk recorded, the matching ticket proof alone
                            // accepts the session.
                            val desk = LinkManager.pairedDesk
                            if (desk != null) {
                                val record = AppState.trustStore.find(desk.id())
                                // A revoked desk is refused even when its ticket proof is valid.
                                if (record != null && record.isRevoked) {
                                    throw TransferIoException("компьютер отозван")
                                }
                                val publicKey = desk.publicKey
                                val deskProof = response.optString("device")
                                val signature = CryptoUtils.decode(128, deskProof)
                                // A missing or undecodable signature is treated the same as a
                                // failed verification.
                                if (signature == null || !CryptoUtils.verify(
                                        publicKey,
                                        CryptoUtils.signedPayload(session.verification, "resume", "desk"),
                                        signature
                                    )
                                ) {
                                    throw TransferIoException("компьютер не доказал ключ устройства")
                                }
                                // Records that the desk was seen before the session is handed
                                // back.
                                AppState.trustStore.markSeen(desk.id(), true)
                                return session
                            }
                            return session
                        }
                    }
                    // Any other reply, including one with a wrong proof or of the wrong kind, ends
                    // the resume attempt with this exception.
                    throw TransferIoException("компьютер не знает билета сессии")
                }
                // Without resume, the session is returned right after the mutual key proof.
                return session
            }
        }
        return Unit
    }
}
