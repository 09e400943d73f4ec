/*
 * Checks that NetClient refuses a request whose connection reaches a local address, even though
 * its injected resolver reports only a public address for the host.
 */
package net

import android.app.Application
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import kotlin.concurrent.thread
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A Lios app's request through the host's network client. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetClientTest {
    @Test
    fun aHostCheckedAsPublicIsNotReachedOnTheLocalAddressTheConnectionResolves() {
        // A loopback listener with backlog 1 gives the request a real endpoint. The daemon thread
        // accepts and closes one connection, so nothing hangs if a connection is made.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { local ->
            thread(isDaemon = true) { runCatching { local.accept().close() } }
            // The check sees a public address; the connection itself reaches this machine.
            val client = NetClient(resolver = { listOf(InetAddress.getByAddress(byteArrayOf(93, 184.toByte(), 216.toByte(), 34))) })
            val request = NetRequest("GET", URI("https://127.0.0.1:${local.localPort}/"), emptyMap(), "")
            assertThrows(NetException::class.java) { client.sendRequest("app", request, listOf("127.0.0.1")) }
        }
    }
}
