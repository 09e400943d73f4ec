package su.garrotec.viewmodel

import android.util.Base64
import app.invite.InviteLinks
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A friend added by the form by name (AddFriendDialogContent3): [inviteCode] is the invite link made for them, or null. */
class CreatedFriend(val inviteCode: String?)

/** The model's texts that the screens read through [GarrotecViewModel.state]: the toast after a friend is added. */
data class GarrotecUiState(val addFriendSuccessText: String = "Друг добавлен")

/**
 * The body of [GarrotecViewModel.createFriend]: the account named [name] (its username or key) is added as a friend;
 * with [invite], a one-use invite labelled with the name (and [phone]) is made, its link the code to pass on, which the
 * success text then shows.
 */
internal suspend fun createFriendByName(model: GarrotecViewModel, name: String, phone: String, invite: Boolean): Result<CreatedFriend> =
    withContext(Dispatchers.IO) {
        runCatching {
            val added = model.api.addFriend(name.trim())
            if (!added.optBoolean("success")) throw IllegalStateException(model.formatFriendAddError(added))
            val code = if (!invite) null else {
                // The token and its hash as the invites screen makes them (AuthScreens.createInvite); only the hash is sent.
                val token = Base64.encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) }, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                val hash = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
                val made = model.api.inviteCreate(hash, null, 1, listOf(name, phone).map(String::trim).filter(String::isNotEmpty).joinToString(" "))
                if (!made.optBoolean("success")) throw IllegalStateException("Не удалось создать приглашение: " + made.optString("error"))
                InviteLinks.buildInviteLink(token)
            }
            model.main {
                model.loadFriends()
                model.state.value = GarrotecUiState(if (code == null) "Друг добавлен" else "Друг добавлен. Код приглашения: $code")
            }
            CreatedFriend(code)
        }
    }
