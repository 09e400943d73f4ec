/*
 * Creates an invite: it makes a random token and its hash, sends them with the expiry and chat
 * details through inviteCreateAction on the IO dispatcher, and on success saves the token locally,
 * copies the invite link to the clipboard and reloads the invite list into the passed states. A
 * failed response and any thrown exception each end in a long toast, while coroutine cancellation
 * is rethrown.
 */
package app.ui.compose

import android.util.Base64
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import app.invite.Generated as GeneratedToken
import app.invite.Entry as InviteEntry
import app.invite.InviteLinks
import app.invite.InviteStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.MessageDigest
import java.security.SecureRandom

class InviteCreator2(
    private val ttlSeconds: Long,
    private val context: android.content.Context,
    private val inviteSink: InviteStore,
    private val application: su.garrotec.GarrotecApplication,
    private val chatKind: Int,
    private val chatTitle: String,
    private val clipboard: androidx.compose.ui.platform.ClipboardManager,
    private val titleState: MutableState<Boolean>,
    private val descriptionState: MutableState<String?>,
    private val audienceState: MutableState<Boolean>,
    private val resultState: MutableState<List<InviteRow>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Random URL-safe token and the Base64 SHA-256 digest of it
            val randomBytes = ByteArray(32)
            SecureRandom().nextBytes(randomBytes)
            // 32 random bytes encode to 43 URL-safe characters once padding is dropped.
            val tokenValue = Base64.encodeToString(randomBytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            val digest = MessageDigest.getInstance("SHA-256")
            // The hash covers the UTF-8 text of the encoded token, not the raw random bytes.
            val tokenHash = Base64.encodeToString(digest.digest(tokenValue.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
            val token = GeneratedToken(tokenValue, tokenHash)
            // A ttl of 0 means no expiry (null); otherwise, for example, now at 1000 s plus a ttl
            // of 3600 gives 4600, in epoch seconds.
            val expiresAt = if (ttlSeconds == 0L) null else (System.currentTimeMillis() / 1000) + ttlSeconds
            val res = withContext(
                Dispatchers.IO,
                { inviteCreateAction(application, token, expiresAt, chatKind, chatTitle) },
            )
            // Anything but a true success flag stops here, before anything is saved or copied.
            if (!res.optBoolean("success")) {
                Toast.makeText(context, "Ошибка: ${res.optString("error")}", Toast.LENGTH_LONG).show()
                return
            }
            Toast.makeText(context, "Приглашение создано", Toast.LENGTH_SHORT).show()
            val inviteId = res.optString("invite_id")
            // A null expiry is stored as 0.
            inviteSink.saveLast(InviteEntry(token = token.token, inviteId = inviteId, expiresAtSec = expiresAt ?: 0L))
            clipboard.setText(AnnotatedString(InviteLinks.buildInviteLink(token.token)))
            Toast.makeText(context, "Ссылка скопирована", Toast.LENGTH_SHORT).show()
            loadInvites(titleState, descriptionState, application, audienceState, resultState)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(context, "Сеть: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
