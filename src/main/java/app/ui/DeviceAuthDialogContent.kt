/*
 * Renders the body of a recovery-code sign-in dialog inside a Column: a title and explanation, a
 * public-key field, a one-time-code field, a status line, cancel and sign-in buttons, and a row
 * for signing in from another device. All input and status values live in MutableState objects
 * owned by the caller, so the content recomposes whenever they change. Field edits go through
 * StateUpdateAction handlers tagged 0 for the key and 1 for the code, and each handler is also
 * given the error state. The buttons and the row pass the loading, dismiss and backup states to
 * their own action objects.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import app.ui.compose.AuthBodyText
import app.ui.compose.AuthField
import app.ui.compose.AuthInfoNote
import app.ui.compose.AuthPrimaryButton
import app.ui.compose.AuthSecondaryButton
import app.ui.compose.BubbleRefreshAction
import app.ui.compose.brandStart
import kotlinx.coroutines.CoroutineScope
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The parameter named onSuccess holds a GarrotecViewModel and is used only as an argument to
 * ButtonAction. Because this is a ColumnScope extension, it must be called from inside a Column.
 */
@Composable
internal fun ColumnScope.DeviceAuthDialogContent(
    selectedPublicKeyState: MutableState<String>,
    deviceErrorState: MutableState<String>,
    onetimeCodeState: MutableState<String>,
    scope: CoroutineScope,
    context: Context,
    apiClient: GarrotecAPI,
    onSuccess: GarrotecViewModel,
    deviceLoadingState: MutableState<Boolean>,
    onDismissRequest: MutableState<Boolean>,
    showBackup: MutableState<Boolean>
) {
    Text(
        text = "Код восстановления",
        modifier = Modifier.fillMaxWidth(),
        color = brandStart,
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
    Spacer(Modifier.height(10.dp))
    AuthBodyText(
        text = "Один из десяти кодов, которые вы сохранили. Код одноразовый: после входа он гаснет.",
        center = true
    )
    Spacer(Modifier.height(18.dp))
    val publicKey = selectedPublicKeyState.value
    // remember has no keys here, so the handler is built once and keeps the state objects from the
    // first composition even if the caller later passes different ones. The cast in the next call
    // works only if StateUpdateAction is a (String) -> Unit.
    val onPublicKeyChange = remember { StateUpdateAction(0, selectedPublicKeyState as MutableState<Any?>, deviceErrorState as MutableState<Any?>) }
    AuthField(
        value = publicKey,
        onValueChange = onPublicKeyChange as (String) -> Unit,
        label = "Публичный ключ аккаунта",
        icon = Icons.Default.Person
    )
    // This one value sets the gap below the key field, the gap between the two buttons and the
    // corner radius of the row below them.
    val spacing = 12f
    Spacer(Modifier.height(spacing.dp))
    val formattedCode = onetimeCodeState.value
    val onCodeChange = remember { StateUpdateAction(1, onetimeCodeState as MutableState<Any?>, deviceErrorState as MutableState<Any?>) }
    AuthField(
        value = formattedCode,
        onValueChange = onCodeChange as (String) -> Unit,
        label = "Код: XXXX-XXXX-XXXX",
        icon = Icons.Default.Key,
        keyboardType = KeyboardType.Ascii
    )
    Spacer(Modifier.height(10.dp))
    val filterKey = onetimeCodeState.value
    // Counts the entered code characters, ignoring the hyphens
    var keyCharCount = 0
    var index = 0
    // For the input "ABCD-EFGH-IJ", the loop skips the two hyphens and ends with keyCharCount =
    // 10.
    while (true) {
        if (index >= filterKey.length) {
            break
        }
        if (filterKey.get(index) != '-') {
            keyCharCount++
        }
        index++
    }
    // An error message takes priority over progress. Exactly 12 characters shows the completion
    // mark. Any other non-zero count, including more than 12, takes the progress branch, so 13
    // characters reads "13 of 12". An empty code shows the info note.
    if (!deviceErrorState.value.isBlank()) {
        Text(
            text = deviceErrorState.value,
            color = ThemeAccents.accentPeach,
            fontSize = 14.sp
        )
    } else if (keyCharCount == 12) {
        Text(
            text = "\u2713 Код введён полностью",
            color = AuthUiUtils.accentColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
    } else if (keyCharCount > 0) {
        Text(
            text = "Введено " + keyCharCount + " из 12 знаков",
            color = ThemeAccents.accentRose,
            fontSize = 13.sp
        )
    } else {
        AuthInfoNote(
            text = "Введите один из сохранённых одноразовых кодов восстановления. Дефисы ставятся сами."
        )
    }
    Spacer(Modifier.height(20.dp))
    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing.dp),
        verticalAlignment = Alignment.Top
    ) {
        val cancelClickHandler = remember { BubbleRefreshAction(1, deviceLoadingState, onDismissRequest) }
        AuthSecondaryButton(
            text = "Отмена",
            onClick = cancelClickHandler as () -> Unit,
            modifier = Modifier.weight(1f),
            height = 58.dp
        )
        // The loading flag only switches the button label here. The button's own loading argument
        // is always false, and the enabled check reads deviceLoadingState directly.
        val isLoadingNow = AuthUiUtils.getBoolState(deviceLoadingState)
        val buttonText: String = if (isLoadingNow) "Проверяю\u2026" else "Войти"
        // The handler is keyed on the four non-state inputs, so a new scope, context, client or
        // view model rebuilds it. The state objects are passed in but are not keys.
        val loginClickHandler = remember(scope, context, apiClient, onSuccess) {
            ButtonAction(scope, deviceLoadingState, onSuccess, context, apiClient, selectedPublicKeyState, onetimeCodeState, deviceErrorState, onDismissRequest)
        }
        // The 12-character test in enabled repeats the count from the loop above, so both must
        // change together if the code length changes.
        AuthPrimaryButton(
            text = buttonText,
            onClick = loginClickHandler as () -> Unit,
            modifier = Modifier.weight(1f),
            // Enabled once a key is given, all 12 code characters are entered and no check is running
            enabled = selectedPublicKeyState.value.isNotBlank() &&
                onetimeCodeState.value.count { it != '-' } == 12 &&
                !deviceLoadingState.value,
            loading = false
        )
    }
    Spacer(Modifier.height(16.dp))
    // clip comes before clickable in the chain, so the click indication stays inside the rounded
    // shape.
    val rowItemModifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(spacing.dp))
    val otherDeviceClickHandler = remember { ActionItem(deviceLoadingState, onDismissRequest, showBackup, 0) }
    Row(
        modifier = rowItemModifier
            .clickable(onClick = otherDeviceClickHandler as () -> Unit)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // There is no content description because the text beside the icon names the action. The
        // icon and the text share one blue.
        Icon(
            imageVector = Icons.Default.Smartphone,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFF3B9BFF)
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "Войти с другого своего устройства",
            color = Color(0xFF3B9BFF),
            fontSize = 15.sp
        )
    }
}
