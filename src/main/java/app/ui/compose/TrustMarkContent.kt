/*
 * Builds the body of the trust dialog as a spaced column. When a mark is present, its number,
 * holder, check level, kind-specific handle, validity dates and optional reason are shown as info
 * rows. A note chosen by access status follows, then a fixed registry warning. The class keeps no
 * state of its own and reads its constructor values on each composition.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.garrotec.payment.AccessStatus
import app.garrotec.payment.TrustLookup
import app.garrotec.payment.TrustMark
import app.theme.AppColors
import app.ui.compose.Layouts.ComposeHelpers

// Body of the trust details dialog: the mark's fields followed by explanatory notes.
class TrustMarkContent(
    val trustMark: TrustMark?,
    val status: TrustLookup,
    val allowRequest: Boolean,
    val markLabel: String,
) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The local copy lets the null check narrow the type for the whole block.
            val trustMark = trustMark
            if (trustMark != null) {
                TrustMarkUi.infoRow("Номер", trustMark.number)
                // For level "org" the holder is joined with the tax number, so holder "X" and inn
                // "123" give "X, ИНН 123". For other levels a blank holder falls back to a
                // private-person label.
                TrustMarkUi.infoRow("Владелец", if (trustMark.level == "org") "${trustMark.holder}, ИНН ${trustMark.inn}" else if (trustMark.holder.isBlank()) "Частное лицо" else trustMark.holder)
                TrustMarkUi.infoRow("Проверка", (if (trustMark.level == "org") "организация, сверена по ЕГРЮЛ" else "частное лицо"))
                // A row is added only when the kind matches and its value is non-blank. A channel
                // with a blank code shows no row.
                if (trustMark.kind == "channel" && trustMark.code.isNotBlank()) {
                    TrustMarkUi.infoRow("Код канала", trustMark.code)
                }
                if (trustMark.kind == "bot" && trustMark.username.isNotBlank()) {
                    TrustMarkUi.infoRow("Бот", "@${trustMark.username}")
                }
                TrustMarkUi.infoRow("Выдан", TrustMarkUi.formatDate(trustMark.issuedAt))
                TrustMarkUi.infoRow("Действует до", TrustMarkUi.formatDate(trustMark.expiresAt))
                if (trustMark.reason.isNotBlank()) {
                    TrustMarkUi.infoRow("Причина", trustMark.reason)
                }
                // This gap separates the field rows from the notes, and it appears only when a
                // mark is shown.
                ComposeHelpers.gap(2, Modifier)
            }
            // Status NONE with requests allowed gives an invitation to apply. NONE without them
            // explains the missing mark and uses markLabel. Any other status explains what the
            // mark means and what it does not guarantee.
            val note: String = if (status.status == AccessStatus.NONE && allowRequest) {
                "Знак выдаёт модератор Corvinta после проверки владельца. Подайте заявку: что делает бот или канал, какие данные собирает и как с вами связаться."
            } else if (status.status == AccessStatus.NONE) {
                "Знак означает, что модератор Corvinta проверил владельца и на него можно пожаловаться. У этого ${markLabel} знака нет: это не значит, что он обманывает, но проверить его владельца нельзя."
            } else {
                "Знак означает, что модератор Corvinta проверил владельца, владелец принял правила и на него можно пожаловаться. Знак не гарантирует, что бот или канал безопасен."
            }
            Text(note, color = AppColors.accentRose, fontSize = 12.sp, lineHeight = 16.sp)
            // This warning is shown in every case, whatever the mark or status.
            Text("Настоящий реестр — только на corvinta.example. Номер в названии или в сообщении ничего не значит: знак показывает приложение.", color = AppColors.accentLilac, fontSize = 11.sp, lineHeight = 14.sp)
        }
    }
}
