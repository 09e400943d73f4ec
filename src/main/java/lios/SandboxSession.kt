/*
 * Runs one sandboxed WebAssembly guest. The constructor parses and validates the module, builds a
 * fixed table of host imports, and creates a Chicory instance whose memory is capped from
 * storageCapMb; the lifecycle moves from VERIFIED to INSTANTIATED along the way. Host events enter
 * through handleEvent, which updates shared state (the storage map, the task gate and the sync
 * room). It then runs guest work inside runMeasured, so CPU and cost accounting wrap every call,
 * and re-renders the cached uiJson through augmentState whenever dirty is set. toGuest and the
 * companion helpers move strings and bytes across the guest's linear memory, and snapshot reports
 * the counters the meters have gathered.
 */
package lios

import abi.ModuleValidator
import adapters.HandleAdapter
import dispatch.Dispatcher
import org.json.JSONArray
import org.json.JSONObject
import quota.CpuMeter
import quota.RateLimiter
import app.limits.ResourceLimits
import app.resources.ResourceSnapshot
import quota.TaskGate
import state.SandboxState
import state.StateMachine
import app.sync2.EventType
import app.sync2.SyncSession
import tasks.EventTask
import tasks.PeerTask
import com.dylibso.chicory.runtime.HostFunction
import com.dylibso.chicory.runtime.ImportFunction
import com.dylibso.chicory.runtime.ImportValues
import com.dylibso.chicory.runtime.Instance
import com.dylibso.chicory.runtime.Memory
import com.dylibso.chicory.wasm.Parser
import com.dylibso.chicory.wasm.types.MemoryLimits
import com.dylibso.chicory.wasm.types.ValType
import java.util.Base64
import java.util.Collections
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Construction throws SandboxException when validation reports problems. Later calls to toGuest
 * and emitEvent rely on guest exports named alloc and on_event.
 */
class SandboxSession @Throws(SandboxException::class) constructor(
    module: ByteArray,
    storageCapMb: Int,
    val storage: HashMap<String, String>,
    val storageLimit: Int,
    val host: Dispatcher,
    assets: LinkedHashMap<String, ByteArray>,
    data: HashMap<String, ByteArray>,
    disk: ByteArray?,
    execLimits: ResourceLimits,
    cpuClock: () -> Any,
    sleeper: (Any?) -> Any?
) {
    var uiJson: String? = null
    /**
     * Set when session state changes in a way that needs a redraw. handleEvent clears it right
     * before it renders uiJson again.
     */
    var dirty = false
    /**
     * Stops flushPending and the net data path from calling host.schedule(0L) a second time while
     * it is set. This class only ever sets it to true.
     */
    var flushScheduled = false
    /**
     * runMeasured resets this at the start of each measured call and adds it to totalCost at the
     * end.
     */
    var lastCost = 0L
    @Volatile
    var tickStamp = 0L
    var totalCost = 0L
    val clock = CurrentTimeClock.instance
    val stepBudget = 50_000_000L
    val limits = execLimits
    var image: ByteArray? = disk
    val lifecycle = StateMachine()
    val clockCosts = CpuMeter(execLimits.cpuPercent, cpuClock, NanoTimeClock.instance, sleeper)
    val throttle = RateLimiter(execLimits.networkKbps, NanoTimeClock.instance)
    val pacing = TaskGate(execLimits.tasks)
    val room = SyncSession()
    val pendingRpcs = HashMap<Int, String>()
    var nextRequestId = 1
    /** Values of the UI template's slots, set by the "slot" host call. */
    val pendingReplies = HashMap<String, String>()
    /**
     * The fourth argument is half the storage cap in bytes, so storageCapMb 64 gives 64 * 1048576
     * / 2 = 33554432.
     */
    val documentStore = FileStore(
        assets,
        data,
        storageLimit.toLong(),
        storageCapMb * 1048576L / 2,
        Dispatcher(this, 26),
        SessionCallback(this, 1),
        execLimits.openFiles
    )
    /**
     * Assigned exactly once, at the end of init, after the imports, memory limits and listener
     * have been attached to the builder.
     */
    val runtime: Instance

    init {
        val parsed = Parser.parse(module)
        val problems = ModuleValidator.validate(parsed)
        if (problems.isNotEmpty()) {
            // Only the first three problems go into the message, which keeps it short when a
            // module has many faults.
            throw SandboxException("Программа не годится для ячейки: " + problems.take(3).joinToString("; "))
        }
        lifecycle.moveTo(SandboxState.VERIFIED)
        // Takes the initial page count from the module's first memory, or 1 when the module has no
        // memory section.
        val initialPages: Int = parsed.memorySection().map { it.getMemory(0).limits().initialPages() }.orElse(1)
        // 16 wasm pages of 64 KiB make one megabyte
        val maxPages = (storageCapMb * 16).coerceAtLeast(initialPages)
        val i32 = ValType.I32
        // hostFunction checks each entry against HostAbi.signatures. A signature that disagrees
        // with that table aborts construction with IllegalStateException.
        val hostFunctions = arrayOf(
            hostFunction("log", listOf(i32, i32), emptyList(), HostCall(this, 17)),
            hostFunction("slot", listOf(i32, i32, i32, i32), emptyList(), HostCall(this, 18)),
            hostFunction("ui", listOf(i32, i32), emptyList(), HostCall(this, 19)),
            hostFunction("store_get", listOf(i32, i32, i32, i32), listOf(i32), HostCall(this, 20)),
            hostFunction("store_put", listOf(i32, i32, i32, i32), listOf(i32), HostCall(this, 21)),
            hostFunction("request", listOf(i32, i32, i32, i32), listOf(i32), HostCall(this, 22)),
            hostFunction("asset_size", listOf(i32, i32), listOf(i32), HostCall(this, 23)),
            hostFunction("asset_get", listOf(i32, i32, i32, i32), listOf(i32), HostCall(this, 24)),
            hostFunction("fs_size", listOf(i32, i32), listOf(i32), HostCall(this, 25)),
            hostFunction("fs_read", listOf(i32, i32, i32, i32), listOf(i32), HostCall(this, 26)),
            hostFunction("fs_write", listOf(i32, i32, i32, i32), listOf(i32), HostCall(this, 27)),
            hostFunction("fs_delete", listOf(i32, i32), listOf(i32), HostCall(this, 28)),
            hostFunction("fs_list", listOf(i32, i32, i32, i32), listOf(i32), HostCall(this, 29)),
            hostFunction("timer", listOf(i32), emptyList(), HostCall(this, 0)),
            hostFunction("net_send", listOf(i32, i32), listOf(i32), HostCall(this, 1)),
            hostFunction("net_post", listOf(i32, i32), listOf(i32), HostCall(this, 2)),
            hostFunction("state_put", listOf(i32, i32), listOf(i32), HostCall(this, 3)),
            hostFunction("state_get", listOf(i32, i32), listOf(i32), HostCall(this, 4)),
            hostFunction("res_usage", listOf(i32, i32), listOf(i32), HostCall(this, 5)),
            hostFunction("live_add", listOf(i32, i32), listOf(i32), HostCall(this, 6)),
            hostFunction("live_remove", listOf(i32, i32), listOf(i32), HostCall(this, 7)),
            hostFunction("live_clear", emptyList(), listOf(i32), HostCall(this, 8)),
            hostFunction("live_get", listOf(i32, i32), listOf(i32), HostCall(this, 9)),
            hostFunction("doc_edit", listOf(i32, i32), listOf(i32), HostCall(this, 10)),
            hostFunction("doc_get", listOf(i32, i32), listOf(i32), HostCall(this, 11)),
            hostFunction("presence_set", listOf(i32, i32), listOf(i32), HostCall(this, 12)),
            hostFunction("live_peers", listOf(i32, i32), listOf(i32), HostCall(this, 13)),
            hostFunction("live_room", listOf(i32, i32), listOf(i32), HostCall(this, 14)),
            hostFunction("live_admin", listOf(i32, i32), listOf(i32), HostCall(this, 15)),
            hostFunction("now_ms", emptyList(), listOf(ValType.I64), HostCall(this, 16))
        )
        val functionList = ArrayList<ImportFunction>()
        Collections.addAll(functionList, *hostFunctions)
        val imports = ImportValues.builder().withFunctions(functionList).build()
        val builder = Instance.builder(parsed)
        builder.withImportValues(imports)
        builder.withMemoryLimits(MemoryLimits(initialPages, maxPages, false))
        builder.withUnsafeExecutionListener(HandleAdapter(this, 17))
        runtime = builder.build()
        // The lifecycle only reaches INSTANTIATED if every step above finished without throwing.
        lifecycle.moveTo(SandboxState.INSTANTIATED)
    }

    /** Copies [text] as UTF-8 into guest memory and returns its pointer and length. */
    fun toGuest(text: String): Pair<Long, Long> {
        val bytes = text.toByteArray(Charsets.UTF_8)
        // An empty string skips alloc and is passed as pointer 0 with length 0. The guest must
        // treat a zero length as empty without reading the pointer.
        if (bytes.isEmpty()) return 0L to 0L
        // alloc receives the UTF-8 byte length, not the character count. Nothing here releases the
        // guest buffer it returns.
        val ptr = runtime.export("alloc").apply(*longArrayOf(bytes.size.toLong()))[0].toInt()
        val memory = runtime.memory()
        (memory as Memory).write(ptr, bytes, 0, bytes.size)
        return ptr.toLong() to bytes.size.toLong()
    }

    fun runMeasured(block: () -> Unit) {
        // lastCost is reset here and added to totalCost in the finally block, so the total also
        // grows when the block throws.
        lastCost = 0L
        var wallClock = clockCosts.wallClock
        var endClock = clockCosts.wallClock
        // Opens a metered slice: it starts the wall interval, records the CPU start, marks
        // inSlice, then takes a sample, all before the block runs.
        clockCosts.begin(wallClock.invoke())
        clockCosts.sliceCpuStart = clockCosts.cpuClock.invoke()
        clockCosts.inSlice = true
        clockCosts.sample()
        try {
            block()
        } finally {
            // The slice is closed with one wall-clock reading, and that same reading starts the
            // next interval, so no time slips between the two calls.
            val end = endClock.invoke()
            clockCosts.end(end)
            clockCosts.begin(end)
            clockCosts.inSlice = false
            totalCost += lastCost
        }
    }

    /**
     * Each of the three strings goes through toGuest with its own alloc call. on_event then
     * receives the six pointer and length values in this order.
     */
    fun emitEvent(eventType: String, target: String, data: String) {
        val (typePtr, typeLen) = toGuest(eventType)
        val (targetPtr, targetLen) = toGuest(target)
        val (dataPtr, dataLen) = toGuest(data)
        runtime.export("on_event").apply(*longArrayOf(typePtr, typeLen, targetPtr, targetLen, dataPtr, dataLen))
    }

    /**
     * Counts UTF-16 characters of keys and values, not bytes. A key "ab" with value "é" adds 3.
     */
    fun totalEntrySize(): Long {
        var total = 0L
        for ((k, v) in storage) total += k.length + v.length
        return total
    }

    /**
     * The changed topics are discarded here without running any PeerTask. Only the redraw flag and
     * the host schedule follow.
     */
    fun flushPending() {
        val session = room
        session.changed.clear()
        dirty = true
        // Scheduling only happens when there are peers and no flush is already pending.
        if (session.peers.size > 0 && !flushScheduled) {
            flushScheduled = true
            host.schedule(0L)
        }
    }

    fun handleEvent(kind: String, id: String, value: String) {
        // Events are accepted only in STARTED or SUSPENDED.
        lifecycle.require(SandboxState.STARTED, SandboxState.SUSPENDED)
        when (kind) {
            "lifecycle" -> if (id == "suspend") { if (lifecycle.moveTo(SandboxState.SUSPENDED)) { clockCosts.budget = maxOf(1, limits.cpuPercent / 4) } } else if (id == "resume") { if (lifecycle.moveTo(SandboxState.STARTED)) {
                clockCosts.budget = limits.cpuPercent } }
            "tick" -> {
                pacing.armed = false }
            "cap" -> {
                // The check keeps the active count from going below zero when more completions
                // arrive than tasks were started.
                if (pacing.active > 0) pacing.active-- }
            "sync" -> {
                // The key is cut to 64 characters. Any existing entry under that key is left out
                // of the size count, so replacing a value charges only the new one.
                val k = id.take(64); var sz = 0L
                for ((ek, ev) in storage) { if (ek != k) sz += ek.length + ev.length }
                // For example, with storageLimit 1000, 600 bytes of file data, 300 for other
                // entries and a 10-char key with a 100-char value, the total is 1010, so the write
                // is dropped. The early return also skips EventTask.
                if (documentStore.dataBytes() + sz + k.length + value.length > storageLimit) return
                storage[k] = value }
            "denied" -> {
                // Guarded the same way as "cap", so the count never drops below zero.
                if (pacing.active > 0) pacing.active-- }
            "net" -> {
                when (id) {
                    "join" -> {
                        val session = room
                        session.joined = true
                        session.localName = value.take(64)
                        session.peers.clear()
                        session.synced = false
                        session.pendingKey = 0
                        session.retries = 0
                        session.send("L1|H|" + session.replicaId)
                        if (session.session.participants.isEmpty()) session.createEvent(EventType.CREATE)
                        session.sendSnapshot()
                        while (true) {
                            val queued = session.offline
                            if (queued.isEmpty()) break
                            session.send(queued.removeFirst())
                        }
                        session.changed.add("peers")
                        flushPending()
                    }
                    "data" -> if (value.startsWith("L2|") || value.startsWith("L1|")) {
                        val session = room
                        val now = System.currentTimeMillis()
                        if (value.startsWith("L2|")) {
                            // Sealed frames longer than 14000 characters, plain frames longer than
                            // 7000, and any frame received while not joined are ignored. The
                            // changed-topic and flush handling below still runs for them.
                            if (value.length <= 14000 && session.joined) {
                                // sealed frame: "L2|<keyId>|<base64 of 12-byte IV + AES-GCM ciphertext>"
                                val keyRing = session.keys
                                // A malformed header, an unknown key id, bad Base64, input shorter
                                // than 12 bytes or a failed GCM tag all turn into null, and the
                                // frame is dropped without an error.
                                val opened: String? = runCatching {
                                    val parts = value.split('|', limit = 3)
                                    if (parts.size != 3 || parts[0] != "L2") return@runCatching null
                                    val keyId = parts[1].toInt()
                                    val key = keyRing.byId[keyId] ?: return@runCatching null
                                    val sealed = Base64.getDecoder().decode(parts[2])
                                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                                    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, sealed.copyOfRange(0, 12)))
                                    // The key id is bound in as associated data, so the tag only
                                    // verifies when the header carries the same id used to seal
                                    // the frame.
                                    cipher.updateAAD("L2|$keyId".toByteArray(Charsets.UTF_8))
                                    String(cipher.doFinal(sealed, 12, sealed.size - 12), Charsets.UTF_8)
                                }.getOrNull()
                                // The decrypted text must itself be an L1 frame. Its "L1|" prefix
                                // is removed just as on the plain path, and any error in onMessage
                                // is swallowed.
                                if (opened != null && opened.startsWith("L1|")) {
                                    runCatching { session.onMessage(now, opened.substring(3)) }
                                }
                            }
                        } else if (value.length <= 7000 && session.joined) {
                            runCatching { session.onMessage(now, value.substring(3)) }
                        }
                        // The topics are copied before room.changed is cleared, so the PeerTasks
                        // below run over a fixed set. Each topic gets its own measured slice.
                        val changed = LinkedHashSet(room.changed)
                        room.changed.clear()
                        if (changed.isNotEmpty()) dirty = true
                        if (room.peers.size > 0 && !flushScheduled) {
                            flushScheduled = true
                            host.schedule(0L)
                        }
                        for (topic in changed) runMeasured(PeerTask(6, this, topic))
                        // Rendering happens only when a topic changed or an earlier step left
                        // dirty set.
                        if (!dirty) return
                        dirty = false
                        val ui = uiJson
                        if (ui != null) host.render(augmentState(ui))
                        return
                    }
                    "leave" -> {
                        // Leaving clears peers, outbox and chunks, but not the offline queue.
                        // Afterwards the event falls through to EventTask like join does.
                        val session = room
                        session.joined = false
                        session.peers.clear()
                        session.outbox.clear()
                        session.chunks.clear()
                        session.synced = false
                        session.retries = 0
                        session.localEdit = false
                        session.changed.add("peers")
                        flushPending()
                    }
                }
            }
        }
        // Every event that did not return early runs EventTask under metering. If that task or an
        // earlier step set dirty, the UI is rendered again.
        runMeasured(EventTask(7, this, kind, id, value))
        if (dirty) {
            dirty = false
            val ui = uiJson
            if (ui != null) host.render(augmentState(ui))
        }
    }

    fun snapshot(): ResourceSnapshot {
        val meter = clockCosts
        // The throttle reads as 0 once 4000000000 wall-clock units have passed since
        // throttleSince. Before that it reports throttlePercent.
        val throttle = if (meter.wallClock.invoke() - meter.throttleSince >= 4000000000L) 0 else meter.throttlePercent
        val cpuMs = clockCosts.cpuUsedNanos / 1000000L
        val wallMs = clockCosts.wallUsedNanos / 1000000L
        val total = totalCost
        // Memory is reported as whole pages of 65536 bytes, so 3 pages report 196608.
        val memoryBytes = (runtime.memory() as Memory).pages() * 65536L
        val storedBytes = totalEntrySize() + documentStore.dataBytes()
        val openFiles = documentStore.dataFiles.size + documentStore.cacheFiles.size
        val usedBytes = this.throttle.usedBytes
        val usedCalls = this.throttle.usedCalls
        // Pending work is the number of active tasks plus one when the gate is armed.
        val pending = pacing.active + (if (pacing.armed) 1 else 0)
        return ResourceSnapshot(throttle, cpuMs, wallMs, total, memoryBytes, storedBytes, openFiles, usedBytes, usedCalls, pending)
    }

    /** Fills "board" and "doc" blocks of a UI description with the live session state. */
    fun augmentState(base: String): String {
        val session = room
        return runCatching {
            val root0 = base
            // Without a quoted "board" or "doc" key, the text is returned without parsing. Any
            // JSON error in the steps below also returns base unchanged through getOrDefault.
            if (!base.contains("\"board\"") && !base.contains("\"doc\"")) return@runCatching root0
            val root = JSONObject(base)
            val blocks0 = root.optJSONArray("blocks") ?: return@runCatching root0
            val peers = JSONArray(SyncSession.presenceJson(session))
            var i = 0
            while (i < blocks0.length()) {
                val block = blocks0.optJSONObject(i)
                if (block != null) {
                    when (block.optString("type")) {
                        "board" -> {
                            val arr = JSONArray()
                            var size = 0
                            // Objects are visited newest-last-first (reversed pairs), and each one
                            // adds its id and payload lengths plus 8. The sum keeps growing for
                            // objects that were skipped, so once it passes the cap every later
                            // object is also skipped; an id of 2 chars with a payload of 10 adds
                            // 20.
                            for ((id, payload) in session.boards.toPairs().asReversed()) {
                                size += payload.length + id.length + 8
                                // objects past the size cap are left out
                                if (size < 1500000) arr.put(JSONArray().put(id).put(payload))
                            }
                            // The same peers array is placed into every board and doc block of the
                            // description.
                            block.put("objects", arr).put("peers", peers)
                        }
                        "doc" -> block.put("value", session.doc.text()).put("peers", peers)
                    }
                }
                i++
            }
            root.toString()
        }.getOrDefault(base)
    }

    companion object {
        /** Builds a host import, failing if its signature differs from the ABI table. */
        fun hostFunction(name: String, params: List<ValType>, results: List<ValType>, function: Function2<*, *, *>): HostFunction {
            // getValue throws NoSuchElementException for a name that is not in the table.
            val expected = HostAbi.signatures.getValue(name)
            if (expected.first != params || expected.second != results) throw IllegalStateException("системный вызов $name расходится с таблицей")
            return HostFunction(HostAbi.MODULE, name, params, results, HandleAdapter(function, 18))
        }

        fun readBytes(instance: Instance, offset: Long, length: Long): ByteArray {
            val len = length.toInt()
            // A length of zero or less returns an empty array without touching memory. Lengths
            // above 16777216 bytes are rejected before any read.
            if (len <= 0) return ByteArray(0)
            if (len > 16777216) throw IllegalArgumentException("Файл длиннее 16 МБ")
            return (instance.memory() as Memory).readBytes(offset.toInt(), len)
        }

        fun writeBytes(instance: Instance, data: ByteArray?, offset: Long, capacity: Long): Long {
            if (data == null) return -1L
            // The write is limited to the capacity, and a negative capacity counts as 0. 10 bytes
            // with capacity 4 write and return 4, while null returns -1 so the guest can tell a
            // missing value from an empty one.
            val count = minOf(data.size, capacity.toInt().coerceAtLeast(0))
            if (count > 0) (instance.memory() as Memory).write(offset.toInt(), data, 0, count)
            return count.toLong()
        }

        fun readString(instance: Instance, offset: Long, length: Long): String {
            val len = length.toInt()
            // An empty string comes back for non-positive lengths, and lengths over 1048576 bytes
            // are rejected. Invalid UTF-8 is replaced by the decoder instead of failing.
            if (len <= 0) return ""
            if (len > 1048576) throw IllegalArgumentException("Строка длиннее 1 МБ")
            val out = (instance.memory() as Memory).readBytes(offset.toInt(), len)
            return String(out, Charsets.UTF_8)
        }
    }
}
