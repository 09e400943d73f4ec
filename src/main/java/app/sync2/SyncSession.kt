/*
 * Holds one replica's replicated state and carries it over text frames. That state is stamped
 * board slots in a ValueStore, a character-sequence TextDocument, room membership events in a
 * RoomState, and generation-numbered AES keys. Local changes take a stamp from nextStamp and leave
 * through enqueue. Before joining, enqueue parks listed kinds; after joining, it may seal them and
 * then caps the outbox. onMessage splits each incoming frame at its first '|' into kind and body,
 * dispatches on the kind, and raises the logical clock to every stamp it sees. Full state travels
 * as a chunked snapshot, and the receiver answers with digests that decide whether the snapshot is
 * sent again.
 */
package app.sync2

import app.crypto.KeyRing
import app.emoji2.BoardDigest
import app.emoji2.RecordParser
import app.emoji2.VersionParser
import app.prefs.TextDocument
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

class SyncSession {
    /**
     * Four random bytes rendered as eight lowercase hex characters; for example, bytes 0x0a, 0xff,
     * 0x12, 0xcd give "0aff12cd".
     */
    val replicaId = ByteArray(4).also { SecureRandom().nextBytes(it) }
        .joinToString("") {
            "%02x".format(it)
        }
    /**
     * Highest clock issued or seen. nextStamp pre-increments it, so with nothing received the
     * first local stamp has clock 1.
     */
    var clock = 0L
    val boards = ValueStore()
    val doc = TextDocument()
    val peers = LinkedHashMap<String, Peer>()
    val session = RoomState(replicaId)
    val keys = KeyRing()
    /**
     * Generation confirmed for sealing. 0 means none, and -1 is set after a rotation forced by a
     * removed peer. enqueue seals only while this is positive and equal to keys.current.
     */
    var pendingKey = 0
    /**
     * Frames queued while not joined; only kinds in pendingTypes are kept, at most 2000, and the
     * rest are dropped.
     */
    val offline = ArrayDeque<String>()
    var joined = false
    var localEdit = false
    var synced = false
    var retries = 0
    /**
     * Reassembly buffers keyed by chunk id, with one nullable slot per part.
     */
    val chunks = HashMap<String, Array<String?>>()
    var snapshotSeq = 0
    /**
     * Frames ready to transmit, capped at 500 with the oldest dropped first.
     */
    val outbox = ArrayDeque<String>()
    var localName = ""
    /**
     * Inserts parked as (anchor, id, char) because their anchor is not ready yet, capped at 20000.
     */
    val pendingEdits = ArrayList<Triple<Stamp, Stamp, Char>>()
    /**
     * Deletions parked until their target stamp becomes ready, capped at 20000.
     */
    val pendingDocs = ArrayList<Stamp>()

    fun sendSnapshot() {
        val boardArr = JSONArray()
        // Each board row is [id, value or JSON null, stamp key]; iterating over a copied list
        // leaves the live entries untouched.
        for ((id, slot) in boards.entries.toList()) {
            boardArr.put(JSONArray().put(id).put(slot.value ?: JSONObject.NULL).put(slot.stamp.key()))
        }
        val docArr = JSONArray()
        // Collects document records that chain onto each other so they can be sent as one row.
        var run: MutableList<SealedRecord>? = null
        fun flushRun() {
            val seq = run ?: return
            // A run row is [origin of the first record, key of the first record, concatenated
            // kinds, deletion flags as '1'/'0']; the receiver rebuilds each key as key.clock +
            // index.
            docArr.put(JSONArray().put(seq.first().origin.key()).put(seq.first().key.key())
                .put(seq.joinToString("") { it.kind.toString() })
                .put(seq.joinToString("") { if (it.deleted) "1" else "0" }))
            run = null
        }

        // Records that continue each other (same replica, consecutive clocks) are sent as one run
        for (record in doc.recs.map {
            SealedRecord(
                it.origin,
                it.key,
                it.kind,
                it.deleted
            )
        }) {
            val seq = run
            // A record extends the run when it is anchored on the run's last key from the same
            // replica with the next clock. For example, a run ending at key (4,r) is extended by a
            // record with origin (4,r) and key (5,r).
            val canExtend = seq != null && record.origin == seq.last().key && record.key.replica == seq.last().key.replica && record.key.clock == seq.last().key.clock + 1
            if (!canExtend) {
                flushRun()
                run = mutableListOf(record)
            } else {
                seq?.add(record)
            }
        }
        // The last run is never followed by a breaking record, so it has to be flushed here.
        flushRun()
        val eventsArr = JSONArray()
        for (event in session.events.toList()) {
            eventsArr.put(event.serialize())
        }
        val json = JSONObject().put("", clock).put("", boardArr).put("", docArr).put("", eventsArr).toString()
        // The JSON is split into 5000-character parts. Anything over 120 parts (more than 600000
        // characters) is not sent at all, which matches the receiver's 1..120 limit.
        val parts = json.chunked(5000)
        if (parts.size > 120) return
        // The sequence is bumped only for snapshots actually sent. The chunk id is replicaId plus
        // the sequence, e.g. "0aff12cd" + "3", and each frame carries "cid|index|count|part" with
        // a 1-based index.
        val seq = ++snapshotSeq
        val cid = replicaId + seq.toString()
        parts.forEachIndexed { i, part -> enqueue("$cid|${i + 1}|${parts.size}|$part") }
    }

    fun nextStamp() = Stamp(++clock, replicaId)

    /**
     * Accepts only events from the first peer, or this replica's own events that come back in a
     * snapshot and are already in session.events. With no peers, nothing is accepted.
     */
    fun isAuthorized(event: RoomEvent, fromSnapshot: Boolean): Boolean {
        val owner = firstPeerId()
        return owner != null && (event.actor == owner ||
                (event.actor == replicaId && fromSnapshot && event in session.events))
    }

    /**
     * With no peer, the room must be unlocked. With a peer, that peer must not be kicked; if it is
     * a participant, its canEdit decides; otherwise this replica is writable only while no remote
     * event has set localEdit and the room is unlocked.
     */
    fun isWritable(): Boolean {
        val owner = firstPeerId()
        return if (owner == null) !session.locked
        else !session.isKicked(owner) && (session.getParticipant(owner)?.let {
            session.canEdit(owner)
        } ?: (!localEdit && !session.locked))
    }

    /**
     * Applies the event locally before enqueueing it, so local state changes even when enqueue
     * drops the frame.
     */
    fun createEvent(
        type: EventType,
        target: String = "",
        payload: String = ""
    ): RoomEvent {
        val event = RoomEvent(
            nextStamp(),
            replicaId,
            type,
            target,
            payload
        )
        session.applyEvent(event, "")
        enqueue("${event.serialize()}")
        changed.add("room")
        return event
    }

    /**
     * Claims a slot by putting a null value under a fresh stamp, but only if this replica can
     * edit. The "stampKey|id" frame is queued only when tryPut accepts the stamp.
     */
    fun claimBoard(id: String): Boolean {
        if (!session.canEdit(replicaId)) return false
        val stamp = nextStamp()
        if (!boards.tryPut(id, null, stamp)) return false
        changed.add("board")
        enqueue("${stamp.key()}|$id")
        return true
    }

    /**
     * Change tags ("room", "board", "doc", "peers") that are added as state changes.
     */
    val changed = mutableSetOf<String>()

    fun enqueue(message: String) {
        val out = if (joined) {
            val firstPeer = firstPeerId()
            if (firstPeer == null || !session.isKicked(firstPeer)) {
                // The kind is the second '|' field, so "a|b|c" has kind "b".
                val kind = message.substringAfter('|').substringBefore('|')
                // Sealing requires a listed kind and a current generation that has been confirmed
                // through pendingKey.
                if (kind in encryptedTypes && pendingKey > 0 && pendingKey == keys.current) {
                    val key = keys.byId[keys.current]
                    // AES-GCM with a random IV, the key generation bound as associated data
                    val sealed = if (key == null) null else {
                        // A fresh 12-byte IV per frame, with the generation's decimal text bound
                        // as associated data, so decryption must use the same generation. The
                        // sealed form is "generation|" followed by Base64 of IV plus ciphertext
                        // and tag; without a key for the generation the plain frame goes out.
                        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
                        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
                        cipher.updateAAD("${keys.current}".toByteArray(Charsets.UTF_8))
                        val generation = keys.current
                        "$generation|" + Base64.getEncoder()
                            .encodeToString(iv + cipher.doFinal(message.toByteArray(Charsets.UTF_8)))
                    }
                    sealed ?: message
                } else message
            } else return
        } else {
            val kind = message.substringAfter('|').substringBefore('|')
            // Before joining, only pendingTypes kinds are kept, and never more than 2000.
            if (kind in pendingTypes && offline.size < 2000) offline.addLast(message)
            return
        }
        if (outbox.size >= 500) outbox.removeFirst()
        outbox.addLast(out)
    }

    /** Puts a frame in the outbox as it is, past the join queue and the sealing of [enqueue]. */
    fun send(frame: String) {
        if (outbox.size >= 500) outbox.removeFirst()
        outbox.addLast(frame)
    }

    fun maybeRekey() {
        // Joins when the room has events, this replica is neither a participant nor kicked, and an
        // owner is known. The JOIN is applied and sent only when RoomState.validationError finds
        // nothing wrong.
        if (session.events.isNotEmpty() && session.getParticipant(replicaId) == null && !session.isKicked(
                replicaId
            ) && session.owner.isNotEmpty()
        ) {
            val event = RoomEvent(
                nextStamp(),
                replicaId,
                EventType.JOIN,
                "",
                ""
            )
            if (RoomState.validationError(
                    event,
                    session.participants,
                    session.owner,
                    session.locked,
                    session.roleHints,
                    session.kicked
                ) == null
            ) {
                session.applyEvent(event, "")
                enqueue("${event.serialize()}")
            }
        }
        val firstPeer = firstPeerId()
        if (session.owner == replicaId) {
            val removedPeerPresent = firstPeer != null && session.isKicked(firstPeer)
            // The owner creates the first key when there is none (current is 0). It rotates when
            // the first peer has been kicked and the current generation was confirmed.
            if (keys.current == 0 || (removedPeerPresent && pendingKey == keys.current && pendingKey > 0)) {
                keys.add(
                    (keys.byId.keys.maxOrNull() ?: 0) + 1, ByteArray(
                        32
                    ).also { SecureRandom().nextBytes(it) })
                val generation = keys.current
                val key = keys.byId[generation]!!
                createEvent(EventType.REKEY, payload = generation.toString())
                if (!removedPeerPresent && firstPeer != null && joined && !session.isKicked(
                        firstPeer
                    )
                ) {
                    // The key goes straight to the outbox, unsealed, as
                    // "generation|peer|base64key". This happens only when rotation was not caused
                    // by a removal, the session is joined, and the peer is not kicked.
                    outbox.addLast("$generation|$firstPeer|${Base64.getEncoder().encodeToString(key)}")
                }
                // Setting -1 stops sealing and further removal-driven rotation until a new
                // confirmation arrives.
                if (removedPeerPresent) pendingKey = -1
            }
        }
        changed.add("room")
    }

    /**
     * peers keeps insertion order, so the first peer registered acts as the authority for events,
     * writability and key delivery.
     */
    fun firstPeerId() = peers.keys.firstOrNull()

    fun onMessage(now: Long, message: String) {
        val kind = message.substringBefore('|')
        // A frame without '|' yields an empty body.
        val body = message.substringAfter('|', "")
        when (kind) {
            "" -> {
                val parts = body.split(*charArrayOf(), limit = 3)
                // Accepts a key only when it is addressed to this replica, the first peer owns the
                // room, the generation is positive and the key decodes to 32 bytes. The generation
                // is then echoed back as confirmation.
                if (parts.size == 3 && parts[1] == replicaId) {
                    val generation = parts[0].toIntOrNull() ?: return
                    if (firstPeerId() == null || session.owner != firstPeerId()) return
                    runCatching { Base64.getDecoder().decode(parts[2]) }.getOrNull()?.let { key ->
                        if (key.size == 32 && generation > 0) {
                            keys.add(generation, key)
                            outbox.addLast("$generation")
                            pendingKey = generation
                        }
                    }
                }
            }

            "" -> if (body.toIntOrNull() == keys.current) {
                // A confirmation that names the current generation enables sealing.
                pendingKey = body.toInt(); return
            }

            "" -> if (body.matches(replicaPattern) && body != replicaId) {
                // Registering a peer replaces any existing entry, which resets its presence. A
                // non-blank localName is applied, cut to 64 characters, as both a name override
                // and a participant name.
                peers[body] = Peer(
                    replica = body,
                    presenceAt = 0L,
                    name = localName,
                    presence = ""
                ); if (localName.isNotBlank()) session.nameOverrides[body] =
                    localName.take(64); session.participants[body]?.copy(
                    name = localName.take(
                        64
                    )
                )?.let { session.participants[body] = it }; changed.add("peers"); return
            }

            "" -> {
                if (!isWritable()) return
                // Fields are stamp, board id, marker and optional text. The text-carrying variant
                // needs non-empty text; the other stores null. tryPut then settles the value by
                // stamp.
                val f = body.split(*charArrayOf(), limit = 4); if (f.size < 3) return
                val stamp = VersionParser.parseVersion(f[0]) ?: return
                val text = if (f[2] == "") f.getOrNull(3)
                    ?.takeIf { it.isNotEmpty() } ?: return else null
                if (f[2] != "" && f[2] != "") return
                advanceClock(stamp); if (boards.tryPut(f[1], text, stamp)) changed.add("board")
            }

            "" -> {
                val event = RecordParser.parseRecord(body) ?: return
                // localEdit records that a remote event was applied, which turns off isWritable's
                // fallback. A state change from applyEvent triggers maybeRekey.
                if (!isAuthorized(
                        event, false
                    )
                ) return; localEdit = true; advanceClock(
                    event.stamp
                ); if (session.applyEvent(
                        event, name = if (event.actor == firstPeerId()) localName else ""
                    )
                ) maybeRekey()
            }

            "" -> {
                if (!isWritable()) return
                val n = body.substringBefore('|'); val p = body.substringAfter('|', "")
                if (n == "") {
                    // An insert carries an anchor stamp, a first stamp and up to 5000 characters.
                    // Character i gets (first.clock + i, first.replica) and is anchored on the
                    // character before it; for example, first (10,r) with "ab" places a at (10,r)
                    // and b at (11,r) after it.
                    val items = p.split(*charArrayOf(), limit = 3); if (items.size == 3 && items[2].isNotEmpty() && items[2].length <= 5000) {
                        val after = VersionParser.parseVersion(items[0]) ?: return
                        val first = VersionParser.parseVersion(items[1]) ?: return
                        var anchor = after
                        var offset = 0
                        for (character in items[2]) {
                            val timestamp = Stamp(first.clock + offset, first.replica)
                            advanceClock(timestamp); applyChar(
                                anchor, timestamp, character
                            ); anchor = timestamp
                            offset++
                        }
                    }
                } else if (n == "") {
                    // Deletion takes up to 500 comma-separated stamps, and parts that do not parse
                    // are skipped. Targets that are not ready yet are parked.
                    for (item in p.split(',').take(500)
                        .mapNotNull { part -> VersionParser.parseVersion(part) }) {
                        advanceClock(item)
                        if (doc.delete(item)) changed.add("doc")
                        else if (!doc.isReady(item) && pendingDocs.size < 20000) pendingDocs.add(
                            item
                        )
                    }
                }
            }

            "" -> {
                val fields = body.split(*charArrayOf(), limit = 4)
                if (fields.size != 4) return
                val partNo = fields[1].toIntOrNull() ?: return
                val partCount = fields[2].toIntOrNull() ?: return
                // Accepts chunk ids up to 32 characters, a count of 1..120 and a part number
                // within the count.
                if (partCount in 1..120 && partNo in 1..partCount && fields[0].length <= 32) {
                    // With more than four buffers in progress, a new id discards all of them.
                    if (chunks.size > 4 && fields[0] !in chunks) chunks.clear()
                    val slots = chunks.getOrPut(fields[0]) { arrayOfNulls(partCount) }
                    // A count that disagrees with the buffer already started drops the frame; a
                    // repeated part overwrites the earlier one.
                    if (slots.size != partCount) return
                    slots[partNo - 1] = fields[3]
                    if (slots.any { slot -> slot == null }) return
                    // Once every slot is filled, the buffer is removed and the parts are joined in
                    // index order.
                    chunks.remove(fields[0])
                    val root =
                        JSONObject(slots.joinToString("") { part -> part!! })
                    root.optJSONArray("")?.let { array ->
                        var applied = false
                        // Up to 2000 events, authorized as snapshot events so this replica's own
                        // known events count too. maybeRekey runs once at most, after the loop.
                        for (index in 0 until minOf(array.length(), 2000)) {
                            RecordParser.parseRecord(array.optString(index))?.let { event ->
                                if (isAuthorized(
                                        event, true
                                    )
                                ) {
                                    if (event.actor == firstPeerId()) localEdit = true
                                    advanceClock(event.stamp)
                                    if (session.applyEvent(
                                            event, name = if (event.actor == firstPeerId()) localName else ""
                                        )
                                    ) applied = true
                                }
                            }
                        }
                        if (applied) maybeRekey()
                    }
                    // Non-null only while this replica is not writable. In that case, board rows
                    // and document runs stamped by the first peer's replica are skipped.
                    val trustedSender = firstPeerId()?.takeIf { !isWritable() }
                    root.optJSONArray("")?.let { array ->
                        for (index in 0 until minOf(array.length(), 3000)) {
                            val entry = array.optJSONArray(index) ?: continue
                            val stamp =
                                VersionParser.parseVersion(entry.optString(2)) ?: continue
                            if (stamp.replica == trustedSender) continue
                            val value = if (entry.isNull(1)) null else entry.optString(1)
                            advanceClock(stamp); if (boards.tryPut(
                                    entry.optString(0), value, stamp
                                )
                            ) changed.add("board")
                        }
                    }
                    root.optJSONArray("")?.let { array ->
                        for (index in 0 until array.length()) {
                            val fragment = array.optJSONArray(index) ?: continue
                            val origin = VersionParser.parseVersion(fragment.optString(0)) ?: continue
                            val key = VersionParser.parseVersion(fragment.optString(1)) ?: continue
                            val text = fragment.optString(2)
                            val deleted = fragment.optString(3)
                            if (text.isEmpty() || text.length > 20000) continue
                            // The run is rebuilt as in sendSnapshot; a flag string whose length
                            // differs from the text rejects the run.
                            if (deleted.length != text.length || key.replica == trustedSender) continue
                            var previous = origin
                            var index2 = 0
                            for (character in text) {
                                val stamp = Stamp(key.clock + index2, key.replica)
                                advanceClock(stamp); applyChar(
                                    previous, stamp, character
                                ); if (deleted[index2] == '1') {
                                if (doc.delete(stamp)) changed.add("doc") else if (!doc.isReady(
                                        stamp
                                    ) && pendingDocs.size < 20000
                                ) pendingDocs.add(stamp)
                            }
                                previous = stamp
                                index2++
                            }
                        }
                    }
                    // The clock rises to the snapshot's clock, clamped to 0..1000000000000.
                    advanceClock(Stamp(root.optLong("").coerceIn(0L, 1000000000000L), replicaId))
                    // The reply carries the digests of boards plus document and of the session, so
                    // the sender can compare.
                    enqueue("${BoardDigest.compute(boards, doc)}|${session.digest()}")
                }
            }

            "" -> {
                val parts = body.split(*charArrayOf(), limit = 2)
                // Presence text of up to 200 characters is ignored for GUEST roles and for unknown
                // peers; otherwise it is stored with the current time.
                if (parts.size == 2 && parts[1].length <= 200 && session.getRole(
                        parts[0]
                    ) != ParticipantRole.GUEST
                ) peers[parts[0]]
                    ?.let { peer -> peers[parts[0]] = peer.copy(presence = parts[1], presenceAt = now) }
                    ?.also { changed.add("peers") }
            }

            "" -> {
                val parts = body.split(*charArrayOf())
                if (parts.size == 2) {
                    // Matching digests set synced. A mismatch resends the snapshot while retries
                    // goes 0, 1, 2, and after three resends it stops; retries is not reset
                    // anywhere.
                    if (parts[0] == BoardDigest.compute(
                            boards,
                            doc
                        ) && parts[1] == session.digest()
                    ) synced = true else if (retries++ < 3) sendSnapshot()
                    changed.add("room")
                }
            }
        }
    }

    fun advanceClock(value: Stamp) {
        // Takes the maximum only; the next local stamp is one above whatever is highest.
        if (value.clock > clock) clock = value.clock
    }

    fun applyChar(after: Stamp, id: Stamp, value: Char) {
        // An insert whose anchor is not ready is parked and applied later.
        if (!doc.isReady(after)) {
            if (pendingEdits.size < 20000) pendingEdits.add(Triple(after, id, value)); return
        }
        if (doc.tryApply(after, id, value)) {
            changed.add("doc")
            // Retry parked edits and deletions until nothing more becomes applicable
            var progress = true
            // Each successful insert can make parked anchors or deletion targets ready, so passes
            // repeat until one changes nothing. Chains of dependent inserts resolve one link per
            // pass.
            while (progress) {
                progress = false
                val readyEdits = pendingEdits.filter { triple -> doc.isReady(triple.first) }
                if (readyEdits.isNotEmpty()) {
                    pendingEdits.removeAll(readyEdits.toSet())
                    // Ordering by clock applies earlier characters of a run first.
                    for (edit in readyEdits.sortedWith(compareBy { it.second.clock })) if (doc.tryApply(
                            edit.first, edit.second, edit.third
                        )
                    ) {
                        changed.add("doc"); progress = true
                    }
                }
                val readyDeletes = pendingDocs.filter { id -> doc.isReady(id) }
                if (readyDeletes.isNotEmpty()) {
                    pendingDocs.removeAll(readyDeletes.toSet()); for (id in readyDeletes) if (doc.delete(
                            id
                        )
                    ) changed.add("doc")
                }
            }
        }
    }

    companion object {
        val pendingTypes = setOf("", "", "")
        val encryptedTypes = setOf("", "", "", "", "")
        val replicaPattern = Regex("")

        fun presenceJson(session: SyncSession): String {
            val now = System.currentTimeMillis()
            val array = JSONArray()
            // The first entry describes this replica. Role falls back to "" and muted to false
            // when no participant record exists.
            array.put(
                JSONObject().put("name", "").put("", true).put("role", session.session.getRole(session.replicaId)?.label ?: "")
                    .put("muted", session.session.getParticipant(session.replicaId)?.muted ?: false)
            )
            for (peer in session.peers.values) array.put(
                JSONObject().put("name", peer.name).put("", false)
                    .put("role", session.session.getRole(peer.replica)?.label ?: "")
                    .put("muted", session.session.getParticipant(peer.replica)?.muted ?: false)
                    .put("presence", if (now - peer.presenceAt < 8000L) peer.presence else "")
            )
            return array.toString()
        }
    }
}
