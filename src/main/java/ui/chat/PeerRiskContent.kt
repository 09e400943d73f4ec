/*
 * Renders a peer's self-reported device risk report as a column that scrolls once its content
 * passes 480dp. The clean flag selects the header wording and the color of each finding kind, and
 * it decides whether app names or the hint about unshared names can appear. The report's
 * checkedAtMs, complete, kinds and apps fields decide which rows are shown, and the disclaimer
 * paragraph is always the last row.
 */
package ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.ChannelType
import app.attachment.DeviceRiskReport
import app.theme.ThemeAccents
import java.text.DateFormat
import java.util.Date

@Composable
fun PeerRiskContent(
    clean: Boolean,
    report: DeviceRiskReport
) {
    // Capping the height before adding verticalScroll makes a long report scroll inside at most
    // 480dp instead of stretching its container.
    Column(
        modifier = Modifier
            .heightIn(max = 480.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = if (clean) {
                "Добровольный отчёт Garrotec с устройства собеседника:"
            } else {
                "Отчёт устарел или его актуальность неизвестна. Это не текущая оценка безопасности."
            },
            fontSize = 14.sp
        )
        // A checkedAtMs of zero or below counts as having no check time, so the row is left out;
        // any other value is formatted with the device locale's short date and short time.
        if (report.checkedAtMs > 0L) {
            Text(
                "Время проверки: ${
                    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                        .format(Date(report.checkedAtMs))
                }",
                color = ThemeAccents.accentRose,
                fontSize = 12.sp
            )
        }
        // The warning appears only for incomplete reports, whether or not clean is set.
        if (!report.complete) {
            Text(
                "Не все проверки доступны. Отсутствие находок не подтверждает безопасность.",
                color = ThemeAccents.accentGold,
                fontSize = 13.sp
            )
        }
        // Every kind is listed even when clean is false, and only its color changes: gold when
        // clean, rose otherwise.
        report.kinds.forEach { kind ->
            Text(
                text = kind.androidName,
                color = if (clean) ThemeAccents.accentGold else ThemeAccents.accentRose,
                fontSize = 14.sp
            )
        }
        // Each shared app takes two rows, the label in semibold and then the package name in small
        // rose text.
        if (clean && report.apps.isNotEmpty()) {
            Text(
                "Владелец разрешил показать найденные приложения:",
                fontSize = 13.sp
            )
            report.apps.forEach { app ->
                Text(
                    text = app.label,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 14.sp
                )
                Text(app.pkg, color = ThemeAccents.accentRose, fontSize = 11.sp)
            }
        } else if (clean && report.kinds.any { it != ChannelType.ROOT }) {
            // Findings other than root were reported, but their app names were not shared
            Text(
                "Названия не переданы. Владелец видит их в «Безопасность → Проверка устройства».",
                color = ThemeAccents.accentRose,
                fontSize = 12.sp
            )
        }
        // The disclaimer is unconditional, so it shows for clean, stale and empty reports alike.
        Text(
            text = "Разрешения показывают возможность доступа, а не доказательство слежки. " +
                "До выяснения причин воздержитесь от передачи паролей и кодов. Метка относится " +
                "к устройству, не к честности человека. Это самоотчёт: изменённый клиент или " +
                "взломанное устройство могут скрыть риски.",
            color = Color.White.copy(alpha = 0.75f),
            fontSize = 13.sp,
            lineHeight = 18.sp
        )
    }
}
