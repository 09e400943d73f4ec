package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * Click action that writes into the captured state(s); [kind] picks the write.
 * 0: open request on (ChatScreenContent7), or back from VERIFY to WRITE when the state holds a
 *    [BackupPhase] (KeyBackupDialogBody);
 * 1: trust dialog off; 2: trust details on; 3: trust details off (ChatScreenContent7);
 * 11: an empty channel section's «Открыть» shows all posts again (ChannelScreenLambda 3; guess: what it opens);
 * 15: the folder search button toggles the search field; closing it clears the query (DocsGlassHeaderContent);
 * 18: the plain-shared documents dialog's «Не сейчас» closes it (DocsPlainSharedBanner, app.ui.ComposeLambda kind 5).
 */
class StateAction(
    private val kind: Int,
    private val state: MutableState<*>,
    private val second: MutableState<*>? = null,
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val target = state as MutableState<Any?>
        when (kind) {
            0 -> target.value = if (target.value is BackupPhase) BackupPhase.WRITE else true
            1 -> target.value = false
            2 -> target.value = true
            // Toggles: closes the trust details (ChatScreenContent7) and opens a channel's request form (ChannelScreenLambda 2).
            3 -> target.value = target.value != true
            11 -> target.value = app.channelpost.ChannelFilter.ALL
            15 -> {
                val open = target.value != true
                target.value = open
                if (!open) (second as MutableState<Any?>?)?.value = ""
            }
            18 -> target.value = false
            else -> throw IllegalArgumentException("StateAction: unknown kind $kind")
        }
    }
}
