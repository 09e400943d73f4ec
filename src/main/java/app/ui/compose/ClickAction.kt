/*
 * Bundles three click handlers into one Function0, and the integer mode chooses which one runs.
 * Each secondary constructor maps one screen's arguments onto the shared generic fields, and each
 * branch casts those fields back to the types its constructor stored. Mode 0 starts a key backup,
 * either through a file-save launcher or by passing the recovery words to the view model. Mode 1
 * toggles a friend's public key in the set for the current audience mode. Mode 2 opens a password
 * dialog or starts recovery-code creation.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.prefs.EncryptedPrefs
import app.sorting.AudienceMode
import pelvivel.ActionResultHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import su.garrotec.viewmodel.GarrotecViewModel

// Click handler shared by three screens; [mode] selects which action runs.
class ClickAction constructor(
    private val mode: Int,
    private val flag: Boolean,
    private val target: Any?,
    private val owner: Any?,
    private val extra: Any?,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>
) : Function0<Unit> {

    /**
     * For mode 1, target holds the friend, owner holds the Context and extra holds the third-mode
     * set. The three states are the audience mode, the close-friend set and the second-mode set.
     * Since flag is selected, clicking a selected friend removes the key and clicking an
     * unselected one adds it.
     */
    constructor(
        friend: StoryAudienceFriend,
        selected: Boolean,
        context: Context,
        audienceMode: MutableState<Any?>,
        closeFriendPks: MutableState<Any?>,
        modeTwoPks: MutableState<Any?>,
        modeThreePks: MutableState<Any?>
    ) : this(
        1,
        selected,
        friend,
        context,
        modeThreePks,
        audienceMode,
        closeFriendPks,
        modeTwoPks
    )

    /**
     * For mode 0, flag is canSave. firstState receives the backup phase, secondState chooses
     * between file and view model, and thirdState holds the recovery word list.
     */
    constructor(
        canSave: Boolean,
        launcher: ActivityLauncher<String>,
        viewModel: GarrotecViewModel,
        onBackupResult: Function2<*, *, *>,
        operationStatus: MutableState<Any?>,
        saveToFile: MutableState<Any?>,
        recoveryWords: MutableState<Any?>
    ) : this(
        0,
        canSave,
        launcher,
        viewModel,
        onBackupResult,
        operationStatus,
        saveToFile,
        recoveryWords
    )

    /**
     * For mode 2, firstState is the password-dialog flag, secondState the in-progress flag and
     * thirdState the message. target is the recovery-code callback and extra is the result state.
     */
    constructor(
        requireConfirm: Boolean,
        viewModel: GarrotecViewModel,
        showPasswordDialog: MutableState<Any?>,
        inProgress: MutableState<Any?>,
        message: MutableState<Any?>,
        onShowRecoveryCodes: Function0<*>,
        recoveryCodeResult: MutableState<Any?>
    ) : this(
        2,
        requireConfirm,
        onShowRecoveryCodes,
        viewModel,
        recoveryCodeResult,
        showPasswordDialog,
        inProgress,
        message
    )

    override fun invoke() {
        when (mode) {
            0 -> {
                if (flag) {
                    firstState.value = BackupPhase.ENCODING
                    // The safe cast with == true treats a null or non-Boolean value as false, so
                    // that case takes the view model path.
                    if (secondState.value as? Boolean == true) {
                        // The file name carries the current date as yyyyMMdd in the US locale, for
                        // example garrotec-key-20240131.lbk.
                        val fileName = "garrotec-key-${SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())}.lbk"
                        (target as ActivityLauncher<String>).launch(fileName)
                    } else {
                        // The words are joined with single spaces, so ["alpha", "beta"] becomes
                        // "alpha beta". Any value that is not a List makes the cast throw.
                        val body = (thirdState.value as List<*>).joinToString(" ")
                        (owner as GarrotecViewModel).backupIdentityKey(body, extra as Function2<*, *, *>)
                    }
                }
            }
            1 -> {
                val friend = target as StoryAudienceFriend
                // Each audience mode toggles the friend in its own set; the first mode has none.
                when ((firstState.value as AudienceMode).ordinal) {
                    0 -> Unit
                    1 -> {
                        val pk = friend.publicKey
                        val current = secondState.value as Set<String>
                        // Set plus and minus build a new set, so the state always gets a new
                        // instance. Removing a key that is absent, or adding one already present,
                        // leaves the contents unchanged.
                        secondState.value = if (flag) current - pk else current + pk
                        val pks = secondState.value as Set<String>
                        // Only this mode persists its set. runCatching discards any failure from
                        // the secure-prefs write, so the in-memory toggle remains even when saving
                        // fails.
                        runCatching {
                            EncryptedPrefs.securePrefs(owner as Context).edit()
                                .putStringSet("story_close_friends_v1", pks.toSet())
                                .apply()
                        }
                    }
                    2 -> {
                        val pk = friend.publicKey
                        val current = thirdState.value as Set<String>
                        thirdState.value = if (flag) current - pk else current + pk
                    }
                    3 -> {
                        val pk = friend.publicKey
                        val state = extra as MutableState<Any?>
                        val current = state.value as Set<String>
                        state.value = if (flag) current - pk else current + pk
                    }
                }
            }
            else -> {
                // If confirmation is required and the dialog is not yet shown, the click only
                // opens the dialog. In every other case the click sets in-progress, clears the
                // message and requests recovery codes.
                if (flag && !(firstState.value as Boolean)) {
                    firstState.value = true
                } else {
                    secondState.value = true
                    thirdState.value = ""
                    // The handler receives the callback and the same state holders, so the view
                    // model's result can update the progress, dialog, result and message states.
                    val handler = ActionResultHandler(
                        target as Function0<*>,
                        secondState,
                        firstState,
                        extra as MutableState<Any?>,
                        thirdState,
                        3
                    )
                    (owner as GarrotecViewModel).createRecoveryCodes(handler)
                }
            }
        }
    }

}
