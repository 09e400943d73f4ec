/*
 * Encrypts the content at uri into a temporary .kgrp file in the app cache, uploads that file, and
 * returns the upload call's result string. GroupCrypto.encryptMediaFile reads the source through
 * UriActionRunner and writes the ciphertext to the temp file. api.uploadVideoMultipartStream then
 * streams that file. A null from either step gives an empty string. The finally block deletes the
 * temp file on every path, including the early return and any exception, which still reaches the
 * caller.
 */
package su.garrotec.viewmodel

import android.net.Uri
import app.attachment.GroupCrypto
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Шифрует файл канала во временный файл и загружает его; при неудаче возвращает пустую строку.
 */
internal class GarrotecViewModelUploadChannelFileClosure2(
        private val viewModel: GarrotecViewModel,
        private val channelId: String,
        private val keyVersion: Int,
        private val key: ByteArray,
        private val size: Long,
        private val padded: Boolean,
        private val uri: Uri,
) : suspend (CoroutineScope) -> String {
        override suspend fun invoke(scope: CoroutineScope): String {
                // The file is created before the try, so if creation fails it throws with nothing
                // to clean up.
                val outFile = File.createTempFile("garrotec_channel_file_", ".kgrp", viewModel.appCtx.cacheDir)
                return try {
                        val enc =
                                GroupCrypto.encryptMediaFile(
                                        scope = "channel",
                                        scopeId = channelId,
                                        keyVersion = keyVersion,
                                        kind = "file",
                                        contentKey = key,
                                        openInput = UriActionRunner(viewModel, uri, 5) as () -> java.io.InputStream?,
                                        target = outFile,
                                        sourceLength = size,
                                        allowPadding = padded,
                                ) ?: return ""
                        // sizeBytes is the encrypted file's length, which can differ from size
                        // when padding is allowed.
                        viewModel.api.uploadVideoMultipartStream(
                                openInput = { outFile.inputStream() },
                                sizeBytes = outFile.length(),
                                filename = "file.kgrp",
                                mimeType = "application/octet-stream",
                        ) ?: ""
                } finally {
                        outFile.delete()
                }
        }
}
