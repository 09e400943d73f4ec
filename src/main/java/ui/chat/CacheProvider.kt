/*
 * Returns one shared ChatPinStore, created at most once under a class lock with double-checked
 * null tests.
 */
package ui.chat

import android.content.Context

class CacheProvider {
    fun getCache(context: Context): ChatPinStore {
        return ChatPinStore.instance ?: synchronized(ChatPinStore::class.java) {
            ChatPinStore.instance ?: ChatPinStore(context).also { ChatPinStore.instance = it }
        }
    }
}
