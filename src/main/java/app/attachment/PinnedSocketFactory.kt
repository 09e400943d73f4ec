/*
 * Wraps another SSL socket factory and, before each socket is made, records "host:port" in the
 * trust manager's per-thread holder so certificate checking can find the pin for that endpoint.
 * Each createSocket variant sets or clears the holder, then delegates unchanged.
 */
package app.attachment

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocketFactory

/**
 * SSLSocketFactory, который устанавливает [PinningTrustManager.hostHolder]
 * (сетевой хост) для текущего потока, чтобы TrustManager мог сохранить
 * отпечаток привязанный к этому хосту при первом подключении (TOFU).
 *
 * Для вариантов createSocket с InetAddress в качестве хоста берётся текстовый IP-адрес.
 */
internal class PinnedSocketFactory(
    private val delegate: SSLSocketFactory,
) : SSLSocketFactory() {
    /**
     * A null or blank host clears the holder so no stale value from an earlier socket on this
     * thread remains; host "example.org", port 443 stores "example.org:443".
     */
    private fun rememberHost(port: Int, host: String?) {
        if (!host.isNullOrBlank()) {
            PinningTrustManager.hostHolder.set("$host:$port")
        } else {
            PinningTrustManager.hostHolder.remove()
        }
    }

    override fun createSocket(): Socket {
        // An unconnected socket has no host yet, so the holder is cleared.
        PinningTrustManager.hostHolder.remove()
        return delegate.createSocket()
    }

    override fun createSocket(s: Socket, host: String?, port: Int, autoClose: Boolean): Socket {
        rememberHost(port, host)
        return delegate.createSocket(s, host, port, autoClose)
    }

    override fun createSocket(host: String?, port: Int): Socket {
        rememberHost(port, host)
        return delegate.createSocket(host, port)
    }

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
        rememberHost(port, host)
        return delegate.createSocket(host, port, localHost, localPort)
    }

    override fun createSocket(host: InetAddress?, port: Int): Socket {
        // Uses the numeric address text, so pins here are keyed by IP string.
        rememberHost(port, host?.hostAddress)
        return delegate.createSocket(host, port)
    }

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
        rememberHost(port, address?.hostAddress)
        return delegate.createSocket(address, port, localAddress, localPort)
    }

    /**
     * Cipher suite queries pass straight to the wrapped factory.
     */
    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
}
