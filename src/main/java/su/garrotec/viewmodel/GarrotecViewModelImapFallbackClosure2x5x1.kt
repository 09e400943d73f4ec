package su.garrotec.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.chat.sync.ImapPacket

/** Обработка IMAP-пакетов */
internal class GarrotecViewModelImapFallbackClosure2x5x1(
    private val viewModel: GarrotecViewModel
) : suspend (ImapPacket) -> Boolean {
    /**
     * Switches to the main dispatcher so the view model's state is only touched there; immediate
     * skips redispatch when already on main.
     */
    override suspend fun invoke(pkt: ImapPacket): Boolean {
        // The inbox is polled from sign-in on, before the friends list brings their keys, so the
        // sender's key is looked up here, off the main thread (asked of the server when not known).
        val peerKey = viewModel.cryptoPubkeyForUser(pkt.fromPk)
        return withContext(Dispatchers.Main.immediate) { viewModel.handleImapIncoming(pkt, peerKey) }
    }
}
