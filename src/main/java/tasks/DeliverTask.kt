package tasks

import app.link.TransferManager

/** Stores a chat's pinned mark ([pinned]) in the chat store, off the main thread; [flags] 1 is the only caller's. */
class DeliverTask(val chatId: String, val pinned: Boolean, val flags: Int) : Runnable {
    override fun run() {
        runCatching { TransferManager.getClient().setPinned(chatId, pinned) }
    }
}
