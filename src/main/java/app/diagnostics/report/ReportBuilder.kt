package app.diagnostics.report

import android.os.Build
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import java.io.File
import java.security.KeyFactory
import java.security.KeyStore
import java.security.PrivateKey
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

/**
 * Общие части отчёта: описания файлов SharedPreferences, уровень хранения ключей Keystore
 * и подсчёт файлов для разделов.
 */
object ReportBuilder {

    /** Файлы SharedPreferences с превью и что в них лежит. */
    val previewDescriptions: Map<String, String> = mapOf(
        "garrotec_chat_widget" to "превью переписки для виджета",
        "garrotec_chat_previews" to "превью чатов"
    )

    /** Файл SharedPreferences с приглашениями и что в нём лежит. */
    val inviteDescriptions: Map<String, String> = mapOf(
        "garrotec_invites" to
            "одноразовый токен приглашения: живёт 4 часа и отзывается одной кнопкой"
    )

    /** Где хранится ключ [alias] из [store]: программно, в TEE, в StrongBox или аппаратно. */
    fun keyStorageLevel(alias: String, store: KeyStore): String = try {
        // A missing alias yields null and is reported as unknown, as is any Keystore exception.
        val key = store.getKey(alias, null)
        when (key) {
            is SecretKey -> {
                // KeyInfo comes from the AndroidKeyStore provider's factory. Secret keys need
                // SecretKeyFactory and private keys need KeyFactory.
                val info = SecretKeyFactory.getInstance(key.algorithm, "AndroidKeyStore")
                    .getKeySpec(key, KeyInfo::class.java) as KeyInfo
                levelName(info)
            }
            is PrivateKey -> {
                val info: KeyInfo = KeyFactory.getInstance(key.algorithm, "AndroidKeyStore")
                    .getKeySpec(key, KeyInfo::class.java)
                levelName(info)
            }
            else -> "неизвестно"
        }
    } catch (e: Throwable) {
        // Любая ошибка Keystore — уровень неизвестен.
        "неизвестно"
    }

    @Suppress("DEPRECATION")
    private fun levelName(info: KeyInfo): String {
        // securityLevel exists only from API 31. Older devices report just hardware versus
        // software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Any other level, such as unknown secure, is reported as hardware.
            return when (info.securityLevel) {
                KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT -> "TEE — защищённая среда процессора"
                KeyProperties.SECURITY_LEVEL_STRONGBOX -> "StrongBox — отдельный чип"
                KeyProperties.SECURITY_LEVEL_SOFTWARE -> "программно"
                else -> "аппаратно"
            }
        }
        return if (info.isInsideSecureHardware) "аппаратно" else "программно"
    }

    /** Считает размер и число файлов под [files] и добавляет раздел в [sections]. */
    fun addSection(
        sections: ArrayList<Section>,
        id: String,
        title: String,
        detail: String,
        protection: EncryptionMode,
        vararg files: File
    ) {
        // With no roots, the section is still added, with 0 bytes and 0 files.
        var bytes = 0L
        var count = 0
        for (root in files) {
            // Only regular files are counted. A root that is itself a file counts once, and a
            // missing root adds nothing.
            for (file in root.walkTopDown().filter { it.isFile }) {
                bytes += file.length()
                count++
            }
        }
        sections.add(Section(id, title, detail, bytes, count, protection))
    }
}
