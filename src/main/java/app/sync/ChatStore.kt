/*
 * Keeps chat app state, drafts, media, pins and settings as typed entries in a SyncJournal, keyed
 * by storage paths. Every method takes `lock` before touching `engine`. Mutators read the current
 * entry first and return early when nothing would change; after a real write or delete they call
 * `syncer?.sendHello(false)`. Incoming sync messages go through `applySyncUpdate`, which detects
 * change by entry count or by an awaited blob arriving, then fires `onChange` once the lock is
 * released.
 */
package app.sync

import app.util.MessageJsonCodec
import android.content.Context
import app.link.ModuleFactory
import app.link.TransferManager
import org.json.JSONObject

class ChatStore(val engine: SyncJournal) {
    val lock = Any()

    var syncer: SyncSession? = null

    @Volatile
    var onChange: (() -> Unit)? = null

    /**
     * Builds a new list on each read; entries that AppStateCodec cannot decode are dropped.
     */
    val items: ArrayList<AppState>
        get() = synchronized(lock) {
            ArrayList(engine.entriesOfKind(EntryKind.APP_STATE).mapNotNull { AppStateCodec.fromJson(it) })
        }

    fun save(item: AppState) {
        // Values over MAX_TEXT are ignored silently, with no error and no sync.
        if (item.value.length > MAX_TEXT) return
        synchronized(lock) {
            val key = AppStateCodec.storagePath(item.appId, item.key)

            val before = engine.entryFor(key)?.let { AppStateCodec.fromJson(it) }
            if (before != item) {
                // The "app:" scope feeds RetentionRules.retains, which drops a scoped entry whose
                // scope is not in a non-empty `scopes` set.
                engine.put(EntryKind.APP_STATE, key, AppStateCodec.toJson(item), scope = "app:" + item.appId)

                syncer?.sendHello(false)
            }
        }
    }

    fun getDrafts(): LinkedHashMap<String, String> {
        return synchronized(lock) {

            // Only the device's own draft keys, those without '~', give chat ids; each chat's text
            // is then merged by getDraftText.
            val own = engine.currentState()
                .filter { (key, entry) -> entry.kind == EntryKind.DRAFT && !key.contains('~') }.values
                .mapNotNull { MessageJsonCodec.decodeMessage(it) }
            LinkedHashMap(own.associate { (chat, _) -> chat to getDraftText(chat) })
        }
    }

    fun getDraftText(pk: String): String {
        return synchronized(lock) {

            val mine = engine.entryFor(SettingKeys.draftId(pk))
                ?.let { MessageJsonCodec.decodeMessage(it) }?.second
            (listOf(mine.orEmpty()) + getDraftTexts(pk)).filter { it.isNotBlank() }.distinct().joinToString("\n⟷\n")
        }
    }

    fun getDraftTexts(pk: String): ArrayList<String> {
        return synchronized(lock) {
            val prefix = SettingKeys.draftId(pk) + "~"
            ArrayList(
                engine.currentState()
                    .filterKeys { it.startsWith(prefix) }.values
                    .mapNotNull { MessageJsonCodec.decodeMessage(it)?.second },
            )
        }
    }

    fun saveDraft(pk: String, text: String) {
        if (pk.isBlank()) return
        synchronized(lock) {
            val key = SettingKeys.draftId(pk)
            // Input is cut to 16384 characters before any comparison.
            val clean = text.take(16384)

            // `ours` is the merged text including variants, so the skip below only fires when the
            // new text equals that whole merge.
            val ours = getDraftText(pk).ifEmpty { null }
            if (clean.isBlank() && ours == null) return

            if (clean.isBlank()) {
                engine.delete(EntryKind.DRAFT, key)
            } else {
                // A conflicted key is never skipped, even with unchanged text, so putDraft always
                // runs for it.
                if (clean == ours && engine.conflicts()[key] == null) return
                if (engine.conflicts()[key] != null) {
                    engine.putDraft(key, MessageJsonCodec.encodeMessage(pk, clean))
                } else {
                    engine.put(EntryKind.DRAFT, key, MessageJsonCodec.encodeMessage(pk, clean))
                }
            }
            syncer?.sendHello(false)
        }
    }

    val media: ArrayList<MediaItem>
        get() = synchronized(lock) {
            // Only "media/" keys of a media kind that carry a blob ref are listed, oldest first;
            // the last MediaItem field tells whether the bytes are stored locally.
            val blobs = engine.currentState().filterKeys { it.startsWith("media/") }.values
                .filter { it.kind in MEDIA_KINDS && it.blob != null }
            ArrayList(
                blobs
                    .sortedWith(compareBy<SyncEntry> { it.timestamp })
                    .map { MediaItem(it.objectId, it.kind, it.blob!!, it.timestamp, engine.hasBlob(it.blob!!.hash)) })
        }

    fun addMedia(kind: EntryKind, name: String, mime: String, bytes: ByteArray) {
        require(kind in MEDIA_KINDS) { "в медиатеке — фото, видео и документы" }
        require(bytes.size in 1..MAX_MEDIA_BYTES) { "файл больше 64 МБ" }
        val sha = digestHex(bytes)
        val ref = Attachment(sha, bytes.size.toLong(), name.take(120), mime.take(80))
        synchronized(lock) {
            // The key comes from the first 32 hex characters of the SHA-256, so identical bytes
            // share one entry whatever their name or kind.
            val key = "media/" + sha.take(32)

            val existing = engine.entryFor(key)
            if (existing == null) {
                // A media entry has no text payload; the ref and the bytes go to the journal
                // together.
                engine.put(kind, key, null, ref, bytes)

                syncer?.sendHello(false)
            } else {
                // The same bytes fill the entry's blob when it is missing here; no new revision is
                // written.
                if (existing.blob!!.hash == sha && !engine.hasBlob(sha)) engine.writeBlob(sha, bytes)
            }
        }
    }

    fun hasMedia(id: String): Boolean {
        return synchronized(lock) {

            // Returns true when the bytes are local or a fetch has been requested through the
            // syncer; it returns false when the entry or its ref is missing, or when no syncer
            // exists.
            val entry = engine.entryFor(id) ?: return@synchronized false
            val ref = entry.blob ?: return@synchronized false
            if (engine.hasBlob(ref.hash)) return@synchronized true
            val sy = syncer ?: return@synchronized false
            sy.requestRef(ref)
            true
        }
    }

    fun remove(id: String) {
        synchronized(lock) {

            val entry = engine.entryFor(id) ?: return
            engine.delete(entry.kind, id)
            // cleanupBlobs runs after the delete so the removed entry's blob can be collected.
            engine.cleanupBlobs()

            syncer?.sendHello(false)
        }
    }

    fun applySyncUpdate(m: JSONObject) {
        var changed = false
        synchronized(lock) {
            // Without a syncer the message is dropped and onChange is not fired.
            val sy = syncer ?: return
            val before = engine.entries.size
            // The hash is noted before handling only for a "blob" op whose bytes are missing, so
            // their arrival counts as a change even though the entry count stays the same.
            val awaited = if (m.optString("op") == "blob" && !engine.hasBlob(m.optString("hash"))) m.optString("hash") else null
            sy.handleMessage(m)
            changed = engine.entries.size != before || (awaited != null && engine.hasBlob(awaited))
            if (engine.entries.size != before) engine.cleanupBlobs()
            if (m.optString("op") in setOf("done", "sent") && sy.helloSent) {
                engine.entries.size
                engine.digest(EntryKind.entries.toSet()) { true }.take(8)
            }
        }
        // Runs outside the lock, so a listener may call back into the store.
        if (changed) onChange?.invoke()
    }

    fun setRetention(photos: String, videos: String, documents: String) {
        synchronized(lock) {
            // parseRules keeps only keys that are EntryKind codes with values matching
            // DURATION_PATTERN; a kind left out falls back to "all", and with no "chats" key,
            // scopes stay empty.
            engine.policy = parseRules(
                JSONObject().put("photos", photos).put("videos", videos).put("documents", documents),
            )

            syncer?.sendHello(false)
        }
    }

    fun setPinned(pk: String, pinned: Boolean) {
        if (pk.isBlank()) return
        synchronized(lock) {
            val key = SettingKeys.pinId(pk)
            // Returns early when the pin state already matches the request.
            if (pinned == (engine.entryFor(key) != null)) return

            if (pinned) {
                engine.put(EntryKind.PINNED, key, JSONObject().put("pk", pk).toString())
            } else {
                engine.delete(EntryKind.PINNED, key)
            }

            syncer?.sendHello(false)
        }
    }

    fun setSetting(name: String, value: String) {
        // A bad name throws, while an oversize value returns silently.
        require(SettingKeys.NAME_PATTERN.matches(name)) { "имя настройки: $name" }
        if (value.length > MAX_TEXT) return
        synchronized(lock) {
            val key = SettingKeys.settingKey(name)
            val existing = getSetting(name)
            if (value == existing) return
            // An empty value means delete, and deleting a setting that does not exist does
            // nothing.
            if (value.isEmpty() && existing == null) return

            if (value.isEmpty()) {
                engine.delete(EntryKind.SETTING, key)
            } else {
                engine.put(
                    EntryKind.SETTING, key,
                    JSONObject().put("name", name).put("value", value).toString(),
                )
            }

            syncer?.sendHello(false)
        }
    }

    fun getSetting(name: String): String? = synchronized(lock) {
        engine.entryFor(SettingKeys.settingKey(name))?.let { SettingKeys.parseSetting(it) }?.second
    }


    /**
     * Pins come oldest first; an entry is skipped when its payload is not valid JSON or its "pk"
     * does not map back to its own objectId.
     */
    fun getPinnedChats(): ArrayList<String> = synchronized(lock) {
        ArrayList(
            engine.entriesOfKind(EntryKind.PINNED).sortedBy { it.timestamp }
                .mapNotNull { entry -> runCatching { JSONObject(entry.payload!!).getString("pk") }.getOrNull()
                    ?.takeIf { entry.objectId == SettingKeys.pinId(it) }
                },
        )
    }

    companion object {
        /** A store over this device's journal, with the saved media policy applied (ModuleFactory 4). */
        fun getInstance(context: Context): ChatStore {
            TransferManager.init(context)
            return ModuleFactory(4).invoke() as ChatStore
        }

        val MEDIA_KINDS = setOf(EntryKind.PHOTO, EntryKind.VIDEO, EntryKind.FILE)

        private const val MAX_TEXT = 32_768
        private const val MAX_MEDIA_BYTES = 64 * 1024 * 1024
    }
}
