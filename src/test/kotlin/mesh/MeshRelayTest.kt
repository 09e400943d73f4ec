package mesh

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.attachment.CryptoManager
import java.io.BufferedReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Offline mesh: a packet coming in over a neighbour's socket is taken for me, or relayed on to the other neighbours one hop less. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeshRelayTest {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val mesh = MeshManager(ApplicationProvider.getApplicationContext<Application>()).apply { localPk = "pk-me"; running = true }

    @After
    fun stop() {
        mesh.stop()
        server.close()
    }

    /** A neighbour's end of a socket the mesh took in as a Wi-Fi Direct connection; its HELLO already read. */
    private fun neighbour(): Pair<Socket, BufferedReader> {
        val mine = Socket(server.inetAddress, server.localPort).apply { soTimeout = 10_000 }
        mesh.onWifiConnected(server.accept(), "test")
        val reader = mine.getInputStream().bufferedReader()
        assertEquals("hello", JSONObject(reader.readLine()).getString("type"))
        return mine to reader
    }

    private fun packet(id: String, toPk: String, ttl: Int) =
        MeshPacket(id, fromPk = "pk-alice", toPk = toPk, ciphertext = "GRP1:c2VjcmV0", ttl = ttl).toJson().toString() + "\n"

    @Test
    fun myMediaForAPeerOutOfReachGoesToANeighbourOnceItSaysHello() {
        val chunk = MeshPacket("c-2", type = "media_chunk", fromPk = "pk-me", toPk = "pk-carol", ciphertext = "GRP1:Y2h1bms=", transferId = "t-1")
        assertEquals(true, mesh.sendPackets(listOf(chunk)))
        // No neighbour yet: the broadcast reaches nobody and the chunk waits in the mesh.
        runBlocking { mesh.scope.coroutineContext[Job]!!.children.toList().joinAll() }
        val (bob, bobReader) = neighbour()

        // Bob identifies himself (a v1 proof by his crypto key); Carol has no route, so Bob gets the chunk to carry.
        val app = ApplicationProvider.getApplicationContext<Application>()
        val cryptoPk = CryptoManager.getIdentityPublicKey(app) ?: CryptoManager.generateIdentityKeys(app)
        val ts = System.currentTimeMillis()
        val nonce = UUID.randomUUID().toString()
        val proof = CryptoManager.signWithIdentity(app, "GARROTEC_MESH_HELLO_V1\npk-bob\n$cryptoPk\n$ts\n$nonce".toByteArray())
        val hello = JSONObject().put("protocol", "garrotec.mesh.v1").put("type", "hello").put("from_pk", "pk-bob")
            .put("crypto_pk", cryptoPk).put("ts", ts).put("nonce", nonce).put("proof", proof)
        bob.getOutputStream().write((hello.toString() + "\n").toByteArray())

        assertEquals("c-2" to "pk-carol", JSONObject(bobReader.readLine()).let { it.getString("id") to it.getString("to_pk") })
    }

    @Test
    fun aPacketForMeIsDeliveredAndOneForAnotherIsRelayedWithOneHopLess() {
        val incoming = LinkedBlockingQueue<MeshPacket>()
        mesh.onIncomingPacket = { incoming.add(it) }
        val alice = neighbour().first
        val bobReader = neighbour().second

        alice.getOutputStream().write((packet("p-1", "pk-me", 3) + packet("p-2", "pk-carol", 2) + packet("p-2", "pk-carol", 2)).toByteArray())

        assertEquals("p-1" to "GRP1:c2VjcmV0", incoming.poll(10, TimeUnit.SECONDS)!!.let { it.id to it.ciphertext })
        // Bob gets only the packet for Carol (not mine, not the duplicate), one hop less.
        val relayed = JSONObject(bobReader.readLine())
        assertEquals(listOf<Any>("p-2", "pk-carol", 1), listOf(relayed.getString("id"), relayed.getString("to_pk"), relayed.getInt("ttl")))
        alice.getOutputStream().write(packet("p-3", "pk-dave", 0).toByteArray())
        alice.getOutputStream().write(packet("p-4", "pk-dave", 1).toByteArray())
        assertEquals("p-4" to 0, JSONObject(bobReader.readLine()).let { it.getString("id") to it.getInt("ttl") })
    }

    @Test
    fun mySentMediaGoesToTheNeighbourAndOnlyTheTextIsKept() {
        val bobReader = neighbour().second
        val text = MeshPacket("m-1", fromPk = "pk-me", toPk = "pk-bob", ciphertext = "GRP1:dGV4dA==")
        val chunk = MeshPacket("c-1", type = "media_chunk", fromPk = "pk-me", toPk = "pk-bob", ciphertext = "GRP1:Y2h1bms=")
        assertEquals(true, mesh.sendPackets(listOf(text, chunk)))
        // With a media chunk in the batch the packets go out off the caller's thread (DispatchTask).
        assertEquals(listOf("m-1", "c-1"), listOf(JSONObject(bobReader.readLine()).getString("id"), JSONObject(bobReader.readLine()).getString("id")))
        val kept = ApplicationProvider.getApplicationContext<Application>()
            .getSharedPreferences("garrotec_mesh_queue_v1", android.content.Context.MODE_PRIVATE).getString("packets", "")!!
        assertEquals(listOf("m-1"), org.json.JSONArray(kept).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("id") } })
    }
}
