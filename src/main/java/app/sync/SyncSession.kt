package app.sync

import java.io.ByteArrayOutputStream
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import app.util.OpJsonParser

/**
 * Sync protocol over any message channel to a peer. Each side sends `hello` (its per-device
 * version vector, retention rules and digest); the receiver answers with the `entries` the
 * peer hasn't seen and whose rules keep them, then `sent`. Attachments move as `get`/`blob`
 * chunks, and `done` carries the digest that tells whether both sides have converged.
 *
 * Each device advertises a per-device version vector; the sender ships only entries NEWER THAN
 * the peer's vector (larger counter for that device), so re-syncing is a no-op once both sides
 * converge.
 */
class SyncSession(val engine: SyncJournal, val send: (JSONObject) -> Unit) {
    var helloSent = false
    private var helloReceived = false
    private var digest: String? = null
    /** True once the peer's `sent` marker arrived; gates the digest comparison. */
    private var sentReceived = false
    /** The peer's retention rules, learned from its `hello` (defaults until then). */
    private var policy = RetentionRules()
    /** Highest counter per device already sent to the peer. */
    private val peerVector = HashMap<String, Long>()
    /** Attachments requested from the peer, by hash; removed once all their `blob` chunks arrive. */
    private val pendingRefs = HashMap<String, Attachment>()
    /** In-flight chunk assembly per hash: n → base64 fragment, decoded once all have arrived. */
    private val blobParts = HashMap<String, Array<String?>>()

    fun handleMessage(message: JSONObject) {
        when (message.optString("op")) {
            "hello" -> {
                // The device id is capped at 64 characters and is not used further in this
                // handler.
                val peerDevice = message.optString("device").take(64)
                val remote = buildMap {
                    message.optJSONObject("v")?.let { vv ->
                        for (device in vv.keys()) put(device, vv.optLong(device))
                    }
                }
                val peerPolicy = parseRules(message.optJSONObject("policy"))
                helloReceived = true
                policy = peerPolicy
                // Send the entries the peer hasn't seen: beyond its vector (or what we already sent) for that device.
                val newer = (remote.keys + peerVector.keys).associateWith { d ->
                    maxOf(remote[d] ?: 0L, peerVector[d] ?: 0L)
                }
                // The sender applies the PEER's retention rules: entries they wouldn't keep are never shipped.
                val now = engine.clock()
                // Entries are compared against the larger of the peer's advertised counter and
                // what this session already sent, so a repeated hello never resends a batch.
                val outgoing = engine.entries.values
                    .filter { it.revision.counter > (newer[it.revision.device] ?: 0L) }
                    .filter { peerPolicy.retains(it, now) }
                    .sortedWith(compareBy { it.revision.counter })
                // Sent oldest-first, in batches of 200.
                for (fragment in outgoing.chunked(200)) {
                    val entries = JSONArray(fragment.map { it.toJson() })
                    send.invoke(newMessage("entries").put("entries", entries))
                    for (entry in fragment) {
                        // The sent-vector only moves forward; an older counter in a later batch
                        // never lowers it.
                        if (entry.revision.counter > (peerVector[entry.revision.device] ?: 0L)) {
                            peerVector[entry.revision.device] = entry.revision.counter
                        }
                    }
                }
                // The count is the number of entries filtered for the peer, and it is sent even
                // when zero, so the peer always learns the round ended.
                send.invoke(newMessage("sent").put("count", outgoing.size))
                // Reply sends a second hello; never reply to a reply (no ping-pong).
                if (!message.optBoolean("reply")) sendHello(replyToHello = true)
            }
            "entries" -> {
                val array = message.optJSONArray("entries") ?: return
                // At most 200 entries per message are read, matching the sender's batch size;
                // anything past index 199 is dropped and unparseable items are skipped.
                val incoming = (0 until minOf(array.length(), 200)).mapNotNull { i ->
                    array.optJSONObject(i)?.let { OpJsonParser.parse(it) }
                }
                engine.ingest(incoming)
            }
            "sent" -> {
                sentReceived = true
                // Request the attachments of kept, non-manual entries that aren't stored here yet.
                val now = engine.clock()
                val wanted = engine.currentState().values
                    .filter {
                        // Attachments are wanted only under our own rules, and kinds ruled
                        // "manual" wait for an explicit requestRef.
                        it.blob != null && engine.policy.retains(it, now) &&
                            engine.policy.ruleFor(it.kind) != "manual" && !engine.hasBlob(it.blob!!.hash)
                    }
                    .map { it.blob!! }
                    .distinctBy { it.hash }
                for (ref in wanted) {
                    // A hash already pending is not requested again, so repeated `sent` markers
                    // don't duplicate `get` messages.
                    if (!pendingRefs.containsKey(ref.hash)) {
                        pendingRefs[ref.hash] = ref
                        send.invoke(newMessage("get").put("hash", ref.hash))
                    }
                }
                // Our digest is sent before checkDone, so the peer can compare even if its own
                // `done` arrives first.
                send.invoke(newMessage("done").put("digest", computeDigest()))
                checkDone()
            }
            "blob" -> handleBlobChunk(message)
            "get" -> {
                val hash = message.optString("hash")
                val now = engine.clock()
                // Only serve hashes referenced by a current entry the peer's rules keep — anything
                // else would be a free read of any stored blob.
                val claimed = engine.currentState().values.any {
                    it.blob?.hash == hash && policy.retains(it, now)
                }
                // Unclaimed or unreadable hashes get no reply at all; the requester stays pending.
                if (!claimed) return
                val bytes = engine.readBlob(hash) ?: return
                // Split into 192 KB raw chunks (~256 KB once base64'd).
                val segments = (bytes.indices step BLOB_SEGMENT).map {
                    bytes.copyOfRange(it, minOf(bytes.size, it + BLOB_SEGMENT))
                }.ifEmpty { listOf(ByteArray(0)) }
                for ((n, segment) in segments.withIndex()) {
                    send.invoke(
                        newMessage("blob")
                            .put("hash", hash)
                            .put("n", n)
                            .put("total", segments.size)
                            .put("data", Base64.getEncoder().encodeToString(segment)),
                    )
                }
            }
            "done" -> {
                // Compared only once the full round (hello and `sent`) is in.
                digest = message.optString("digest")
                checkDone()
            }
        }
    }

    /** Emit our hello carrying per-device version vector; `reply` tells the peer not to reply back. */
    fun sendHello(replyToHello: Boolean) {
        // Resets the converged flag: a new round must re-establish it through checkDone.
        helloSent = false
        val vector = engine.entries.keys.groupBy { it.device }
            .mapValues { (_, revisions) -> revisions.maxOf { it.counter } }
        send.invoke(
            newMessage("hello")
                .put("device", engine.deviceId)
                .put("v", JSONObject(vector))
                // OUR retention rules, so the peer stops offering entries we wouldn't keep.
                .put("policy", JSONObject().apply {
                    val r = engine.policy
                    for ((kind, rule) in r.rules) put(kind, rule)
                    if (r.scopes.isNotEmpty()) put("chats", JSONArray(r.scopes.sorted()))
                })
                .put("digest", engine.digest(EntryKind.ALL_KINDS.toSet()) { true })
                .put("reply", replyToHello),
        )
    }

    /** True when the peer's digest matched ours after a full round. */
    val synced: Boolean get() = helloSent

    /**
     * True when this scope is exchangeable between the two sides — both rule sets keep
     * it. An empty [RetentionRules.scopes] means "everything".
     */
    fun commonScope(s: String): Boolean =
        (engine.policy.scopes.isEmpty() || s in engine.policy.scopes) &&
            (policy.scopes.isEmpty() || s in policy.scopes)

    /** Our digest, computed over the scopes and kinds both sides keep. */
    private fun computeDigest(): String = engine.digest(
        EntryKind.ALL_KINDS.filter {
            // Only kinds that both sides rule as "all" or "manual" are digested, so rule
            // differences elsewhere don't cause a permanent mismatch.
            engine.policy.ruleFor(it) in SPECIAL_SCOPES && policy.ruleFor(it) in SPECIAL_SCOPES
        }.toSet(),
        ::commonScope,
    )

    /** Compares the peer's digest with ours once both its hello and its `sent` marker have arrived. */
    private fun checkDone() {
        val peersDigest = digest ?: return
        // A `done` that arrives early is kept in `digest` and re-checked when `sent` comes in.
        if (!helloReceived || !sentReceived) return
        helloSent = peersDigest == computeDigest()
    }

    /** Ask for a referenced attachment to come over this session. */
    fun requestRef(ref: Attachment) {
        val hash = ref.hash
        // An already stored blob is never requested; unlike the `sent` path, an existing pending
        // request is overwritten and re-sent.
        if (engine.hasBlob(hash)) return
        pendingRefs[hash] = ref
        send.invoke(newMessage("get").put("hash", hash))
    }

    /** Collects one `blob` chunk; once all chunks are in, verifies and stores the attachment. */
    private fun handleBlobChunk(message: JSONObject) {
        val hash = message.optString("hash")
        // Only hashes this session asked for are assembled.
        val ref = pendingRefs[hash] ?: return // never asked → unsolicited, ignore
        val total = message.optInt("total")
        // The limit is 342 chunks of 192 KB, about 64 MB per attachment.
        if (total !in 1..MAX_CHUNKS) return
        val n = message.optInt("n")
        if (n !in 0 until total) return
        val parts = blobParts.getOrPut(hash) { arrayOfNulls(total) }
        // The first chunk fixes the array size; chunks claiming another total are dropped, not
        // merged.
        if (parts.size != total) return // disagreeing totals; ignore
        parts[n] = message.optString("data")
        if (parts.any { it == null }) return // still assembling
        // State is cleared before verification, so a mismatching blob is discarded and must be
        // requested again.
        blobParts.remove(hash)
        pendingRefs.remove(hash)
        val bytes = ByteArrayOutputStream().also { out ->
            for (part in parts) out.write(Base64.getDecoder().decode(part!!))
        }.toByteArray()
        // Check the bytes against the size and hash we asked for.
        if (bytes.size.toLong() != ref.size || digestHex(bytes) != ref.hash) return
        engine.writeBlob(ref.hash, bytes)
    }

    companion object {
        /** Per-chunk raw bytes (~256 KB once base64'd). */
        const val BLOB_SEGMENT = 192 * 1024

        /** Upper bound on chunks per attachment. */
        const val MAX_CHUNKS = 342

        /** Rule values under which a kind is counted in the digest on both sides. */
        private val SPECIAL_SCOPES = setOf("all", "manual")

        fun newMessage(op: String): JSONObject = JSONObject().put("kind", "sync").put("op", op)
    }
}
