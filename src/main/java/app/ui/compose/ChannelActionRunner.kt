/*
 * Packs one UI callback into an object. `invoke` switches on `kind` and reads its inputs from the
 * three untyped slots, casting each slot to the type that branch expects. A constructor call must
 * therefore put each argument in the slot its kind reads, or the cast fails at click time. Most
 * branches write Compose state holders or call the view model and stores, then return Unit. Kind
 * 28 returns a channel post or null, and any kind outside 0 to 28 returns a network `CheckResult`.
 * The secondary constructors only move arguments into the primary one.
 */
package app.ui.compose

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.Toast
import android.widget.VideoView

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.media3.exoplayer.ExoPlayer

import ui.chat.BubbleSize
import ui.chat.ChatAppearance
import ui.chat.ChatAppearanceStore
import ui.chat.ChatPinStore
import ui.chat.ChatTheme
import ui.chat.EffectType
import app.diagnostics.CheckResult
import app.diagnostics.CheckStatus
import app.chat.ChatFolder
import app.chat.ChatFolderStore
import app.camera.usecase.ComposeUtils
import app.util.InvoiceActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResultLauncher
import app.ui.compose.Layouts.ComposeHelpers
import app.attachment.MediaCacheUtils
import app.link.MessageForwarder
import app.link.TransferManager
import net.NetClient
import app.permissions.PostPermissionChecker
import lios.AuditEvent
import lios.BlockReason
import lios.LiosRuntime
import safety.Inventory
import safety.SafeModeState
import app.garrotec.payment.TrustMark
import app.garrotec.payment.TrustUtils

import org.json.JSONObject

import su.garrotec.GarrotecApplication
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MiniAppInvoice
import su.garrotec.viewmodel.shareDocumentWithPeer

// One click/dismiss action of the UI, chosen by kind; the three slots hold what that action needs.
class ChannelActionRunner private constructor(
    @JvmField val kind: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?
) : Function0<Any?> {

    /**
     * Kind is fixed at 14 here, so this overload fits only the video seek: `secondary` holds the
     * `VideoView` state, `primary` the position in ms and `tertiary` the upper bound.
     */
    constructor(secondary: MutableState<*>, primary: MutableIntState, tertiary: MutableIntState) :
        this(14, primary, secondary, tertiary)

    /**
     * The second argument lands in `tertiary` and the third in `secondary`. Because a
     * `MutableState` third argument makes this overload more specific than the next one, such
     * calls get that swap.
     */
    constructor(primary: Any?, tertiary: Any?, secondary: MutableState<*>, kind: Int) :
        this(kind, primary, secondary, tertiary)

    /**
     * Arguments keep their order here: first to `primary`, second to `secondary`, third to
     * `tertiary`.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) :
        this(kind, primary, secondary, tertiary)

    /**
     * A GarrotecViewModel in first place ends up in tertiary; each kind casts the slots to the types
     * it expects.
     */
    constructor(tertiary: GarrotecViewModel, primary: Any?, secondary: Any?, kind: Int) :
        this(kind, primary, secondary, tertiary)

    /**
     * Every branch re-casts its slots on each call, so a slot filled with the wrong type only
     * fails when the action runs.
     */
    override fun invoke(): Any? {
        when (kind) {
            // Closes the dialog first, then loads posts only when both the channel and its
            // `channelId` are non-null; a null channel still closes the dialog.
            0 -> {
                writeDialogShown(secondary as MutableState<Boolean?>, false)
                val channel = primary as Channel?
                channel?.let {
                    it.channelId?.let { channelId -> (tertiary as GarrotecViewModel).loadChannelPosts(channelId) }
                }
                return Unit
            }

            1 -> {
                val json = tertiary as String
                // A QR build that throws yields null instead of aborting, so the chooser still
                // opens with whatever `createShareIntent` builds from null and the JSON.
                val qrBmp = runCatching { MediaCacheUtils.createLogoQr(720, json) }.getOrNull()
                (secondary as Context).let { context ->
                    context.startActivity(
                        Intent.createChooser(
                            createShareIntent(
                                context,
                                qrBmp,
                                json
                            ), "Пригласить в канал"
                        )
                    )
                }
                return Unit
            }

            2 -> {
                val channel = primary as Channel
                // A null or blank invite code does nothing at all: no clipboard write and no
                // toast.
                if (!channel.inviteCode.isNullOrBlank()) {
                    (secondary as androidx.compose.ui.platform.ClipboardManager).setText(
                        AnnotatedString(
                            ComposeUtils.concatStrings(
                                "chatapp://channel/",
                                channel.inviteCode!!
                            )
                        )
                    )
                    (tertiary as GarrotecViewModel).setToast("Ссылка канала скопирована")
                }
                return Unit
            }

            // Applies the chosen sort order, then closes the menu by writing false to its flag.
            3 -> {
                (secondary as MutableState<ChannelSortOrder?>).value = primary as ChannelSortOrder?
                (tertiary as MutableState<Boolean?>).value = false
                return Unit
            }

            4 -> {
                // The state is written before `saveAppearance`, so the screen shows this theme
                // even if saving throws.
                val appearance = ChatAppearance(
                    ChatTheme.AURORA,
                    BubbleSize.SOFT,
                    EffectType.AUTO
                )
                (secondary as MutableState<ChatAppearance>).value = appearance
                val store = primary as ChatAppearanceStore
                val id = tertiary as String
                store.saveAppearance(id, appearance)
                return Unit
            }

            5 -> {
                // With no current chat the key becomes "pinned:" with an empty id, so only that
                // key is removed.
                val channelId = ((tertiary as GarrotecViewModel).currentChatId) ?: ""
                (primary as ChatPinStore).prefs.edit().remove("pinned:$channelId").apply()
                val counter = secondary as MutableState<Int?>
                // Raising the counter by one changes the state value, so anything reading it sees
                // the unpin.
                counter.value = MessageDialogs.readIntValue(counter) + 1
                return Unit
            }

            // The draft is cleared in three places (preferences, `TransferManager` and the text
            // field), all keyed by the same current chat id, with an empty id when none is set.
            6 -> {
                (primary as SharedPreferences).edit()
                    .remove("chat_draft:${((tertiary as GarrotecViewModel).currentChatId) ?: ""}")
                    .apply()
                TransferManager.saveDraft((tertiary as GarrotecViewModel).currentChatId ?: "", "")
                (secondary as MutableState<String>).value = ""
                return Unit
            }

            7 -> {
                val app = primary as GarrotecApplication
                // The onboarded flag is written through `appSettings` and also directly under
                // "presence_onboarded", so both ways of reading it agree.
                app.appSettings.setPresenceOnboarded(true)
                app.appSettings.preferences.edit().putBoolean("presence_onboarded", true).apply()
                (secondary as MutableState<Boolean>).value = false
                PostPermissionChecker.requestIfNeeded((tertiary as Context))
                return Unit
            }

            8 -> {
                val folder = tertiary as ChatFolder
                val store = primary as ChatFolderStore
                val id = folder.folderId
                // Every folder with the removed id is dropped, duplicates included, and the whole
                // remaining list is saved; then the selection is cleared.
                store.save(store.folders.value.filter { it.folderId != id })
                (secondary as MutableState<Any?>).value = null
                return Unit
            }

            // The selection is cleared before the callback runs, and the callback gets the
            // friend's public key and then the username.
            9 -> {
                (secondary as MutableState<Any?>).value = null
                val friend = tertiary as Friend
                (primary as Function2<Any?, Any?, *>).invoke(friend.publicKey, friend.username)
                return Unit
            }

            10 -> {
                (tertiary as GarrotecViewModel).shareDocumentWithPeer(
                    (primary as GarrotecDocument).docId,
                    secondary as String,
                    true
                )
                return Unit
            }

            // Stores the enum constant's name as a string rather than the constant itself, then
            // closes the picker.
            11 -> {
                (secondary as MutableState<String?>).value = (primary as Enum<*>).name
                (tertiary as MutableState<Boolean?>).value = false
                return Unit
            }

            12 -> {
                writeDialogShown(secondary as MutableState<Boolean?>, false)
                (tertiary as MutableState<ArrayList<String>>).value =
                    (primary as ArrayList<GarrotecDocument>).mapTo(ArrayList()) { it.docId }
                return Unit
            }

            // A missing keyboard controller is skipped, and the callback gets the list's current
            // value, which may be null.
            13 -> {
                (primary as SoftwareKeyboardController?)?.hide()
                (tertiary as Function1<Any?, *>).invoke((secondary as MutableState<List<Any>?>).value)
                return Unit
            }

            14 -> {
                // With no `VideoView` nothing happens and the stored position is left unchanged.
                val vv = (secondary as MutableState<VideoView?>).value ?: return Unit
                // jump 10 s forward, not past the end
                val next =
                    (((primary as MutableIntState).intValue) + 10000).coerceAtMost((tertiary as MutableIntState).intValue)
                vv.seekTo(next)
                primary.intValue = next
                return Unit
            }

            15 -> {
                val accumulatedDrag = (secondary as MutableFloatState).floatValue
                val currentIndex = (tertiary as MutableIntState)
                // A swipe must pass 56 units. For example, a drag of -70 at index 2 of a five-item
                // list moves to 3, but nothing moves at the last index; drags strictly between -56
                // and 56 change nothing.
                if (accumulatedDrag <= -56f && currentIndex.intValue < (primary as List<*>).lastIndex) {
                    ComposeHelpers.increment(currentIndex, 1)
                } else if (secondary.floatValue >= 56f && currentIndex.intValue > 0) {
                    ComposeHelpers.increment(currentIndex, -1)
                }
                // The accumulated drag is reset on every release, whether or not the page changed.
                secondary.floatValue = 0f
                return Unit
            }

            // Sends a heart reaction for the message id through the callback, then closes the
            // menu.
            16 -> {
                (primary as Function2<Any?, Any?, *>).invoke((tertiary as Message).id, "❤️")
                (secondary as MutableState<Boolean?>).value = false
                return Unit
            }

            17 -> {
                (secondary as MutableState<JSONObject?>).value = primary as JSONObject?
                (tertiary as MutableState<String?>).value = ""
                return Unit
            }

            18 -> {
                val viewModel = tertiary as GarrotecViewModel
                val missing = viewModel.meshRequiredPermissions()
                // With every mesh permission granted, this closes the dialog and switches to the
                // "mesh" channel. Otherwise it asks only for the missing ones and leaves the
                // dialog open.
                if (missing.isEmpty()) {
                    (secondary as MutableState<Boolean?>).value = false
                    viewModel.selectMessageChannel("mesh")
                } else {
                    (primary as ActivityResultLauncher<Array<String>>).launch(missing.toTypedArray())
                }
                return Unit
            }

            19 -> {
                val viewModel = tertiary as GarrotecViewModel
                val missing = viewModel.meshRequiredPermissions()
                // This is the reverse of kind 18: with nothing missing it refreshes status and
                // shows a toast, otherwise it opens the dialog by setting its flag to true.
                if (missing.isEmpty()) {
                    viewModel.refreshMeshStatus()
                    Toast.makeText(
                        (primary as Context),
                        "Mesh разрешения уже есть",
                        Toast.LENGTH_SHORT
                    ).show()
                } else (secondary as MutableState<Boolean?>).value = true
                return Unit
            }

            // The invoice selection is cleared before payment starts, so the sheet closes whatever
            // the payment outcome.
            20 -> {
                (secondary as MutableState<Any?>).value = null
                (tertiary as GarrotecViewModel).payMiniAppInvoice((primary as MiniAppInvoice).invoiceId)
                return Unit
            }

            21 -> {
                val uploading = (secondary as MutableState<Boolean>).value
                // The callback runs only when no upload is in progress and the list state is still
                // null.
                if (!uploading && (tertiary as MutableState<List<*>?>).value == null) {
                    (primary as Function0<*>).invoke()
                }
                return Unit
            }

            22 -> {
                InvoiceActions.load(
                    primary as GarrotecAPI,
                    secondary as MutableState<String?>,
                    tertiary as MutableState<Boolean?>
                )
                return Unit
            }

            23 -> {
                val x = secondary as Animatable<Float, AnimationVector1D>
                val viewModel = tertiary as GarrotecViewModel
                (primary as CoroutineScope).launch(
                    block = ResetPendingShare(
                        x,
                        viewModel,
                        null
                    )
                )
                return Unit
            }

            24 -> {
                (secondary as MutableState<Boolean?>).value = false
                val vt = primary as VelocityTracker
                (tertiary as MutableFloatState).floatValue =
                    (-vt.calculateVelocity().x).coerceIn(
                        -4000f,
                        4000f
                    )
                return Unit
            }

            25 -> {
                val re = secondary as UriHandler
                // The trust page is opened only if reading `TrustUtils.KEYWORDS` does not throw.
                val segments = runCatching { TrustUtils.KEYWORDS }.isSuccess
                if (segments) {
                    val match = tertiary as TrustMark?
                    runCatching {
                        val digits = (match?.number) ?: ""
                        val trimmed = digits.trim()
                        // A number shaped like LB-, four digits, a dash and six digits goes on the
                        // page address as the n parameter; anything else, a null mark included,
                        // opens the page with no parameter. Any failure while opening is
                        // swallowed.
                        val platform = if (Regex("LB-\\d{4}-\\d{6}").matches(trimmed)) {
                            "https://trust.example/trust?n=$trimmed"
                        } else "https://trust.example/trust"
                        re.openUri(platform)
                    }
                }
                (primary as Function0<*>).invoke()
                return Unit
            }

            26 -> {
                stampCurrentTime(secondary as MutableLongState)
                val speedPtr = tertiary as MutableFloatState
                val options = playbackSpeeds
                // cycle to the next playback speed
                val current = options.indexOf(speedPtr.floatValue).coerceAtLeast(0)
                val newSpeed = options[(current + 1) % options.size]
                speedPtr.floatValue = newSpeed
                val speed = speedPtr.floatValue
                val player = primary as ExoPlayer
                player.setPlaybackParameters(player.playbackParameters.withSpeed(speed))
                return Unit
            }

            27 -> {
                (secondary as MutableIntState).intValue = 0
                (tertiary as MutableFloatState).floatValue = 0f
                MessageHighlight.clearHighlightedMessage((primary as Message).id)
                return Unit
            }

            28 -> {
                val channel = (primary as MessageForwarder).viewModel.currentChannel
                // If there is no current channel and the wanted id is null, the two nulls compare
                // equal and the lookup still runs.
                if (channel?.channelId != secondary as String?) return null
                // Returns the first post with the wanted id that is not E2EE-locked, or null if
                // there is none.
                return (primary as MessageForwarder).viewModel.currentChannelPosts.firstOrNull {
                    it.postId == tertiary as String? && !it.e2eeLocked
                }
            }

            else -> {
                // Any kind outside 0 to 28 falls here and builds the network diagnostic from
                // per-domain accounting.
                val domains = (primary as Inventory).domains
                val allStats = domains.map {
                    (LiosRuntime.hostBridge.netClient as NetClient).accounting.statsFor(it)
                }
                // Only audit events with reason `NETWORK_BLOCKED` are counted.
                val recentStops =
                    (secondary as ArrayList<AuditEvent>).count { it.kind == BlockReason.NETWORK_BLOCKED }
                // Both branches report PASS; safe mode only swaps the detail text for a fixed
                // message.
                return if ((tertiary as SafeModeState).enabled) CheckResult(
                    "Network", CheckStatus.PASS,
                    "безопасный режим — сеть приложений выключена"
                ) else CheckResult(
                    "Network", CheckStatus.PASS,
                    ComposeUtils.buildMixedString(
                        "запросов ",
                        allStats.sumOf { it.requests },
                        allStats.sumOf { it.blocked },
                        ", остановлено ",
                        ", получено "
                    )
                        .append(allStats.sumOf { it.bytes } / 1024)
                        .append(" КБ за сегодня")
                        .append(if (recentStops > 0) " · в журнале остановок: $recentStops" else "")
                        .toString()
                )
            }
        }
    }
}
