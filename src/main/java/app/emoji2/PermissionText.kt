/*
 * Turns each AppCapability into a short Russian label shown to the user. Only the internet label
 * reads the host list, and every other branch returns fixed text.
 */
package app.emoji2

import lios.AppCapability
import lios.AppCapability.*

// permissions — human-readable labels
object PermissionText {
    // The when has no else branch, so it compiles only while a branch exists for every
    // AppCapability value. Adding a capability therefore means adding its label here.
    fun permissionLabel(c: AppCapability, hosts: List<String>): String =
        when (c) {
            INVOKE_ACTIVE_CHAT -> "отправка в текущий чат"
            READ_FILES -> "текущий чат"
            FILE_OPEN_SELECTED -> "выбранные файлы"
            FILE_SAVE_SELECTED -> "сохранение туда, куда вы укажете"
            READ_CLIPBOARD -> "чтение буфера обмена"
            WRITE_CLIPBOARD -> "запись в буфер обмена"
            SEND_NOTIFICATIONS -> "уведомления внутри Garrotec"
            PLAY_AUDIO -> "звук из пакета"
            MEDIA_CREATE -> "создание фото и видео"
            CAMERA_CAPTURE -> "снимок камерой через Garrotec"
            MICROPHONE_RECORD -> "микрофон"
            NETWORK_SESSION -> "сетевая Live-сессия"
            // Hosts are appended in the given order and separated by commas. For example, hosts
            // [h1, h2] give "интернет: только h1, h2" (internet: only h1, h2), while an empty list
            // gives just "интернет".
            NETWORK_INTERNET -> buildString {
                append("интернет")
                if (hosts.isNotEmpty()) {
                    append(": только ")
                    append(hosts.joinToString(", "))
                }
            }
            NETWORK_OFF -> "без сети"
            LOCAL_NETWORK -> "локальная сеть"
            INBOUND_CONNECTIONS -> "входящие соединения"
            LOCATION_REQUEST -> "местоположение"
            BACKGROUND_RUN -> "работа в фоне (с квотой)"
            BACKGROUND_NETWORK -> "сеть в фоне"
            BACKGROUND_NOTIFY -> "уведомления из фона"
            BACKGROUND_SYNC -> "фоновая синхронизация"
            SYNC_DATA -> "данные на всех ваших устройствах (напрямую, без сервера)"
            AUDIO_CALL -> "аудиозвонок"
            VIDEO_CALL -> "видеозвонок"
            SCREEN_CAPTURE -> "показ экрана"
            AI_INVOKE_ACTIVE_CHAT -> "AI: текущее сообщение"
            AI_READ_FILES -> "AI: выбранные файлы"
            AI_READ_IMAGES -> "AI: выбранные изображения"
            AI_ON_DEVICE -> "AI на устройстве"
            AI_THIRD_PARTY_PROVIDER -> "AI у внешнего провайдера"
        }
}
