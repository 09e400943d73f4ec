package app.attachment

import android.content.Context
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * X509TrustManager с ручной проверкой сертификата: при первом подключении
 * к хосту отпечаток открытого ключа сертификата сохраняется (PIN, TOFU).
 * При последующих обращениях к тому же хосту цепочка отклоняется,
 * если отпечаток не совпадает.
 *
 * Рассчитан на работу с [PinnedSocketFactory], который устанавливает
 * hostHolder в формате "host:port" для текущего потока — это позволяет
 * сохранять пины на разные порты независимо.
 */
internal class PinningTrustManager(
    private val context: Context,
) : X509TrustManager {

    companion object {
        /** Сетевой хост "host:port" устанавливается [PinnedSocketFactory] на текущем потоке. */
        val hostHolder = ThreadLocal<String>()
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        throw CertificateException("Client certificates are not supported")
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        val certs = chain
        if (certs == null || certs.isEmpty()) {
            throw CertificateException("Empty certificate chain")
        }

        // hostHolder устанавливается PinnedSocketFactory.rememberHost перед каждым созданием сокета.
        val hostname = hostHolder.get()?.trim()
        if (hostname.isNullOrBlank() || hostname == "unknown") {
            throw CertificateException("Cannot verify certificate: host unknown")
        }

        val leaf = certs[0]
        leaf.checkValidity()

        val fingerprint = MediaCacheUtils.computePinHash(leaf.publicKey.encoded)
        val prefs = MediaCacheUtils.getPinPrefs(context)
        val pinKey = "tls_pin_" + hostname.lowercase().trim()
        val existing = prefs.getString(pinKey, null)

        if (existing == null) {
            // Первый контакт (TOFU) — доверяем и запоминаем отпечаток.
            MediaCacheUtils.savePin(context, hostname, fingerprint)
        } else if (existing != fingerprint) {
            throw CertificateException(
                "TOFU PIN mismatch — possible MITM attack or certificate rotation. " +
                "Reset the pin in Settings only after verifying the new certificate.",
            )
        }
        // Отпечаток совпал → рукопожатие продолжается.
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}
