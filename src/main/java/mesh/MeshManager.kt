/*
 * Runs a local message mesh over Bluetooth RFCOMM and Wi-Fi Direct sockets, where each connection
 * carries one JSON frame per line tagged with protocol "garrotec.mesh.v1". start() registers the
 * broadcast receiver and launches the listener, discovery and flush loops in one IO scope, and
 * stop() cancels and closes all of them. Each socket handed to onBluetoothConnected or
 * onWifiConnected is stored in connections, sent a signed HELLO and given a session job, and
 * readConnection feeds its lines to handleLine. A verified HELLO maps the connection id to a
 * MeshPeer, which findRoute and the peer list read. Other frames are deduplicated by id, delivered
 * locally with an ACK, or stored in the outbox and rebroadcast with a lower ttl, while locally
 * sent packets live in packetStore under storeLock and are saved to shared preferences.
 */
package mesh

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper

import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

import app.attachment.CryptoManager
import app.garrotec.IdentityManager
import io.sentry.util.e_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.emoji2.BluetoothPermissions
import app.emoji2.MeshMessageParser

import org.json.JSONArray
import org.json.JSONObject

/**
 * The two domain prefixes make v1 and v2 payloads different byte strings, so a signature made for
 * one version never matches the other.
 */
private const val HELLO_DOMAIN_V1: String = "GARROTEC_MESH_HELLO_V1\n"
private const val HELLO_DOMAIN_V2: String = "GARROTEC_MESH_HELLO_V2\n"
/**
 * Builds domain, fromPk, cryptoPk, ts and nonce joined by newlines; for example V1 with fromPk
 * "A", cryptoPk "B", ts 5 and nonce "N" gives the UTF-8 bytes of
 * "GARROTEC_MESH_HELLO_V1\nA\nB\n5\nN". Signer and verifier both call this, so the field order
 * must stay the same on both sides.
 */
private fun helloProofPayload(domain: String, fromPk: String, ts: Long, cryptoPk: String, nonce: String): ByteArray =
                (domain + fromPk + "\n" + cryptoPk + "\n" + ts + "\n" + nonce).toByteArray(Charsets.UTF_8)
/** Payload v1: подписывается CryptoManager, проверяется по crypto_pk. */
internal fun helloProofPayloadV1(fromPk: String, ts: Long, cryptoPk: String, nonce: String): ByteArray = helloProofPayload(HELLO_DOMAIN_V1, fromPk, ts, cryptoPk, nonce)

/** Payload v2: подписывается IdentityManager, проверяется по from_pk. */
internal fun helloProofPayloadV2(fromPk: String, ts: Long, cryptoPk: String, nonce: String): ByteArray = helloProofPayload(HELLO_DOMAIN_V2, fromPk, ts, cryptoPk, nonce)

class MeshManager(context: Context) {

    companion object {
        // UUID RFCOMM-сервиса mesh.
        val MESH_UUID: UUID = UUID.fromString("7d0c2b2f-7c4b-4e65-92ff-5b0cb0d2f4ab")

        /** Looks for Wi-Fi Direct neighbours once Wi-Fi Direct is on. */
        @JvmStatic
        fun discoverPeers(mesh: MeshManager) = mesh.discoverWifiPeers()
    }

    val appContext = context.applicationContext
    // This is null on devices without Bluetooth, and every Bluetooth path checks for that.
    val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    val wifiP2pManager = appContext.getSystemService(Context.WIFI_P2P_SERVICE) as? WifiP2pManager
    // The channel is null whenever the manager is; Wi-Fi discovery and the status flag need both.
    val p2pChannel = wifiP2pManager?.initialize(appContext, Looper.getMainLooper(), null)

    // SupervisorJob keeps one failing task from cancelling the others, and IO dispatch suits the
    // blocking socket work; stop() cancels the stored jobs one by one rather than this job.
    private val scopeJob = SupervisorJob()
    val scope = CoroutineScope(Dispatchers.IO + scopeJob)

    // Keyed by Bluetooth MAC address or "wifi:host:port"; the same key is the connection id used
    // by peerInfos, pendingAcks and broadcast's exceptId.
    val connections = ConcurrentHashMap<String, PeerConnection2>()
    // connectBluetooth adds an address here before launching a dial, so a second dial to the same
    // address is dropped while one is in flight; stop() clears the set.
    val pendingDevices = ConcurrentHashMap.newKeySet<String>()

    val attemptedAddresses = ConcurrentHashMap.newKeySet<String>()

    // Ids of packets already handled or sent from here; a repeated id is never delivered or
    // relayed again, only re-acknowledged when it is addressed to this device.
    private val seenPacketIds = ConcurrentHashMap.newKeySet<String>()

    // Insertion order lets trimPackets drop the oldest entries first; LinkedHashMap is not
    // thread-safe, so every access goes through storeLock.
    private val packetStore = LinkedHashMap<String, MeshPacket>()
    private val storeLock = Any()
    private val outbox = PacketCache()
    private val packetLogger = e_2(appContext)
    // Holds peer public keys, not packet ids: a key is added when the first queued or relay batch
    // is launched for it, and later HELLOs from that key launch no further batch.
    val forwardedPackets = ConcurrentHashMap.newKeySet<String>()
    // Connection id mapped to packet ids still to be acknowledged on that connection.
    val pendingAcks = ConcurrentHashMap<String, MutableSet<String>>()
    // Media transferId mapped to the first peer key that was given its chunks.
    private val transferOwners = ConcurrentHashMap<String, String>()
    // Gates line handling, dialling and Wi-Fi discovery; volatile because IO threads read it.
    @Volatile var running: Boolean = false
    @Volatile var localPk: String = ""
    // Крипто-ключ — передаётся в каждом HELLO.
    @Volatile var localCryptoPk: String = ""

    // Connection id mapped to the peer verified on it, so one public key can appear several times
    // over different connections.
    private val peerInfos = ConcurrentHashMap<String, MeshPeer>()

    private val prefs = appContext.getSharedPreferences("garrotec_mesh_queue_v1", Context.MODE_PRIVATE)

    // Each job field holds one loop launched by start(); stop() cancels and nulls all of them.
    var ackFlushJob: Job? = null
    var discoveryJob: Job? = null
    // stop() closes whatever server sockets are stored here.
    var btServerSocket: BluetoothServerSocket? = null

    var wifiServerSocket: ServerSocket? = null
    // True only when registerReceiver succeeded, so stop() unregisters only then.
    var receiverRegistered = false
    // These callbacks run on whatever thread triggers them, often an IO thread.
    var onIncomingPacket: ((MeshPacket) -> Unit)? = null
    var onStateChanged: ((MeshStatus) -> Unit)? = null
    var onPeersChanged: ((List<MeshPeer>) -> Unit)? = null

    var wifiAcceptJob: Job? = null

    var btClientJob: Job? = null

    var btAcceptJob: Job? = null

    // Найденные при Bluetooth-поиске устройства подключаем к mesh; Wi-Fi Direct: его состояние,
    // соседи и группа (the receiver, ReceiverCallback mode 3).
    val receiver: BroadcastReceiver = app.log.ReceiverCallback(this, 3)

    /** The Wi-Fi Direct manager and channel under the names the receiver reads. */
    val p2pManager get() = wifiP2pManager
    val channel get() = p2pChannel

    /** Dials a Bluetooth device that discovery found. */
    fun connectDevice(device: BluetoothDevice) = connectBluetooth(device)

    fun onBluetoothConnected(socket: BluetoothSocket, source: String) {
        // A socket without a remote device gets a random key that no later socket can replace.
        val address = socket.remoteDevice?.address ?: UUID.randomUUID().toString()
        // A new socket to the same address replaces the old one; closing the old one ends its
        // reader, whose finally block leaves the new entry in place.
        connections.remove(address)?.close()
        val connection = PeerConnection2(address, socket)
        connections[address] = connection
        notifyStatus("Mesh сосед подключён ($source): ${connections.size}")
        // Our HELLO goes out before the session job starts, so the peer learns our keys without
        // waiting for its own HELLO to be read.
        connection.send(buildHello2("bt"))
        scope.launch { SessionStartJob(this@MeshManager, connection)(this) }
    }

    fun onWifiConnected(socket: Socket, source: String) {
        val hostAddress = socket.inetAddress?.hostAddress ?: UUID.randomUUID().toString()
        val key = "wifi:" + hostAddress + ":" + socket.port
        connections.remove(key)?.close()
        val connection = PeerConnection2(socket, key)
        connections[key] = connection
        notifyStatus("Wi-Fi Direct сосед подключён ($source): ${countWifiPeers()}")
        connection.send(buildHello2("wifi"))
        scope.launch { SessionRunJob(this@MeshManager, connection)(this) }
    }

    // Blocks until the stream ends. Whatever the cause, the connection and its identified peer are
    // removed, unless a newer connection took its id, so a peer is known only while its socket is alive.
    fun readConnection(connection: PeerConnection2) {
        try {
            // useLines closes the reader when the stream ends; lines that arrive while running is
            // false are read and dropped.
            connection.reader.useLines { lines ->
                for (line in lines) {
                    if (running) handleLine(line, connection.id)
                }
            }
        } catch (e: Exception) {
            // Обрыв соединения завершает чтение.
        } finally {
            // The two-argument remove succeeds only when the map still holds this exact object.
            if (connections.remove(connection.id, connection)) peerInfos.remove(connection.id)
            connection.close()
            notifyPeersChanged()
            // No disconnect status is posted after stop(), which closes the connections itself.
            if (running) notifyStatus("Mesh сосед отключился: ${connections.size}")
        }
    }

    fun discoverWifiPeers() {
        val manager = wifiP2pManager ?: return
        val channel = p2pChannel
        // Without the channel, a running mesh and every required permission the call does nothing.
        if (channel != null && running && BluetoothPermissions.hasNoMissingPermissions(appContext)) {
            manager.discoverPeers(channel, DiscoverPeersActionListener(this))
        }
    }

    fun countWifiPeers(): Int = connections.values.count { it.transport == "wifi" }

    // Collects the connection ids whose verified key matches, keeps those still open, and prefers
    // Wi-Fi; if a key is known on "AA:BB:…" over Bluetooth and on a Wi-Fi id, the Wi-Fi connection
    // wins, and the Bluetooth one is returned once the Wi-Fi id leaves connections.
    fun findRoute(peerPublicKey: String): PeerConnection2? {
        if (peerPublicKey.isBlank()) return null
        val addrsForPk = peerInfos.entries.filter { it.value.publicKey == peerPublicKey }.map { it.key }
        if (addrsForPk.isEmpty()) return null
        val alive = addrsForPk.mapNotNull { connections[it] }
        return alive.firstOrNull { it.transport == "wifi" } ?: alive.firstOrNull()
    }

    fun countBtPeers(): Int = connections.values.count { it.transport == "bt" }

    // Serializes once and sends to every connection except exceptId, which keeps a relayed packet
    // from echoing back to its sender; null sends to all.
    fun broadcast(packet: MeshPacket, exceptId: String?) {
        val json = packet.toJson()
        connections.values.filter { it.id != exceptId }.forEach { it.send(json) }
    }

    // Both proofs sign the same ts and nonce; a failed signing yields "", which handleLine treats
    // as a missing v2 proof and then checks v1.
    private fun buildHello2(transport: String): JSONObject {
        val ts = System.currentTimeMillis()
        val nonce = UUID.randomUUID().toString()
        // Две подписи: v1 — CryptoManager, v2 — IdentityManager.
        val sig = CryptoManager.signWithIdentity(appContext, helloProofPayloadV1(localPk, ts, localCryptoPk, nonce)).orEmpty()
        val idSig = IdentityManager.signData(appContext, helloProofPayloadV2(localPk, ts, localCryptoPk, nonce)).orEmpty()
        return JSONObject()
            .put("protocol", "garrotec.mesh.v1")
            .put("type", "hello")
            .put("from_pk", localPk)
            .put("crypto_pk", localCryptoPk)
            .put("transport", transport)
            .put("ts", ts)
            .put("nonce", nonce)
            .put("proof", sig)
            .put("id_proof", idSig)
    }

    // Errors from the adapter are ignored.
    fun cancelBluetoothDiscovery() {
        val adapter = bluetoothAdapter ?: return
        if (!BluetoothPermissions.hasNoMissingPermissions(appContext)) return
        runCatching {
            if (adapter.isDiscovering) adapter.cancelDiscovery()
        }
    }

    // Acknowledgements are kept per connection id; the 64th id queued on one connection sends the
    // whole batch at once.
    private fun queueAcks(transport: String, ids: List<String>) {
        if (ids.isEmpty()) return
        val queue = pendingAcks.getOrPut(transport) { ConcurrentHashMap.newKeySet() }
        queue.addAll(ids)
        // ACK копятся и уходят пачкой, когда их набирается 64.
        if (queue.size >= 64) flushAcks(transport)
    }

    // Blank addresses are skipped, and each device goes through connectBluetooth's duplicate
    // checks.
    fun connectBondedDevices() {
        val adapter = bluetoothAdapter ?: return
        if (!BluetoothPermissions.hasNoMissingPermissions(appContext)) return
        runCatching {
            (adapter.bondedDevices ?: emptySet()).filter { it.address.isNotBlank() }.forEach { connectBluetooth(it) }
        }
    }

    private fun connectBluetooth(device: BluetoothDevice) {
        val address = device.address ?: return
        // The set add comes last, so an address is marked pending only when the mesh runs and no
        // connection to it exists.
        if (running && !connections.containsKey(address) && pendingDevices.add(address)) {
            scope.launch { BluetoothConnectTask(this@MeshManager, device, address)() }
        }
    }

    fun notifyStatus(text: String) {
        val stat = outbox.stats()
        val callback = onStateChanged ?: return
        // The store size is read under storeLock for a consistent snapshot.
        val totalPackets: Int; synchronized(storeLock) { totalPackets = packetStore.size }
        callback(MeshStatus(running, bluetoothAdapter != null && isBluetoothEnabled(), wifiP2pManager != null && p2pChannel != null, connections.size, latestPeersByKey().size, countBtPeers(), countWifiPeers(), totalPackets, stat.people, stat.packets, BluetoothPermissions.missingPermissions(appContext), text))
    }

    fun flushAcks(transport: String) {
        // Taking the whole set off the map means ids queued afterwards start a new batch; if the
        // connection is gone the taken ids are dropped, and a failed send is ignored.
        val ids = pendingAcks.remove(transport)?.toList().orEmpty()
        if (ids.isEmpty()) return
        val connection = connections[transport] ?: return
        runCatching {
            val receipt = JSONObject()
                .put("protocol", "garrotec.mesh.v1")
                .put("type", "delivered")
                .put("ids", JSONArray(ids))
            connection.send(receipt)
        }
    }

    // Lines that are not JSON or carry another protocol are ignored; the rest are HELLO, delivered
    // or packet frames.
    private fun handleLine(line: String, connectionId: String) {
        val json = runCatching { JSONObject(line) }.getOrNull() ?: return
        if (json.optString("protocol") != "garrotec.mesh.v1") return
        if (json.optString("type") == "hello") {
            val fromPk = json.optString("from_pk")
            val cryptoPk = json.optString("crypto_pk")
            val ts = json.optLong("ts", 0L)
            val nonce = json.optString("nonce")
            val proof = json.optString("proof")
            val idProof = json.optString("id_proof")
            run hello@{
                // Rejects an unnamed sender, our own key and a crypto key shorter than 32
                // characters.
                if (fromPk.isBlank() || fromPk == localPk || cryptoPk.length < 32) return@hello
                // A UUID nonce string of 36 characters passes this range.
                if (nonce.length !in 16..128) return@hello
                val skew = System.currentTimeMillis() - ts
                // abs covers both directions: a HELLO 100000 ms old passes, while one 130000 ms
                // old or 130000 ms ahead is refused.
                if (abs(skew) > 120_000L) {
                    notifyStatus("Часы устройств разошлись: сосед не опознан")
                    return@hello
                }
                // Сначала подпись v2 по from_pk, иначе v1 по crypto_pk.
                val verified = (idProof.isNotEmpty() && IdentityManager.verifySignature(helloProofPayloadV2(fromPk, ts, cryptoPk, nonce), fromPk, idProof)) ||
                    CryptoManager.verifyWithIdentity(helloProofPayloadV1(fromPk, ts, cryptoPk, nonce), cryptoPk, proof)
                if (!verified) return@hello

                // The transport of the local connection wins over the one the peer claims.
                val transport = connections[connectionId]?.transport ?: json.optString("transport", "unknown")
                // A repeated HELLO on the same connection replaces the earlier entry.
                peerInfos[connectionId] = MeshPeer(fromPk, cryptoPk, transport)
                notifyPeersChanged()

                if (fromPk.isNotBlank() && fromPk != localPk) {
                    val hasPending = synchronized(outbox.lock) { outbox.pendingEntries() }.isNotEmpty()
                    if (hasPending) {
                        for (peerKey in outbox.peerKeys()) {
                            packetLogger.b(peerKey, outbox.packetsFor(peerKey))
                        }
                        packetLogger.a(outbox.peerKeys())
                    }
                    // Packets queued for this peer itself.
                    val queued = outbox.packetsFor(fromPk)
                    // Up to RELAY_BATCH_SIZE of the oldest non-media packets for other recipients
                    // go along for relay; the outbox lock guards packetsByPeer while it is read.
                    val relay = synchronized(outbox.lock) {
                        outbox.packetsByPeer.entries
                            .filter { it.key != fromPk }
                            .flatMap { it.value.values }
                            .filter { !it.packet.isMedia() }
                            .sortedWith(compareBy { it.packet.createdAt })
                            .take(RELAY_BATCH_SIZE)
                            .map { it.packet }
                    }
                    // forwardedPackets is checked last, so a key is marked only when there is
                    // something to send.
                    if ((queued.isNotEmpty() || relay.isNotEmpty()) && forwardedPackets.add(fromPk)) {
                        scope.launch { BroadcastTask(this@MeshManager, fromPk, queued, ArrayList(relay))(this) }
                    }
                }

                val connection = connections[connectionId]
                if (connection != null) {
                    // Only packets this device authored are offered again.
                    val ownPackets = synchronized(storeLock) {
                        packetStore.values.filter { it.fromPk == localPk }
                    }
                    if (ownPackets.isNotEmpty()) {
                        val hasRoute: (String) -> Boolean = { findRoute(it) != null }
                        // Non-media packets and media for this peer are always sent. Media for a
                        // third party goes only when no direct route exists, it has a transferId
                        // and this peer owns the transfer: with transfer T for key C unreachable,
                        // peer B saying HELLO first becomes owner and gets T, while a later peer D
                        // does not.
                        val toSend = ownPackets.filter { packet ->
                            if (packet.isMedia() && packet.toPk != fromPk) {
                                if (hasRoute(packet.toPk) || packet.transferId.isBlank()) return@filter false
                                val owner = transferOwners.putIfAbsent(packet.transferId, fromPk)
                                owner == null || owner == fromPk
                            } else {
                                true
                            }
                        }
                        if (toSend.isNotEmpty()) {
                            scope.launch { SendAllTask(ArrayList(toSend), this@MeshManager, connection)(this) }
                        }
                    }
                }
            }
            // Posted after every HELLO frame, verified or not.
            notifyStatus("Mesh: опознано соседей ${latestPeersByKey().size} из ${connections.size}")
            return
        }
        if (json.optString("type") == "delivered") {
            // Receipts count only from identified connections, and ids are removed only from the
            // queue of that sender's own key, so one peer cannot clear another recipient's queue.
            val peerPk = peerInfos[connectionId]?.publicKey.orEmpty()
            if (peerPk.isBlank()) return
            val idsArray = json.optJSONArray("ids") ?: return
            val ids = (0 until idsArray.length()).map { idsArray.optString(it) }.filter { it.isNotBlank() }
            var removed = 0
            synchronized(outbox.lock) {
                val entries = outbox.packetsByPeer[peerPk]
                if (entries != null) {
                    for (id in ids) {
                        if (entries.remove(id) != null) removed++
                    }
                    // An emptied per-peer map is dropped so the outbox holds no empty queues.
                    if (entries.isEmpty()) outbox.packetsByPeer.remove(peerPk)
                }
            }
            if (removed > 0) {
                packetLogger.b(peerPk, outbox.packetsFor(peerPk))
                notifyStatus("Донесли $removed писем адресату")
            }
        } else {
            val packet = MeshMessageParser.parseMeshMessage(json) ?: return
            // A duplicate addressed here is acknowledged again in case the first ACK was lost;
            // otherwise it is dropped unrelayed, which ends forwarding loops.
            if (!seenPacketIds.add(packet.id)) {
                if (packet.toPk == localPk) queueAcks(connectionId, listOf(packet.id))
            } else {
                // A packet for this device goes to the callback and is acknowledged, never stored
                // or relayed.
                if (packet.toPk == localPk) {
                    onIncomingPacket?.invoke(packet)
                    queueAcks(connectionId, listOf(packet.id))
                    return
                }
                // When the outbox accepts the packet and e_2.c gives a name, the packet JSON is
                // appended as one line to that file; write errors are ignored.
                if (outbox.store(packet, localPk)) {
                    val file = e_2.c(packet.toPk)?.let { File(packetLogger.a, "$it.log") }
                    if (file != null) {
                        runCatching { file.appendText(packet.toJson().toString() + "\n") }
                    }
                }
                // Each hop lowers ttl by one: a packet arriving with ttl 3 goes to all other
                // connections with ttl 2, and one with ttl 0 is kept but not relayed.
                if (packet.ttl > 0) {
                    broadcast(packet.copy(ttl = (packet.ttl - 1).coerceAtLeast(0)), connectionId)
                }
            }
        }
    }

    // isEnabled can throw, which counts as disabled.
    fun isBluetoothEnabled(): Boolean =
        runCatching { bluetoothAdapter != null && bluetoothAdapter.isEnabled }.getOrDefault(false)

    private fun notifyPeersChanged() {
        onPeersChanged?.invoke(latestPeersByKey())
    }

    // Prunes before saving so expired or excess packets are not written; apply() writes in the
    // background.
    private fun persistPackets() {
        val messages = JSONArray()
        synchronized(storeLock) {
            prunePackets()
            packetStore.values.filter(MeshMapper(0) as (MeshPacket) -> Boolean).forEach { messages.put(it.toJson()) }
        }
        prefs.edit().putString("packets", messages.toString()).apply()
    }

    // The caller holds storeLock. Packets older than 48 hours go first, then messages are capped
    // at 200 and other packets at 1552.
    private fun prunePackets() {
        val now = System.currentTimeMillis()
        val stale = packetStore.filterValues { now - it.createdAt > PACKET_TTL_MS }.keys
        stale.forEach(packetStore::remove)
        trimPackets(MAX_STORED_MESSAGES) { it.type == "message" }
        trimPackets(MAX_STORED_MEDIA_CHUNKS) { it.type != "message" }
    }

    private fun storePacket(packet: MeshPacket) {
        synchronized(storeLock) {
            // A packet already older than the TTL is not stored at all.
            if (System.currentTimeMillis() - packet.createdAt <= PACKET_TTL_MS) {
                packetStore[packet.id] = packet
                prunePackets()
            }
        }
    }

    fun sendPackets(packets: List<MeshPacket>): Boolean {
        // Refuses when stopped, when empty, or when one call holds more than
        // MAX_STORED_MEDIA_CHUNKS packets.
        if (!running || packets.isEmpty() || packets.size > MAX_STORED_MEDIA_CHUNKS) return false
        for (packet in packets) {
            // Marking our own ids as seen makes copies that neighbours echo back get dropped.
            seenPacketIds.add(packet.id)
            storePacket(packet)
        }
        if (packets.any { it.type == "message" }) persistPackets()
        val hasMedia = packets.any(MeshMapper(1) as (MeshPacket) -> Boolean)
        if (hasMedia) {
            // Packets with media go through DispatchTask in the background, while text is
            // broadcast at once to every connection.
            scope.launch { DispatchTask(packets, this@MeshManager)() }
        } else {
            packets.forEach { broadcast(it, null) }
        }
        notifyStatus(
            when {
                connections.isEmpty() && hasMedia -> "Медиа в Mesh-очереди: ждём соседей"
                connections.isEmpty() -> "Сообщение в Mesh-очереди: ждём соседей"
                hasMedia -> "Медиа передаётся через Mesh"
                else -> "Сообщение отправлено в Mesh"
            }
        )
        return true
    }

    /**
     * Starts the mesh as [publicKey] (crypto key [cryptoPublicKey], sent in every HELLO): the
     * queue saved by stop() is read back, Bluetooth devices found by discovery are dialled, and the
     * loops run until stop(): Bluetooth and Wi-Fi Direct listeners, Bluetooth discovery, Wi-Fi
     * Direct peer discovery and the ACK flush. A second call only updates the keys.
     */
    fun start(publicKey: String, cryptoPublicKey: String) {
        localPk = publicKey
        localCryptoPk = cryptoPublicKey
        // The keys are set first, so a call while running changes only what later HELLOs carry.
        if (running) return
        running = true
        // Restoring before any loop starts means restored ids are already seen when frames arrive.
        restorePackets()
        if (!receiverRegistered) {
            receiverRegistered = runCatching {
                appContext.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND).apply {
                    addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                    addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                    addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                    addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                })
            }.isSuccess
        }
        // Each loop's job is stored so stop() can cancel it.
        btAcceptJob = scope.launch { AcceptLoopTask(this@MeshManager)(this) }
        wifiAcceptJob = scope.launch { WifiServerLoop(this@MeshManager).run(this) }
        discoveryJob = scope.launch { DiscoveryLoop(this@MeshManager).run(this) }
        btClientJob = scope.launch { HeartbeatLoop(this@MeshManager).run(this) }
        ackFlushJob = scope.launch { PruneLoop(this@MeshManager).run(this) }
        notifyStatus("Mesh включён")
    }

    // Reads back the text messages that persistPackets saved; their ids count as seen.
    private fun restorePackets() {
        // Missing or corrupt saved data is ignored, and entries that do not parse are skipped.
        val saved = runCatching { JSONArray(prefs.getString("packets", "[]") ?: "[]") }.getOrNull() ?: return
        for (i in 0 until saved.length()) {
            val packet = saved.optJSONObject(i)?.let { MeshMessageParser.parseMeshMessage(it) } ?: continue
            seenPacketIds.add(packet.id)
            storePacket(packet)
        }
    }

    fun stop() {
        // Clearing running first stops readers from handling lines and new dials from starting
        // before anything is torn down.
        running = false
        persistPackets()
        ackFlushJob?.cancel()
        ackFlushJob = null
        pendingAcks.clear()
        btAcceptJob?.cancel()
        wifiAcceptJob?.cancel()
        discoveryJob?.cancel()
        btClientJob?.cancel()
        btAcceptJob = null
        wifiAcceptJob = null
        discoveryJob = null
        btClientJob = null
        // Closing the server sockets lets any blocked accept return.
        runCatching { btServerSocket?.close() }
        runCatching { wifiServerSocket?.close() }
        btServerSocket = null
        wifiServerSocket = null
        if (receiverRegistered) {
            runCatching { appContext.unregisterReceiver(receiver) }
            receiverRegistered = false
        }
        val toClose = connections.values.toList()
        // The map is emptied before closing, so each reader's conditional remove finds nothing,
        // and closing runs on its own thread because socket close may block.
        connections.clear()
        if (toClose.isNotEmpty()) {
            Thread({ toClose.forEach { it.close() } }, "mesh-close").start()
        }
        peerInfos.clear()
        notifyPeersChanged()
        pendingDevices.clear()
        attemptedAddresses.clear()
        cancelBluetoothDiscovery()
        notifyStatus("Mesh выключен")
    }

    // Removes the first matching entry in insertion order until the count fits: with 202 messages
    // and limit 200, the two earliest-stored messages go.
    private fun trimPackets(limit: Int, selector: (MeshPacket) -> Boolean) {
        while (packetStore.values.count(selector) > limit) {
            val candidate = packetStore.entries.firstOrNull { selector(it.value) }?.key ?: return
            packetStore.remove(candidate)
        }
    }

    /** The identified peers now, one per key (latestPeersByKey). */
    fun peers(): List<MeshPeer> = latestPeersByKey()

    // По одному соединению на ключ — самое свежее.
    fun latestPeersByKey(): List<MeshPeer> =
        peerInfos.values
            .groupBy { it.publicKey }
            .values
            .mapNotNull { group -> group.maxByOrNull { it.lastSeenAt } }
            .sortedWith(compareByDescending { it.lastSeenAt })

}

/**
 * 48 hours, that is 172800000 ms.
 */
const val PACKET_TTL_MS = 48L * 60L * 60L * 1000L

const val MAX_STORED_MESSAGES = 200

/**
 * Also the most packets one sendPackets call accepts.
 */
const val MAX_STORED_MEDIA_CHUNKS = 1_552

/**
 * The most relay packets handed to one peer after its HELLO.
 */
private const val RELAY_BATCH_SIZE = 50
