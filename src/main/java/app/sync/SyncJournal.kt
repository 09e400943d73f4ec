/*
 * Keeps a map of sync operations keyed by revision, loaded from shared preferences and rewritten
 * there as a JSON array after each change. Local writes and peer ingest add entries, clear the
 * cached projection, then persist. frontierByObject finds leaves by excluding every revision named
 * as a parent. currentState turns those leaves into the visible entries that digest, entryFor,
 * entriesOfKind and cleanupBlobs read. Blob bytes live in the media processor cache, keyed by
 * hash.
 */
package app.sync

import app.link.TransferManager
import app.media.MediaProcessor
import app.util.OpJsonParser
import java.io.File
import java.security.MessageDigest
import org.json.JSONArray

/**
 * Журнал операций синхронизации. [put] ссылается на текущие листья объекта
 * как на родителей.
 */
class SyncJournal(val deviceId: String, private val blobStore: MediaProcessor) {

    init {
        // deviceId must be 8 to 64 lowercase hex characters, because it becomes the device part of
        // every revision created here.
        require(deviceId.matches(Regex("^[0-9a-f]{8,64}$"))) { "deviceId — hex" }
    }

    val entries = LinkedHashMap<ChatLink, SyncEntry>()
    val clock: () -> Long = Clock.System::now
    private var revisionCounter = 0L
    // Кэш проекции [currentState]; сбрасывается при каждой записи в журнал.
    private var cachedState: LinkedHashMap<String, SyncEntry>? = null

    var policy: RetentionRules = RetentionRules()

    /**
     * This block relies on entries and revisionCounter already existing, since Kotlin runs
     * initializers in declaration order. A failure reading or parsing the stored array leaves the
     * journal empty, and objects the parser rejects are skipped.
     */
    init {
        runCatching {
            TransferManager.getPrefs().getString(PREF_JOURNAL, null)
        }.getOrNull()?.let { raw ->
            runCatching { JSONArray(raw) }.getOrNull()?.let { array ->
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { OpJsonParser.parse(it) }?.let { entries[it.revision] = it }
                }
            }
        }
        // The counter resumes from the highest counter among all loaded revisions, including other
        // devices', so new local revisions count past every loaded one.
        revisionCounter = entries.keys.maxOfOrNull { it.counter } ?: 0L
    }

    /**
     * Записывает PUT-операцию. Для DRAFT/DOCUMENT родитель — только последний
     * лист объекта, для остальных видов — до 16 последних листьев.
     */
    fun put(
        kind: EntryKind,
        objectId: String,
        payload: String? = null,
        blob: Attachment? = null,
        bytes: ByteArray? = null,
        scope: String = "",
    ): SyncEntry {
        // The limit applies to String.length, that is UTF-16 code units, not encoded bytes.
        require((payload?.length ?: 0) <= 65536) { "payload больше 64 КБ" }
        if (blob != null && bytes != null) {
            // Bytes are cached only when their digest matches the attachment hash. A blob passed
            // without bytes is recorded but nothing is cached.
            require(digestHex(bytes) == blob.hash) { "байты не сходятся с хэшем" }
            blobStore.writeCachedBytes(blob.hash, bytes)
        }
        // Example: the object's leaves are r3, r5 and r7. A DRAFT or DOCUMENT put lists only r7 as
        // parent, so r3 and r5 stay leaves and conflicts keeps reporting them. Any other kind
        // lists all three, capped at the last 16 in sorted order.
        val entry = SyncEntry(
            ChatLink(++revisionCounter, deviceId),
            objectId,
            kind,
            EntryOp.PUT,
            clock(),
            payload,
            blob,
            parents = frontierByObject()[objectId].orEmpty().map { it.revision }.sorted()
                .let { if (kind in mergeableKinds) listOfNotNull(it.lastOrNull()) else it.takeLast(16) },
            scope = scope,
        )
        entries[entry.revision] = entry
        cachedState = null
        persist()
        return entry
    }

    /** Записывает черновик: PUT вида DRAFT без вложения, родители — до 16 первых листьев. */
    fun putDraft(objectId: String, payload: String?) {
        require((payload?.length ?: 0) <= 65536) { "payload больше 64 КБ" }
        // Unlike put, this takes the first 16 leaves in sorted order. When there are at most 16
        // leaves, it supersedes all of them.
        val heads = frontierByObject()[objectId].orEmpty().map { it.revision }.sorted().take(16)
        val entry = SyncEntry(
            revision = ChatLink(++revisionCounter, deviceId),
            objectId = objectId, kind = EntryKind.DRAFT, op = EntryOp.PUT,
            timestamp = clock(), payload = payload, blob = null, parents = heads, scope = "",
        )
        entries[entry.revision] = entry
        cachedState = null
        persist()
    }

    /** Объекты DRAFT/DOCUMENT, у которых живых листьев несколько. */
    fun conflicts(): Map<String, List<SyncEntry>> = frontierByObject()
        .filterValues { it.size > 1 && it.any { e -> e.kind in mergeableKinds } }

    fun delete(kind: EntryKind, objectId: String) {
        // A delete adds a new leaf rather than removing anything. currentState hides the object
        // while this DELETE is its highest leaf.
        val entry = SyncEntry(
            ChatLink(++revisionCounter, deviceId),
            objectId, kind, EntryOp.DELETE, clock(), null, null,
            frontierByObject()[objectId].orEmpty().map { it.revision }.sorted().take(16),
            scope = "",
        )
        entries[entry.revision] = entry
        cachedState = null
        persist()
    }

    /**
     * One line per visible entry of the given kinds with a passing scope is hashed, in object-key
     * order. The result is the first 32 hex characters of the SHA-256.
     */
    fun digest(kinds: Set<EntryKind>, scope: (String) -> Boolean): String {
        val size = MessageDigest.getInstance("SHA-256")
        currentState().toSortedMap().forEach { (objectId, entry) ->
            if (entry.kind in kinds && scope(entry.scope)) {
                size.update("$objectId=${entry.revision.toJson()}:${entry.hash}\n".toByteArray())
            }
        }
        return size.digest().joinToString("") { "%02x".format(it) }.take(32)
    }

    fun entryFor(objectId: String): SyncEntry? = currentState()[objectId]

    /** Adds entries received from a peer; revisions already in the journal are skipped. */
    fun ingest(incoming: List<SyncEntry>) {
        var added = false
        for (entry in incoming) {
            if (entries.containsKey(entry.revision)) continue
            entries[entry.revision] = entry
            // A peer's counter moves ours forward, so our next revision sorts after what we have seen.
            if (entry.revision.counter > revisionCounter) revisionCounter = entry.revision.counter
            added = true
        }
        // Nothing is persisted when every incoming revision was already known.
        if (!added) return
        cachedState = null
        persist()
    }

    fun readBlob(hash: String): ByteArray? = blobStore.readCachedBytes(hash)

    fun writeBlob(hash: String, bytes: ByteArray) {
        blobStore.writeCachedBytes(hash, bytes)
    }

    fun hasBlob(hash: String): Boolean = blobStore.readCachedBytes(hash) != null

    /** Листья журнала (операции, на которые не ссылается ни одна другая), по объектам. */
    fun frontierByObject(): Map<String, List<SyncEntry>> {
        // A revision is superseded once any entry lists it as a parent, so an entry is a leaf only
        // while nothing references it.
        val superseded = entries.values.flatMap { it.parents }.toHashSet()
        return entries.values.filterNot { it.revision in superseded }.groupBy { it.objectId }
    }

    fun entriesOfKind(kind: EntryKind): List<SyncEntry> = currentState().values.filter { it.kind == kind }

    private fun persist() {
        // При переполнении удаляем самые старые операции, кроме листьев.
        if (entries.size > MAX_ENTRIES) {
            val frontier = frontierByObject().values.flatten().map { it.revision }.toSet()
            entries.values
                .filterNot { it.revision in frontier } // не удаляем листья
                .sortedBy { it.revision }
                .take(entries.size - MAX_ENTRIES)
                .forEach { entries.remove(it.revision) }
        }
        val raw = JSONArray(entries.values.map { it.toJson() }).toString()
        // The whole journal is rewritten on every change, and apply() writes asynchronously.
        TransferManager.getPrefs().edit().putString(PREF_JOURNAL, raw).apply()
    }

    /** Удаляет из кэша байты вложений, на которые не ссылается текущее состояние. */
    fun cleanupBlobs() {
        // Blobs referenced only by deleted or superseded entries count as unreferenced and are
        // deleted.
        val referenced = currentState().values.mapNotNull { it.blob?.hash }.toSet()
        val dir = File(File(TransferManager.appContext!!.noBackupFilesDir, "encrypted_media_cache_v2"), "sync")
        dir.mkdirs()

        val deadHashes = (dir.listFiles { f -> f.name.endsWith(".bin") } ?: emptyArray())
            .map { it.name.removeSuffix(".bin") }
            .filter { hash -> hash !in referenced }
        deadHashes.forEach { hash ->
            MediaProcessor.cacheFile(hash).delete()
        }
        deadHashes.size
    }

    /**
     * Проекция журнала: последний PUT каждого объекта; для DRAFT/DOCUMENT
     * прочие живые листья добавляются под ключом `id~rev`.
     */
    fun currentState(): Map<String, SyncEntry> {
        cachedState?.let { return it }
        val result = LinkedHashMap<String, SyncEntry>()
        frontierByObject().toSortedMap().forEach { (objectId, heads) ->
            val ordered = heads.sortedBy { it.revision }
            val head = ordered.last()
            // When the highest leaf is a DELETE, the object gets no plain key. Older PUT leaves of
            // a mergeable kind still appear under id~rev keys.
            if (head.op == EntryOp.PUT) result[objectId] = head
            if (ordered.size > 1 && head.kind in mergeableKinds) {
                ordered.dropLast(1).filter { it.op == EntryOp.PUT }.forEach { e ->
                    result["$objectId~${e.revision.toJson()}"] = e
                }
            }
        }
        // The cached map is returned as is until the next write or ingest clears it.
        cachedState = result
        return result
    }
    companion object {
        private const val PREF_JOURNAL = "sync:journal"
        const val MAX_ENTRIES = 20_000
        private val mergeableKinds = setOf(EntryKind.DRAFT, EntryKind.DOCUMENT)

    }
}
