package su.garrotec.network

import app.attachment.AttachmentDefaults
import app.attachment.Refusal as RefusalRecord
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Records the host and time of the last [SSLPeerUnverifiedException] in
 * [AttachmentDefaults.defaultKey] and clears it after any successful call.
 */
class GarrotecAPIClosure : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request()).also {
                // Any response, even an HTTP error, clears the record; other exceptions leave it
                // as it was.
                AttachmentDefaults.defaultKey.value = null
            }
        } catch (e: SSLPeerUnverifiedException) {
            val key = chain.request().url.host
            AttachmentDefaults.defaultKey.value = RefusalRecord(key, System.currentTimeMillis())
            // The exception is rethrown after it is recorded, so callers still see the failure.
            throw e
        }
    }
}
