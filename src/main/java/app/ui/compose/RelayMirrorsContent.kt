/*
 * Renders a panel of backup server addresses: a header with a reload button, a note on whether the
 * primary or a backup address is in use, one row per backup mirror with an optional delete button,
 * and a field plus button for adding a new address. The caller owns every MutableState passed in;
 * reading them inside the content makes Compose redraw when they change. The reload, remove, add
 * and input-change actions get the same state holders, so whatever they write shows up on the next
 * recomposition. Drawing happens only when invoke is called with a Composer.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Hub
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.config.AppConfig
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import app.ui.compose.AppTheme.Palette

import su.garrotec.network.GarrotecAPI
import su.garrotec.network.RelayMirrorPolicy

/**
 * Implements Function2<Composer, Int, Unit>, so an instance can be passed wherever a content
 * function taking a Composer and change flags is expected.
 */
class RelayMirrorsContent(
 context: Context,
 addressInput: MutableState<String>,
 mirrors: MutableState<List<String>>,
 selectedAddress: MutableState<String>,
 isBusy: MutableState<Boolean>,
 hasError: MutableState<Boolean>,
 resultMessage: MutableState<String>,
 primaryUrl: String,
 mirrorStore: CompositionCoroutineScope,
 api: GarrotecAPI
) : Function2<Composer, Int, Unit> {
 /**
  * Compared with normalize(...) results, so it matches only if it is already in the form that
  * normalize produces.
  */
 val primaryUrl = primaryUrl
 val addressInput = addressInput
 val api = api
 val mirrors = mirrors
 val selectedAddress = selectedAddress
 val mirrorStore = mirrorStore
 val context = context
 val isBusy = isBusy
 val hasError = hasError
 val resultMessage = resultMessage

 private val content: @Composable () -> Unit = {
  Column(
   Modifier.padding(20.dp),
   verticalArrangement = Arrangement.spacedBy(12.dp)
  ) {
   /*header*/
   Row(verticalAlignment = Alignment.CenterVertically) {
    Icon(
     Icons.Default.Hub,
     null,
     Modifier.size(22.dp),
     tint = Palette.primaryState()
    )
    Spacer(Modifier.width(8.dp))
    Text(
     "Запасные адреса сервера",
     Modifier.weight(1f),
     color = Palette.primaryState(),
     fontSize = 17.sp,
     fontWeight = FontWeight.SemiBold
    )
    // remember keeps one reload action across recompositions and builds a new one only when the
    // mirrors, api or selectedAddress object changes.
    val reloadAction = remember(mirrors, api, selectedAddress) {
     ChannelActionRunner(api as Any?, mirrors as Any?, selectedAddress as Any?, 22)
    }
    // Disabled while isBusy is true, so a reload cannot start while another action is running.
    IconButton({ reloadAction() }, enabled = !isBusy.value) {
     // prebuilt (Composer, Int) content run with the current composer
     MiscLambdas.headerButtonIcon.invoke(currentComposer, 0)
    }
   }
   Text(
    "В разработке",
    color = Palette.accentGold,
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold
   )
   Text(
    "Если основной адрес недоступен, Relayon по очереди пробует запасные. Это тот же сервер, только по другому адресу.",
    color = Palette.accentRose,
    fontSize = 13.sp,
    lineHeight = 19.sp
   )
   // Example: if selectedAddress normalizes to primaryUrl, isPrimary is true and the status line
   // uses the primary-address text in lime; any other address gives the backup text in gold.
   val isPrimary: Boolean = RelayMirrorPolicy.normalize(selectedAddress.value) == primaryUrl
   val primaryStatus = if (isPrimary) "Используется основной адрес" else "Используется резервный адрес"
   Text(
    primaryStatus,
    color = if (isPrimary) Palette.accentLime else Palette.accentGold,
    fontSize = 13.sp
   )
   // the primary address is not listed among the mirrors
   val backupMirrors: List<String> = mirrors.value.filter {
    // Example: mirrors [primary, A, B] gives rows A and B; if the list holds only the primary
    // address, the result is empty and the "no mirrors" text is shown.
    RelayMirrorPolicy.normalize(it) != primaryUrl
   }
   if (backupMirrors.isEmpty()) {
    Text(
     "Зеркал пока нет",
     color = Palette.accentLilac,
     fontSize = 13.sp
    )
   }
   val iterator = backupMirrors.iterator()
   while (iterator.hasNext()) {
    val mirror = iterator.next()
    // A plain string comparison with no normalize, so a row is marked active only when its text
    // exactly equals selectedAddress.
    val selected = mirror == selectedAddress.value
    // mirrors shipped with the app cannot be removed
    val known = AppConfig.KNOWN_IPFS_MIRRORS.any {
     // Both sides are normalized, so a built-in mirror still counts as known when its text differs
     // from the stored mirror only in a way that normalize removes.
     RelayMirrorPolicy.normalize(it) == RelayMirrorPolicy.normalize(mirror)
    }
    /*mirror row*/
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
     Column(Modifier.weight(1f)) {
      Text(
       mirror,
       color = Color.White,
       fontSize = 13.sp,
       lineHeight = 18.sp
      )
      // When a mirror is both selected and known, the active label wins and the app-provided label
      // is not shown.
      if (selected || known) {
       Text(
        if (selected) "Активное зеркало" else "Задано приложением",
        color = if (selected) Palette.accentLime else Palette.accentLilac,
        fontSize = 11.sp
       )
      }
     }
     /*delete*/
     if (!known) {
      // Each mirror row gets its own remembered remove callback, keyed by that mirror string and
      // the shared state objects.
      val removeAction = remember(api, mirror, mirrors, selectedAddress, mirrorStore, context) {
       MirrorActionCallback(context, hasError, resultMessage, mirrors, selectedAddress, isBusy, mirror, primaryUrl, mirrorStore, api)
      }
      // The active mirror cannot be deleted, and no delete is possible while an action is running.
      IconButton(removeAction, enabled = !isBusy.value && !selected) {
       DeleteMirrorIcon(mirror).invoke(currentComposer, 0)
      }
     }
    }
   }
   /*add*/
   val mirrorAddress: String = addressInput.value
   val addressKeyboard = KeyboardOptions(keyboardType = KeyboardType.Uri)
   val outlinedTextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedBorderColor = Palette.primaryState(),
    unfocusedBorderColor = Palette.accentLilac
   )
   // Keyed only on addressInput, so the same change handler is reused while the input state object
   // stays the same.
   val onAddressChange = remember(addressInput) {
    AddressInputChange(addressInput, resultMessage, hasError, 7)
   }
   OutlinedTextField(
    mirrorAddress,
    onAddressChange,
    Modifier.fillMaxWidth(),
    enabled = !isBusy.value,
    label = { MiscLambdas.addressLabel.invoke(currentComposer, 0) },
    placeholder = { MiscLambdas.addressPlaceholder.invoke(currentComposer, 0) },
    isError = hasError.value,
    keyboardOptions = addressKeyboard,
    singleLine = true,
    colors = outlinedTextFieldColors
   )
   // Example: input "   " is blank, so the add button stays disabled; the whole button is also
   // disabled while isBusy is true.
   val canAdd: Boolean = !isBusy.value && addressInput.value.isNotBlank()
   val addAction = remember(addressInput, api, mirrors, selectedAddress, mirrorStore, context) {
    // This overload takes addressInput in place of a single mirror string, so the callback works
    // from whatever the field holds when it is clicked.
    MirrorActionCallback(context, addressInput, hasError, resultMessage, mirrors, selectedAddress, isBusy, primaryUrl, mirrorStore, api)
   }
   OutlinedButton(addAction, Modifier.fillMaxWidth(), enabled = canAdd) {
    AddMirrorButtonContent(isBusy)
   }
   Text(
    "Добавить можно только адреса, которые одобрила Relayon.",
    color = Palette.accentLilac,
    fontSize = 12.sp,
    lineHeight = 17.sp
   )
   // The message line appears only when the text is not empty; hasError chooses gold for a failure
   // and lime otherwise.
   if (resultMessage.value.length > 0) {
    Text(
     resultMessage.value,
     color = if (hasError.value) Palette.accentGold else Palette.accentLime,
     fontSize = 13.sp,
     lineHeight = 18.sp
    )
   }
  }
 }

 // a composable lambda is compiled to a (Composer, Int) function, so it is run with the caller's composer
 override operator fun invoke(composer: Composer, changed: Int) {
  @Suppress("UNCHECKED_CAST")
  (content as (Composer, Int) -> Unit).invoke(composer, changed)
 }
}
