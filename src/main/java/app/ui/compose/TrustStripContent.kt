/*
 * Draws a trust strip: a tinted row with an icon, a one-line status title and a two-line subtitle
 * describing a bot's moderation state. The subtitle is picked first from the owner's pending or
 * rejected request when isBot is set, and otherwise from the lookup's access status. The title
 * comes from TrustMarkUi.statusText, which gets the same lookup, request and flag. The icon and
 * all tinting come from the given style.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.garrotec.payment.AccessStatus
import app.garrotec.payment.TrustLookup
import app.garrotec.payment.TrustRequest
import app.theme.AppColors
import kotlin.jvm.functions.Function2

class TrustStripContent(
    val style: TintedShortIcon,
    val lookup: TrustLookup,
    val isBot: Boolean,
    val request: TrustRequest?
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        val subtitle: String = when {
            // A pending request takes priority unless the lookup is already ACTIVE; for example,
            // pending with NONE shows the waiting text.
            isBot && request != null && request.isPending && lookup.status != AccessStatus.ACTIVE -> {
                "Решение модератора появится здесь. Пока собеседники видят «Осторожно»."
            }

            // A rejected request is reported only while the status is NONE; a rejected request
            // with SUSPENDED falls through to the status branch instead.
            isBot && request != null && request.status == "rejected" && lookup.status == AccessStatus.NONE -> {
                "Заявка №${request.id} отклонена: ${request.reason}. Нажмите, чтобы подать снова."
            }

            else -> when (lookup.status) {
                // UNKNOWN leaves the subtitle empty, so only the title line carries text.
                AccessStatus.UNKNOWN -> ""
                AccessStatus.ACTIVE -> "Модератор Garrotec проверил владельца. Нажмите, чтобы сверить с реестром."
                AccessStatus.NONE -> {
                    // With isBot set, the NONE text invites an application; otherwise it warns the
                    // viewer about an owner who was not checked.
                    if (isBot) ("Собеседники видят здесь «Осторожно». Нажмите, чтобы подать заявку на знак.")
                    else "Владелец этого бота не проходил проверку. Не сообщайте пароли, коды и данные карт."
                }

                // These three statuses share one text: the mark's reason, or a pointer to the
                // registry when the mark is null or its reason is blank.
                AccessStatus.SUSPENDED, AccessStatus.REVOKED, AccessStatus.EXPIRED -> {
                    val text2 = lookup.mark?.reason ?: ""
                    if (text2.isBlank()) "Подробности — в реестре." else text2
                }
            }
        }
        composer.emit {
        // The background is the style tint at 8% alpha, behind an icon and title drawn in the full
        // tint.
        Row(modifier = Modifier.background(style.tint.copy(0.08f)).padding(horizontal = 10.dp, vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(style.icon, null, modifier = Modifier.size(20.dp), tint = style.tint)
            androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
            // Weight 1 lets the text column fill the space beside the icon, so long text is cut
            // with an ellipsis at the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(TrustMarkUi.statusText(lookup, "бота", isBot, request), color = style.tint, fontSize = 12.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(subtitle, color = AppColors.ThemeAccents.accentRose, fontSize = 10.5.sp, lineHeight = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
            }
        }
        }
    }
}
