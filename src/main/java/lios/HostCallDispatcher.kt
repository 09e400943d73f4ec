/*
 * Implements the host functions that a sandboxed module instance can call, with one dispatcher
 * object per function chosen by the integer kind. Each call casts the raw arguments to a LongArray
 * of pointer and length pairs and reads strings or bytes from the instance's memory through
 * SandboxSession helpers. It then acts on the session's document store, key-value storage, room
 * model or host service. It answers with a one-element LongArray holding a status or length, or
 * with null. Calls that change the room run runtime.flushPending after they succeed, and calls
 * that persist data send a numbered message to the host's CellService. State shared between calls
 * lives on the SandboxSession: pacing counters, pendingReplies, the storage map and the image.
 */
package lios

import android.os.ParcelFileDescriptor
import com.dylibso.chicory.runtime.Instance
import app.emoji2.BoardDigest
import org.json.JSONArray
import org.json.JSONObject
import app.sync2.EventType
import app.sync2.RoomEvent
import app.sync2.RoomState
import app.sync2.Stamp
import app.sync2.SyncSession

/** The host calls are built under this name (see SandboxSession's import table). */
typealias HostCall = HostCallDispatcher

// One host function exposed to the sandboxed module; [kind] selects which one.
// Each call gets the module instance and its raw arguments and answers with a
// status/length array, or null for calls without a result.
class HostCallDispatcher(val runtime: SandboxSession, val kind: Int) : (Any?, Any?) -> Any? {
    /**
     * inst must be a chicory Instance and args a LongArray, or the casts throw ClassCastException.
     * Kinds 0 to 28 are matched explicitly, and any other kind falls through to the
     * directory-listing branch at the end.
     */
    override operator fun invoke(inst: Any?, args: Any?): Any? {
        val instance = inst as Instance
        val a = args as LongArray
        val fs = runtime.documentStore
        return when (kind) {
            // Writes a[2..3] bytes to the path in a[0..1]. Result codes are -3 for an unparsable
            // path, -2 for a non-writable area, -5 when a new entry would exceed maxEntries, -1
            // when over quota and 0 on success. Only a name missing from the chosen store is
            // checked against maxEntries, so overwriting an existing file never yields -5.
            27 -> {
                val path = SandboxSession.readString(instance, a[0], a[1])
                val bytes = SandboxSession.readBytes(instance, a[2], a[3])
                val parsed = FileStore.parse(path)
                val code: Int = when {
                    parsed == null -> -3
                    !parsed.first.writable -> -2
                    else -> {
                        val (s, name) = parsed
                        val store = if (s == StorageArea.DATA) fs.dataFiles else fs.cacheFiles
                        // a new file must not exceed the shared file count
                        if (!store.containsKey(name) && fs.dataFiles.size + fs.cacheFiles.size >= fs.maxEntries) {
                            -5
                        } else when (s) {
                            StorageArea.DATA -> {
                                // The old file's size is swapped for the new one. Example:
                                // sharedUsage 400 and dataBytes 500 give 900; replacing a 100-byte
                                // file with 150 bytes yields 950, which is compared to
                                // dataQuotaBytes.
                                val used = fs.sharedUsage() + fs.dataBytes()
                                val old = fs.dataFiles[name]
                                val newUsed = used - (old?.size ?: 0) + bytes.size
                                when {
                                    newUsed > fs.dataQuotaBytes -> -1
                                    else -> {
                                        // The store is updated before the host is told, so a later
                                        // read in this session sees the new bytes even while the
                                        // mirror is still streaming.
                                        fs.dataFiles[name] = bytes
                                        val sesh = runtime.host
                                        // A pipe carries the bytes to the host: the thread fills
                                        // the write end, and AutoCloseOutputStream closes it
                                        // afterwards so the reader sees end of stream. The read
                                        // end travels inside message 108.
                                        val mirror = ParcelFileDescriptor.createPipe()
                                        Thread {
                                            ParcelFileDescriptor.AutoCloseOutputStream(mirror[1]).use { it.write(bytes) }
                                        }.start()
                                        (sesh.service as CellService).send(108) { putString("path", name); putParcelable("bytes", mirror[0]) }
                                        // After send has parcelled the read end, the local copy of
                                        // that descriptor is closed. The host keeps its own copy.
                                        mirror[0].close()
                                        0
                                    }
                                }
                            }
                            StorageArea.CACHE -> {
                                // Cache writes are checked against cacheBytes alone, without
                                // sharedUsage, and the limit is dataQuotaTotal. No host message is
                                // sent for this area.
                                val usedTotal = fs.cacheBytes()
                                val old = fs.cacheFiles[name]
                                val newUsed = usedTotal - (old?.size ?: 0) + bytes.size
                                when {
                                    newUsed > fs.dataQuotaTotal -> -1
                                    else -> {
                                        fs.cacheFiles[name] = bytes
                                        0
                                    }
                                }
                            }
                            else -> -2
                        }
                    }
                }
                longArrayOf(code.toLong())
            }
            // Deletes the file at a[0..1]. It uses the same -3 and -2 checks as a write and
            // returns -4 when the name is absent. Only data deletions are reported to the host, as
            // message 109.
            28 -> {
                val path = SandboxSession.readString(instance, a[0], a[1])
                val parsed = FileStore.parse(path)
                val code: Int = when {
                    parsed == null -> -3
                    !parsed.first.writable -> -2
                    else -> {
                        val (s, name) = parsed
                        when (s) {
                            StorageArea.DATA -> {
                                if (fs.dataFiles.remove(name) == null) -4
                                else {
                                    val sesh = runtime.host
                                    (sesh.service as CellService).send(109, BundleWriter(name, 0))
                                    0
                                }
                            }
                            StorageArea.CACHE -> if (fs.cacheFiles.remove(name) == null) -4 else 0
                            else -> -2
                        }
                    }
                }
                longArrayOf(code.toLong())
            }
            // Copies the whole content stored at the a[0..1] path into the module buffer at
            // a[2..3]. The result is whatever writeBytes reports.
            26 -> longArrayOf(
                SandboxSession.writeBytes(
                    instance,
                    fs[SandboxSession.readString(instance, a[0], a[1])],
                    a[2],
                    a[3]
                )
            )
            // Returns the stored size in bytes, or -1 when the path has no entry. The module can
            // use this to size a buffer before calling kind 26.
            25 -> {
                val data = fs[SandboxSession.readString(instance, a[0], a[1])]
                longArrayOf(data?.size?.toLong() ?: -1L)
            }
            24 -> {
                val name = SandboxSession.readString(instance, a[0], a[1])
                // Any name maps into the app/ area. For example, "assets/x", "app/x", "x" and
                // "app/assets/x" all become "app/x", because app/ is stripped before assets/.
                val path = "app/" + name.removePrefix("app/").removePrefix("assets/")
                longArrayOf(
                    SandboxSession.writeBytes(
                        instance,
                        fs[path],
                        a[2],
                        a[3]
                    )
                )
            }
            23 -> {
                val name = SandboxSession.readString(instance, a[0], a[1])
                val path = "app/" + name.removePrefix("app/").removePrefix("assets/")
                val data = fs[path]
                longArrayOf(data?.size?.toLong() ?: -1L)
            }
            // Sends a capability request to the host. An armed timer counts as one task. With max
            // 4, active 3 and a timer armed, 3+1 >= 4, so the call is refused with -1.
            22 -> {
                val pacing = runtime.pacing
                if (pacing.active + (if (pacing.armed) 1 else 0) >= pacing.max) {
                    runtime.host.log("Слишком много задач сразу (${runtime.pacing.max}) — просьба не отправлена")
                    longArrayOf(-1L)
                } else {
                    // active is raised before the id is handed out. The id returned here is the
                    // value the module can use to match the host's reply.
                    pacing.active++
                    val id = runtime.nextRequestId++
                    val capability = SandboxSession.readString(instance, a[0], a[1]).take(64)
                    val argument = SandboxSession.readString(instance, a[2], a[3])
                    (runtime.host.service as CellService).send(104) {
                        putInt("id", id); putString("cap", capability); putString("arg", argument)
                    }
                    longArrayOf(id.toLong())
                }
            }
            // Stores a string value under a key truncated to 64 characters, mirroring it to the
            // host as message 105. Sizes are counted in characters, not bytes, and data file bytes
            // share the same storageLimit.
            21 -> {
                val name = SandboxSession.readString(instance, a[0], a[1]).take(64)
                val content = SandboxSession.readString(instance, a[2], a[3])
                val sesh = runtime
                val seshMap = sesh.storage
                // Example: with storage {"a":"xyz","b":"q"}, setting "a" to "hello" counts only
                // "b" (2), then adds 1+5, giving 8 plus dataBytes, which is compared to
                // storageLimit.
                var usedSpace = 0
                for ((mapKey, mapVal) in seshMap) {
                    // the entry being replaced does not count
                    if (mapKey != name) usedSpace += mapKey.length + mapVal.length
                }
                if (fs.dataBytes() + usedSpace + name.length + content.length > sesh.storageLimit) longArrayOf(-1L)
                else {
                    seshMap[name] = content
                    val mirror = sesh.host
                    (mirror.service as CellService).send(105) { putString("key", name); putString("value", content) }
                    longArrayOf(0L)
                }
            }
            // Returns -1 for a missing key. Otherwise it copies at most a[3] bytes of the UTF-8
            // value to address a[2] and returns the count copied, so a small buffer receives a
            // truncated prefix.
            20 -> {
                val value = runtime.storage[SandboxSession.readString(instance, a[0], a[1])]
                if (value == null) longArrayOf(-1L)
                else {
                    val bytes = value.toByteArray(Charsets.UTF_8)
                    // A negative capacity is treated as zero, so nothing is written and 0 is
                    // returned.
                    val count = minOf(bytes.size, a[3].toInt().coerceAtLeast(0))
                    if (count > 0) {
                        instance.memory().write(a[2].toInt(), bytes, 0, count)
                    }
                    longArrayOf(count.toLong())
                }
            }
            // Fills each slotPattern match in the template with the pendingReplies entry named by
            // its first group. Each value is JSON-quoted and then loses its outer quotes, so it
            // can sit inside an existing string literal. For example, He said "hi" becomes He said
            // \"hi\", and a missing entry becomes empty.
            19 -> {
                val tmpl = SandboxSession.readString(instance, a[0], a[1])
                val sesh = runtime
                val map = sesh.pendingReplies
                val c1 = HostAbi.slotPattern.replace(tmpl) { match -> JSONObject.quote(map[match.groupValues[1]] ?: "").drop(1).dropLast(1) }
                // The raw filled template is kept as uiJson and the dirty flag is cleared. Only
                // the augmented copy goes to the host's render.
                sesh.uiJson = c1
                sesh.dirty = false
                val c3 = sesh.augmentState(c1)
                sesh.host.render(c3)
                null
            }
            // Saves a reply under a context name cut to 32 characters. Kind 19 later substitutes
            // it into templates, and a repeated context overwrites the earlier value.
            18 -> {
                val context = SandboxSession.readString(instance, a[0], a[1]).take(32)
                val whole = SandboxSession.readString(instance, a[2], a[3])
                runtime.pendingReplies[context] = whole
                null
            }
            17 -> {
                runtime.host.log(SandboxSession.readString(instance, a[0], a[1]))
                null
            }
            // Returns runtime.clock() directly as the single result value.
            16 -> longArrayOf(runtime.clock())
            // Applies one room action. A payload length outside 1 to 200 bytes is read as empty
            // and is refused with the empty-action reason. Any non-null reason is logged with a
            // room prefix and returns -1.
            15 -> {
                val payload = if (a[1] < 1L || a[1] >= 201L) ""
                else SandboxSession.readString(instance, a[0], a[1])
                val parts = payload.split(*charArrayOf(), limit = 3)
                val reason: String? = when {
                    parts[0].isEmpty() -> "пустое действие"
                    else -> {
                        val model = runtime.room
                        val action = parts[0]
                        val target = parts.getOrElse(1) { "" }
                        val arg = parts.getOrElse(2) { "" }
                        val type = EventType.fromName(action)
                        when {
                            type == null -> "неизвестное действие: $action"
                            // Creating, joining and rekeying are refused here. The reason text
                            // says these are done by the host rather than by the app.
                            type == EventType.CREATE || type == EventType.JOIN || type == EventType.REKEY ->
                                "это делает Zentaro, не приложение"
                            else -> {
                                val state = model.session
                                // an empty room log starts with a CREATE event
                                if (state.events.isEmpty()) model.createEvent(EventType.CREATE)
                                // This event, stamped one past the model clock for this replica,
                                // is built only to validate against the current participants,
                                // owner, lock, role hints and kicked set. The event that is stored
                                // comes from createEvent.
                                val event = RoomEvent(Stamp(model.clock + 1L, model.replicaId), model.replicaId, type, target, arg)
                                val error = RoomState.validationError(
                                    event,
                                    state.participants,
                                    state.owner,
                                    state.locked,
                                    state.roleHints,
                                    state.kicked
                                )
                                if (error == null) {
                                    model.createEvent(type, target, arg)
                                    // maybeRekey runs only after an accepted action has been
                                    // appended.
                                    model.maybeRekey()
                                }
                                error
                            }
                        }
                    }
                }
                if (reason == null) {
                    runtime.flushPending()
                    longArrayOf(0)
                } else {
                    runtime.host.log("Комната: $reason")
                    longArrayOf(-1)
                }
            }
            // Writes room metadata as JSON into a[0..1]. It includes the owner, the lock flag, the
            // epoch taken from maxCounter, the head digest and one object per participant with
            // replica, name, role label and muted flag.
            14 -> {
                val room = runtime.room
                val model = room.session
                val j = JSONObject()
                    .put("", model.name)
                    .put("owner", model.owner)
                    .put("locked", model.locked)
                    .put("epoch", model.maxCounter)
                    .put("head", model.digest())
                val arr = JSONArray()
                for (p in model.participants.values) {
                    arr.put(
                        JSONObject()
                            .put("replica", p.replica)
                            .put("name", p.name)
                            .put("role", p.role.label)
                            .put("muted", p.muted)
                            .put("", p.replica == model.name)
                    )
                }
                val state = j.put("participants", arr).toString()
                // The serialized state is parsed again to add verified, from room.synced, and a
                // digest computed over the boards and the document. The result is encoded as
                // UTF-8.
                val out = JSONObject(state)
                    .put("verified", room.synced)
                    .put("digest", BoardDigest.compute(room.boards, room.doc))
                    .toString()
                    .toByteArray(Charsets.UTF_8)
                longArrayOf(SandboxSession.writeBytes(instance, out, a[0], a[1]))
            }
            // Copies the presence JSON that SyncSession builds for this room into the buffer at
            // a[0..1].
            13 -> longArrayOf(
                SandboxSession.writeBytes(
                    instance, SyncSession.presenceJson(runtime.room)
                        .toByteArray(Charsets.UTF_8), a[0], a[1]
                )
            )
            // Queues a notice of at most 200 bytes, with 0 bytes allowed, as "replicaId|notice"
            // and flushes it. The second check limits the decoded text to 200 characters.
            12 -> {
                if (a[1] < 0L || a[1] >= 201L) longArrayOf(-1L)
                else {
                    val room = runtime.room
                    val notice = SandboxSession.readString(instance, a[0], a[1])
                    if (notice.length <= 200) {
                        room.enqueue("" + room.replicaId + "|" + notice)
                        runtime.flushPending()
                        longArrayOf(0L)
                    } else longArrayOf(-1L)
                }
            }
            // Copies the current document text, encoded as UTF-8, into the module buffer at
            // a[0..1].
            11 -> longArrayOf(
                SandboxSession.writeBytes(
                    instance,
                    runtime.room.doc.text().toByteArray(Charsets.UTF_8), a[0], a[1]
                )
            )
            // Edits the shared document from a three-field payload: position, delete count and
            // inserted text. A malformed payload, a position outside the visible length, a
            // negative value, a body over 20000 characters, or a replica that cannot edit all
            // return -1.
            10 -> {
                val payload = SandboxSession.readString(instance, a[0], a[1])
                val model = payload.split(*charArrayOf(), limit = 3)
                val through: Int? = model.getOrNull(0)?.toIntOrNull()
                val count: Int? = model.getOrNull(1)?.toIntOrNull()
                if (model.size == 3 && through != null && count != null) {
                    val body = model[2]
                    val q = runtime.room
                    val qq = q.doc
                    val changed = when {
                        through < 0 || count < 0 || through > qq.length() || body.length > 20000 -> false
                        !q.session.canEdit(q.replicaId) -> false
                        else -> {
                            // remove `count` visible characters starting at `through`
                            val victims = ArrayList<Stamp>()
                            // Only visible records are counted. Example: visible "abcde" with
                            // through 1 and count 2 collects the keys of b and c, and the loop
                            // stops once count keys are held.
                            var alive = 0
                            for (r in qq.recs) {
                                if (r.deleted) continue
                                if (alive >= through && victims.size < count) victims.add(r.key)
                                alive++
                                if (victims.size >= count) break
                            }
                            var replay = false
                            for (s in victims) {
                                if (qq.delete(s)) replay = true
                            }
                            if (victims.isNotEmpty()) {
                                // Deleted keys are queued as comma-joined lists of at most 200
                                // keys per operation.
                                for (batch in victims.chunked(200)) {
                                    q.enqueue("" + batch.joinToString(",") { it.toKey() })
                                }
                            }
                            // An insert that would push the visible length past 20000 is skipped,
                            // yet any deletion already made still counts as a change.
                            if (body.isNotEmpty() && qq.length() + body.length <= 20000) {
                                // insert after the through-th visible character
                                val anchor = if (through > 0) {
                                    var sk: Stamp? = null
                                    var k = 0
                                    for (s in qq.recs) {
                                        if (s.deleted) continue
                                        if (++k == through) {
                                            sk = s.key
                                            break
                                        }
                                    }
                                    // If through is now past the visible length, because the
                                    // deletion shrank the document, the anchor falls back to the
                                    // last visible character, or to Stamp.EMPTY when nothing is
                                    // visible.
                                    sk ?: qq.recs.lastOrNull { !it.deleted }?.key ?: Stamp.EMPTY
                                } else Stamp.EMPTY
                                var prev = anchor
                                var first: Stamp? = null
                                // Each character is chained after the previous one, so the body
                                // reads in order after the anchor.
                                for (ch in body) {
                                    val key = q.nextStamp()
                                    if (first == null) first = key
                                    q.applyChar(prev, key, ch)
                                    prev = key
                                }
                                var firstKey = first!!
                                var lastStamp = anchor
                                var i = 0
                                // Queues the insert in 5000-character pieces as
                                // "prevKey|firstKey|text", treating the stamps as consecutive
                                // clocks. Example: with a first clock of 10 and 12000 characters,
                                // the pieces start at 10, 5010 and 10010, and their predecessors
                                // are the anchor, 5009 and 10009.
                                while (i < body.length) {
                                    val batch = body.substring(i, minOf(body.length, i + 5000))
                                    q.enqueue("" + lastStamp.toKey() + "|" + firstKey.toKey() + "|" + batch)
                                    lastStamp = Stamp(firstKey.clock + batch.length - 1, q.replicaId)
                                    firstKey = Stamp(firstKey.clock + batch.length, q.replicaId)
                                    i += batch.length
                                }
                                replay = true
                            }
                            // Marks the document as changed only when a delete or an insert
                            // actually took effect.
                            if (replay) q.changed.add("doc")
                            replay
                        }
                    }
                    if (changed) {
                        runtime.flushPending()
                        longArrayOf(0L)
                    } else longArrayOf(-1L)
                } else longArrayOf(-1L)
            }
            // Serializes every board entry as a JSON array of [key, value] pairs and writes it to
            // a[0..1].
            9 -> {
                val out = org.json.JSONArray()
                for ((k, v) in runtime.room.boards.toPairs()) {
                    out.put(org.json.JSONArray().put(k).put(v))
                }
                val enc = out.toString().toByteArray(Charsets.UTF_8)
                longArrayOf(SandboxSession.writeBytes(instance, enc, a[0], a[1]))
            }
            8 -> {
                val room = runtime.room
                // Tries to claim every board entry and counts the successful claims. Pending
                // output is flushed only when at least one claim landed.
                val landed = room.boards.toPairs().count { room.claimBoard(it.first) }
                if (landed > 0) runtime.flushPending()
                longArrayOf(landed.toLong())
            }
            // Claims one board entry, with the name cut to 40 characters. It returns -1 when
            // claimBoard refuses and 0 after flushing.
            7 -> {
                val action = SandboxSession.readString(instance, a[0], a[1])
                val counted = runtime.room
                if (!counted.claimBoard(action.take(40))) longArrayOf(-1L)
                else {
                    runtime.flushPending()
                    longArrayOf(0L)
                }
            }
            // Adds a board entry of 1 to 4000 bytes keyed "replicaId.clock", for example "r1.42".
            // It needs edit rights and a successful tryPut, and returns -1 otherwise.
            6 -> {
                val target = if (a[1] > 0L && a[1] <= 4000L) SandboxSession.readString(instance, a[0], a[1]) else ""
                val model = runtime.room
                val entryKey: String? =
                    if (target.isEmpty() || target.length > 4000) null
                    else if (!model.session.canEdit(model.replicaId)) null
                    else {
                        val stamp = model.nextStamp()
                        val key = model.replicaId + "." + stamp.clock
                        if (model.boards.tryPut(key, target, stamp)) {
                            model.changed.add("board")
                            model.enqueue("" + stamp.toKey() + "|" + key + "" + target)
                            key
                        } else null
                    }
                if (entryKey == null) longArrayOf(-1L)
                else {
                    runtime.flushPending()
                    longArrayOf(0L)
                }
            }
            // Writes current resource use, the lifecycle phase in lowercase and the configured
            // limits as one JSON object into a[0..1].
            5 -> {
                val reason = runtime.snapshot()
                val item = JSONObject()
                    .put("cpu_percent", reason.cpu)
                    .put("memory_bytes", reason.memoryBytes)
                    .put("storage_bytes", reason.storageBytes)
                    .put("files", reason.files)
                    .put("net_bytes", reason.net)
                    .put("tasks", reason.tasks)
                    .put("phase", runtime.lifecycle.phase.name.lowercase())
                    .put("limits", runtime.limits.let {
                        JSONObject()
                            .put("memory_mb", it.memoryMb)
                            .put("storage_kb", it.storageKb)
                            .put("cpu_percent", it.cpuPercent)
                            .put("open_files", it.openFiles)
                            .put("network_kbps", it.networkKbps)
                            .put("tasks", it.tasks)
                    })
                val out = item.toString().toByteArray(Charsets.UTF_8)
                longArrayOf(SandboxSession.writeBytes(instance, out, a[0], a[1]))
            }
            // Copies the session's stored image bytes into the module buffer at a[0..1].
            4 -> longArrayOf(
                SandboxSession.writeBytes(
                    instance,
                    runtime.image, a[0], a[1]
                )
            )
            // Replaces the stored image with up to 65536 bytes, where zero bytes is accepted, and
            // mirrors it to the host as message 112.
            3 -> {
                if (a[1] < 0 || a[1] > 65536) longArrayOf(-1)
                else {
                    val info = runtime
                    val state = SandboxSession.readBytes(instance, a[0], a[1])
                    info.image = state
                    val decStream = info.host
                    (decStream.service as CellService).send(112) { putByteArray("bytes", state) }
                    longArrayOf(0L)
                }
            }
            // Sends text to the host as message 111. The byte length must be 1 to 8192 and the
            // decoded text at most 1500 characters, otherwise the call returns -1. The throttle is
            // charged by byte length, and a refusal returns -2.
            2 -> {
                val text = when {
                    a[1] <= 0 || a[1] > 8192 -> ""
                    else -> SandboxSession.readString(instance, a[0], a[1])
                }
                when {
                    text.isEmpty() || text.length > 1500 -> longArrayOf(-1)
                    !runtime.throttle.allow(a[1].toInt()) -> longArrayOf(-2L)
                    else -> {
                        val sesh = runtime
                        val actionLength = sesh.host
                        (actionLength.service as CellService).send(111) { putString("data", text) }
                        longArrayOf(0L)
                    }
                }
            }
            1 -> when {
                a[1] <= 0 || a[1] > 8192 -> longArrayOf(-1)
                // Only the first three bytes are read to reject empty content before the throttle
                // is charged. The full string is read afterwards, and the call returns 0 after
                // message 110 is sent.
                SandboxSession.readString(
                    instance,
                    a[0],
                    minOf(a[1], 3L)
                ).isEmpty() -> longArrayOf(-1)
                !runtime.throttle.allow(a[1].toInt()) -> longArrayOf(-2L)
                else -> {
                    val path = runtime
                    val enr = path.host
                    val sourceText = SandboxSession.readString(
                        instance,
                        a[0], a[1]
                    )
                    (enr.service as CellService).send(110) { putString("data", sourceText) }
                    longArrayOf(0L)
                }
            }
            // Arms or cancels the module's timer. A value of zero or less disarms it and schedules
            // a tick of 0.
            0 -> {
                val iter = runtime
                when {
                    a[0] <= 0 -> {
                        iter.pacing.armed = false
                        iter.host.scheduleTick(0)
                    }
                    else -> {
                        val tag = iter.pacing
                        // A timer that is already armed can always be rescheduled. A new one must
                        // fit under pacing.max. Example: with max 2, active 2 and nothing armed,
                        // the call is refused and only logged.
                        if (!tag.armed && tag.active + (if (tag.armed) 1 else 0) >= tag.max) {
                            iter.host.log("Слишком много задач сразу (${iter.pacing.max}) — таймер не заведён")
                        } else {
                            iter.pacing.armed = true
                            // The delay is clamped to between 250 and 86,400,000.
                            iter.host.scheduleTick(a[0].coerceIn(250L, 24 * 60 * 60_000L))
                        }
                    }
                }
                null
            }
            else -> {
                // lists the files below a directory as newline-separated full paths
                val path = SandboxSession.readString(instance, a[0], a[1])
                val traversed = path.trimEnd(*charArrayOf())
                // A section is chosen when the path plus "/" equals its prefix, or when the path
                // starts with that prefix.
                val s = StorageArea.sections.firstOrNull {
                    traversed + "/" == it.prefix || traversed.startsWith(it.prefix)
                }
                val names = s?.let { root ->
                    val within = traversed.removePrefix(root.prefix.trimEnd('/'))
                        .trimStart(*charArrayOf())
                    // A non-empty sub-path must itself parse as a file path, otherwise names is
                    // null.
                    when {
                        within.isNotEmpty() &&
                                (FileStore.parse(
                                    root.prefix + within
                                ) == null) -> null
                        else -> {
                            // The trailing slash in mark keeps sibling names out. For example, "a"
                            // lists "a/b" but not "ab". An empty sub-path lists the whole section,
                            // sorted and with full prefixes.
                            val mark = if (within.isEmpty()) "" else "$within/"
                            fs.section(root).keys.filter { it.startsWith(mark) }.sorted()
                                .map { root.prefix + it }
                        }
                    }
                }
                // When no section matched or the sub-path was rejected, the body is null, and that
                // value is passed to writeBytes.
                val body = names?.joinToString("\n")?.toByteArray(Charsets.UTF_8)
                longArrayOf(SandboxSession.writeBytes(instance, body, a[2], a[3]))
            }
        }
    }
}
