/*
 * Draws the body of the recovery-codes dialog as a vertically scrolling column capped at 520 dp.
 * While codes holds null, it shows an explanation, the current status, and optional warning,
 * progress and error lines, each driven by its own MutableState. Once codes holds a list, it shows
 * a save notice, the numbered codes in monospace and a button row. The caller owns every state, so
 * changing one from outside switches what is shown on the next recomposition.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.usecase.DrawUtils
import app.theme.AppColors
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.compose.ModifierHelpers

class RecoveryCodesDialogContent(
    private val status: String,
    private val highlighted: Boolean,
    private val codes: MutableState<List<String>?>,
    private val regenerateWarningVisible: MutableState<Boolean>,
    private val isGenerating: MutableState<Boolean>,
    private val errorMessage: MutableState<String>,
    private val action: ActivityLauncher<String>
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .heightIn(max = 520.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Null means no codes are available to show; any list, even an empty one, switches to
            // the display branch.
            val list = codes.value
            if (list == null) {
                Text(
                    text = "Десять одноразовых кодов. Любой из них вернёт ключ аккаунта на новый телефон: «Войти по ключу» → «Войти кодом восстановления». Это запасной путь к резервной копии с фразой.",
                    color = AppColors.ThemeAccents.accentRose,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
                // A blank status is treated as not yet known and shows a placeholder; highlighted
                // chooses lime over gold for the colour.
                Text(
                    text = if (status.isBlank()) "Состояние: проверяю…" else DrawUtils.ComposeUtils.concatStrings("Сейчас: ", status),
                    color = if (highlighted) AppColors.ThemeAccents.accentLime else AppColors.ThemeAccents.accentGold,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The warning, progress and error lines are independent flags, so several can show
                // at once.
                if (regenerateWarningVisible.value) {
                    Text(
                        text = "Новые коды заменят прежние — старые перестанут работать. Создать?",
                        color = AppColors.ThemeAccents.accentGold,
                        fontSize = 13.sp
                    )
                }
                if (isGenerating.value) {
                    Text(
                        text = "Создаю коды… около 10 секунд",
                        color = AppColors.ThemeAccents.accentRose,
                        fontSize = 13.sp
                    )
                }
                val error = errorMessage.value
                // Setting the error to an empty or whitespace string hides this line.
                if (error.isNotBlank()) {
                    Text(text = error, color = AppColors.ThemeAccents.accentPeach, fontSize = 13.sp, lineHeight = 18.sp)
                }
                // This returns only from the Column content lambda, so the code list below is
                // skipped while the outer column is still drawn.
                return@Column
            }

            Text(
                text = "Сохраните их сейчас — больше Garrotec их не покажет. Лучше всего переписать на бумагу или сохранить файлом вне телефона. Прежние коды погасли.",
                color = AppColors.ThemeAccents.accentRose,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
            // The codes sit on a panel that withRoundedBackground builds from radius 12, a
            // full-width modifier and 5% white; the padding is added after it, so it lies inside
            // the panel.
            Column(
                modifier = ModifierHelpers.ModifierHelper.withRoundedBackground(12f, Modifier.fillMaxWidth(), Color.White.copy(alpha = 0.05f))
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                for ((index, code) in list.withIndex()) {
                    Text(
                        text = "${index + 1}. $code",
                        color = Color.White,
                        fontSize = 17.sp,
                        fontFamily = FontFamily.Monospace
                    )
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                TextButton(
                    onClick = remember(action) { LaunchAction(action, 4) as Function0<Unit> },
                    content = ui.chat.composableCast(ComposableLambdaRegistry.dialogSecondaryLambda)
                )
            }
        }
    }
}
