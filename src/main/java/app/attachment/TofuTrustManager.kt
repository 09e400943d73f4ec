package app.attachment

import android.content.Context
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import su.garrotec.network.TlsPolicy

/**
 * Trust on first use for the configured self-hosted servers only: a connection to one of
 * [trustedHosts] is checked by [PinningTrustManager] (the key pin saved on first contact), every
 * other host by the platform's CA validation. The host comes from [PinningTrustManager.hostHolder],
 * which the socket factory sets per connection.
 */
class TofuTrustManager(context: Context, private val trustedHosts: Set<String>) : X509TrustManager {

    private val pinning = PinningTrustManager(context.applicationContext)

    private val platform: X509TrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers.filterIsInstance<X509TrustManager>().first()

    private fun isTrustedHost(): Boolean {
        val hostPort = PinningTrustManager.hostHolder.get()?.trim().orEmpty()
        val host = hostPort.substringBeforeLast(':')
        val port = hostPort.substringAfterLast(':').toIntOrNull() ?: return false
        return TlsPolicy.isHostPortAllowed(host, port, trustedHosts)
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        pinning.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        if (isTrustedHost()) pinning.checkServerTrusted(chain, authType) else platform.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = platform.acceptedIssuers
}
