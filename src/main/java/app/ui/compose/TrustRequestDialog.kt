/*
 * Renders the body of a trust-request dialog as one scrollable column whose height is capped at
 * 520 dp. When a request is pending, it shows only a status line with the request number and sent
 * date. In every other case it shows the editable form, with a rejection note first if the status
 * is "rejected". Form widgets read from the shared formState and write back through remembered
 * updater objects, so each edit changes that state and causes a recomposition. The caller owns
 * errorMessage and submitted, and both appear below whichever branch is shown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.garrotec.payment.TrustRequest
import app.garrotec.payment.TrustRequestForm
import app.auth.UriOpenAction as OpenUri
import app.ui.compose.AppTheme.Palette
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds only the data and state handles passed in by the caller; reading the MutableState values
 * during composition means that changes made anywhere cause the dialog to redraw.
 */
class TrustRequestDialog(
    private val request: TrustRequest?,
    private val appName: String,
    private val formState: MutableState<TrustRequestForm>,
    private val uriHandler: UriHandler,
    private val errorMessage: MutableState<String>,
    private val submitted: MutableState<Boolean>
) {
   /**
    * Declaring invoke as an operator lets a caller draw the dialog by calling the instance like a
    * function.
    */
   @Composable
   operator fun invoke() {
      // With max height plus verticalScroll, content taller than 520 dp scrolls instead of making
      // the dialog grow.
      Column(
         modifier = Modifier.heightIn(max = 520.dp).verticalScroll(rememberScrollState()),
         verticalArrangement = Arrangement.spacedBy(10.dp)
      ) {
         // Copies the property into a local so that the null and status checks below all apply to
         // this single value.
         val request = this@TrustRequestDialog.request
         // Only a pending request hides the form; a null request, a rejected one, or any other
         // status falls through to the editable fields.
         if (request != null && request.isPending) {
            // A zero or negative timestamp is treated as unknown and shown as an em dash.
            val createdAt: Double = request.createdAt
            // createdAt is stored in seconds
            val sentDate: String = if (createdAt <= 0.0) {
               "\u2014"
            } else {
               // Multiplying by 1000 converts to the milliseconds that Date expects, and toLong
               // drops any fraction, so 90.5 becomes 90500.
               SimpleDateFormat("d MMMM", Locale("ru")).format(Date((createdAt * 1000).toLong()))
            }

            // Tells the user the moderator has not decided yet and that others see the "Caution"
            // mark meanwhile.
            Text(
               "Заявка №" + request.id + " отправлена " + sentDate + " и ждёт модератора. Решение появится здесь и в полосе знака. Пока собеседники видят «Осторожно».",
               color = Palette.secondary,
               fontSize = 13.sp,
               lineHeight = 18.sp
            )
         } else {
            // The status must match exactly; the reason is inserted as given, between the request
            // number and the prompt to resend.
            if (request != null && request.status == "rejected") {
               Text(
                  "Заявка №" + request.id + " отклонена: " + request.reason + ". Исправьте и отправьте снова.",
                  color = Palette.accent,
                  fontSize = 12.sp,
                  lineHeight = 16.sp
               )
            }

            Text(
               "Модератор Corvane проверит, кто владелец и как с ним связаться. Всё, что вы укажете для организации, будет видно в реестре на corvane.example/trust.",
               color = Palette.secondary,
               fontSize = 12.sp,
               lineHeight = 16.sp
            )
            // The two chips act as one toggle, because one takes the organization flag negated, so
            // only one ever appears selected.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
               // Each remember without keys builds its action once for this call site and reuses
               // it on later recompositions.
               TrustRequestDialogs.levelChip(
                  "Частное лицо",
                  !formState.value.organization,
                  remember { StateUpdateAction(14, formState) }
               )
               TrustRequestDialogs.levelChip(
                  "Организация",
                  formState.value.organization,
                  remember { StateUpdateAction(16, formState) }
               )
            }

            // Both modes edit the same holder value, but with a different label and updater in
            // each.
            if (formState.value.organization) {
               TrustRequestDialogs.trustField(
                  formState.value.holder,
                  remember { FieldUpdater(6, formState) },
                  "Название организации"
               )
               TrustRequestDialogs.trustField(
                  formState.value.inn,
                  remember { FieldUpdater(7, formState) },
                  "ИНН",
                  keyboardType = KeyboardType.Number
               )
            } else {
               // For a private person the name is optional; the hint says an empty value appears
               // in the registry as "Private person".
               TrustRequestDialogs.trustField(
                  formState.value.holder,
                  remember { FieldUpdater(8, formState) },
                  "Имя для реестра — необязательно",
                  hint = "Пусто — в реестре будет «Частное лицо»"
               )
            }

            // The label includes appName, so it reads as "What does <name> do".
            TrustRequestDialogs.trustField(
               formState.value.about,
               remember { FieldUpdater(9, formState) },
               "Что делает " + appName,
               lines = 3
            )
            TrustRequestDialogs.trustField(
               formState.value.dataUsage,
               remember { FieldUpdater(10, formState) },
               "Какие данные собирает и зачем",
               lines = 3,
               hint = "Например: «только текст заказа, чтобы его выполнить»"
            )
            TrustRequestDialogs.trustField(
               formState.value.contact,
               remember { FieldUpdater(11, formState) },
               "Контакт для жалоб",
               hint = "Почта, @username или телефон"
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
               Checkbox(
                  checked = formState.value.accepted,
                  onCheckedChange = remember { FieldUpdater(12, formState) } as (Boolean) -> Unit,
                  colors = CheckboxDefaults.colors(checkedColor = Palette.primary())
               )
               // The label column is clickable as well, so the tap target is larger than the
               // checkbox itself.
               Column(Modifier.clickable(onClick = remember { StateUpdateAction(15, formState) } as () -> Unit)) {
                  Text(
                     "Принимаю правила Знака доверия",
                     color = Color.White,
                     fontSize = 13.sp
                  )
                  // Keyed on uriHandler, the open-rules action is rebuilt only when the handler
                  // changes; as an inner clickable, it takes taps on the link away from the
                  // enclosing column.
                  val openRules = remember(uriHandler) { OpenUri(this as androidx.compose.foundation.layout.ColumnScopeInstance, uriHandler) as () -> Unit }
                  Text(
                     "Прочитать правила",
                     modifier = Modifier.clickable(onClick = openRules),
                     color = Palette.primary(),
                     fontSize = 12.sp
                  )
               }
            }

            // Warns against entering bot tokens, passwords, codes or card details.
            Text(
               "Не указывайте токен бота, пароли, коды и данные карт — модератору они не нужны.",
               color = Palette.muted,
               fontSize = 11.sp,
               lineHeight = 14.sp
            )
         }

         // Sits outside the branch, so errors show in both the pending and form views; a blank
         // message shows nothing.
         if (errorMessage.value.isNotBlank()) {
            Text(
               errorMessage.value,
               color = Palette.error,
               fontSize = 12.sp,
               lineHeight = 16.sp
            )
         }

         // The confirmation depends only on submitted, not on the request status.
         if (submitted.value) {
            Text(
               "Заявка отправлена.",
               color = Palette.success,
               fontSize = 13.sp,
               fontWeight = FontWeight.SemiBold
            )
         }
      }
   }
}
