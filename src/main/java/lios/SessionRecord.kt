/*
 * Read-only fields for one session: ids, chat, timestamps, state bytes, hash.
 */
package lios

class SessionRecord(val sessionId: String, val appId: String, val publisher: String, val createdAt: Long, val updatedAt: Long, val chatId: String, val chatTitle: String, val state: ByteArray, val stateHash: String)
