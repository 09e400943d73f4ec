package app.util

import android.app.NotificationManager
import android.content.Context
import lios.LiosRuntime

/**
 * Drops what the relay keeps for the signed-in account's chats: the posts queued for apps, the
 * last sequence number seen per peer session and the app invite notifications.
 */
object ChatCacheResetter {
    fun reset(context: Context) {
        synchronized(LiosRuntime.pendingResults) { LiosRuntime.pendingResults.clear() }
        synchronized(LiosRuntime.pendingRequests) { LiosRuntime.pendingRequests.attachedUseCases.clear() }
        // Invite notifications carry the tag "live-app:<account>:<peer>:<app>".
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        runCatching {
            manager.activeNotifications
                .filter { it.tag?.startsWith("live-app:") == true }
                .forEach { manager.cancel(it.tag, it.id) }
        }
    }
}
