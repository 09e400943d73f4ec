/*
 * Builds a storage diagnostics report. It groups on-disk locations into labelled sections, each
 * with an encryption mode, turns large shared-preference files and leftover temporary copies into
 * findings, lists Android Keystore aliases with their storage level, and reads device space. Every
 * section is appended to one list through ReportBuilder.addSection, and the temp finding later
 * looks that list up by id. Filesystem and keystore errors become zeros or an empty key list.
 */
package ui.lios

import android.content.Context
import android.os.StatFs
import app.diagnostics.report.EncryptionMode
import app.diagnostics.report.Finding
import app.diagnostics.report.Key as KeyEntry
import app.diagnostics.report.Report
import app.diagnostics.report.ReportBuilder
import app.diagnostics.report.Section
import java.io.File
import java.security.KeyStore

internal class StorageReportLoader(private val context: Context) {
  suspend fun load(): Report {
    val previews = ReportBuilder.previewDescriptions
    val root = context.noBackupFilesDir
    val files = context.filesDir
    // Shared preferences are stored as XML files in this folder under the app data directory, both
    // for the chats section and for the finding scans below.
    val preferences = File(context.applicationInfo.dataDir, "shared_prefs")
    // Encrypted stores live under the no-backup directory, while ciphertext caches, app packages
    // and sticker packs sit under filesDir.
    val encrypted = File(root, "encrypted_media_cache_v2")
    val sections = ArrayList<Section>()
    ReportBuilder.addSection(
        sections,
        "chats",
        "Чаты",
        "архив переписки, превью и ключи сессий",
        EncryptionMode.ENCRYPTED,
        File(encrypted, "chat_archive_v1"),
        File(encrypted, "chat_previews"),
        File(preferences, "garrotec_secure_vault.xml"),
    )
    ReportBuilder.addSection(
        sections,
        "media",
        "Медиа",
        "аватары, музыка, обложки профилей",
        EncryptionMode.ENCRYPTED,
        *listOf("avatars", "music", "profile_covers", "profile_videos",
            "notification_avatars").map { File(encrypted, it) }.toTypedArray(),
    )
    ReportBuilder.addSection(
        sections,
        "attachments",
        "Вложения",
        "фото, видео и документы из чатов",
        EncryptionMode.E2EE_CIPHERTEXT,
        File(files, "attachment_blob_cache_v1"),
    )
    ReportBuilder.addSection(
        sections,
        "mesh",
        "Связь без интернета",
        "письма, которые телефон несёт соседям",
        EncryptionMode.E2EE_CIPHERTEXT,
        File(files, "mesh_carry_v1"),
        File(files, "mesh_media_v1"),
    )
    ReportBuilder.addSection(
        sections,
        "apps",
        "Приложения",
        "пакеты .lapp Garrotec Isolation OS",
        EncryptionMode.PUBLIC,
        File(files, "lios"),
    )
    ReportBuilder.addSection(
        sections,
        "app_data",
        "Данные приложений",
        "папки data/ ячеек LIOS",
        EncryptionMode.ENCRYPTED,
        File(encrypted, "lios_data"),
    )
    ReportBuilder.addSection(
        sections,
        "shared",
        "Общие ресурсы",
        "наборы стикеров и каталоги эффектов",
        EncryptionMode.PUBLIC,
        File(files, "sticker_packs"),
    )
    ReportBuilder.addSection(
        sections,
        "temp",
        "Временные файлы",
        "открытые копии на время просмотра",
        EncryptionMode.TEMPORARY,
        context.cacheDir,
    )

    val findings = ArrayList<Finding>()
    // A preview file counts only when it exists and is larger than 120 bytes. A 121-byte file
    // yields a serious finding naming its size, while a 120-byte or missing file yields nothing.
    previews.forEach { (file, label) ->
      val xml = File(preferences, "$file.xml")
      if (xml.exists() && xml.length() > 120) {
        findings += Finding(
            title = "Открыто: $label",
            detail = "shared_prefs/$file.xml, ${xml.length()} Б",
            serious = true,
        )
      }
    }
    // This uses the same 120-byte test, but these findings are not serious and show only the
    // label, without the file name or size.
    ReportBuilder.inviteDescriptions.forEach { (file, label) ->
      val xml = File(preferences, "$file.xml")
      if (xml.exists() && xml.length() > 120) {
        findings += Finding(
            title = "Открыто сознательно",
            detail = label,
            serious = false,
        )
      }
    }
    // first throws if no section has the id "temp", so that section must stay in the list built
    // above.
    val temp = sections.first { it.id == "temp" }
    if (temp.files > 0) {
      findings += Finding(
          title = "Временные открытые копии: ${temp.files}",
          detail = "появляются, пока вы смотрите видео или документ; при запуске Garrotec и кнопкой ниже удаляются",
          serious = false,
      )
    }

    // If StatFs cannot be created, both device byte counts in the report fall back to zero.
    val fs = runCatching { StatFs(context.filesDir.absolutePath) }.getOrNull()
    val keys = runCatching {
      // The AndroidKeyStore must be loaded with a null parameter before its aliases can be read,
      // and any failure in this block leaves the key list empty.
      val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
        load(null)
      }
      keyStore.aliases().asSequence().mapTo(mutableListOf()) { alias ->
        KeyEntry(alias, ReportBuilder.keyStorageLevel(alias, keyStore))
      }
    }.getOrDefault(emptyList())

    return Report(
        sections = sections,
        findings = findings,
        keys = keys,
        deviceFreeBytes = fs?.availableBytes ?: 0,
        deviceTotalBytes = fs?.totalBytes ?: 0,
    )
  }
}
