/*
 * Renders the mini-app invoices screen: a fixed header with refresh and close buttons, then a body
 * whose branch is picked from the view model's invoice list and loading flag. When that list is
 * empty, the body shows either a loading text or an empty-state placeholder. Otherwise a lazy list
 * draws one card per entry of invoices, keyed by invoiceKeys, and ends with the total, a clear
 * button and a close button. The invoices and invoiceKeys lists are read by the same index, so the
 * caller must keep them equal in length and order.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun MiniAppInvoicesContent(
    viewModel: GarrotecViewModel,
    invoices: ArrayList<Any>,
    invoiceKeys: ArrayList<String>,
    total: Double,
    errorVisible: MutableState<Boolean>,
    statusMessage: MutableState<String>,
    onBack: () -> Unit
) {
    // navigationBarsPadding keeps the bottom buttons clear of the system navigation bar.
    Column(Modifier.fillMaxWidth().navigationBarsPadding()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title column all width left after the two icon buttons, which
            // pushes them to the end of the row.
            Column(Modifier.weight(1f)) {
                Text("Мои счета", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text("Всё, что прошло через оплату внутри Garrotec", color = AppTheme.Palette.textColor, fontSize = 11.sp)
            }
            // Refresh only hands loading to the view model; this composable keeps no request state
            // of its own.
            IconButton(onClick = { viewModel.loadMiniAppInvoices() }, content = { Icon(Icons.Default.Refresh, null, tint = Color.White) })
            IconButton(onClick = onBack, content = { Icon(Icons.Default.Close, null, tint = Color.White) })
        }

        // The branch depends on the view model's list, not on the invoices parameter, so the two
        // must agree for the cards to match what this check sees.
        if (viewModel.miniAppInvoices.isEmpty()) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // With an empty list, the loading flag picks between the loading text and the
                // placeholder. For example, an empty list with loading true shows the loading
                // text.
                if (viewModel.miniAppInvoicesLoading) {
                    Text("Загружаем…", color = AppTheme.Palette.textColor, fontSize = 13.sp)
                } else {
                    Column(
                        modifier = Modifier.padding(28.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(Icons.Default.ReceiptLong, null, tint = AppTheme.Palette.primaryColor().copy(alpha = 0.8f), modifier = Modifier.size(44.dp))
                        Spacer(Modifier.height(12.dp))
                        Text("Счетов пока нет", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(6.dp))
                        Text("Они появятся здесь после первой оплаты в приложении.", color = AppTheme.Palette.textColor, fontSize = 13.sp, textAlign = TextAlign.Center)
                    }
                }
            }
        } else {
            // weight(1f) gives the list all height below the header, so the list scrolls while the
            // header stays fixed.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Row keys come from invoiceKeys by index, so they must be unique, because
                // LazyColumn throws on duplicate keys. Each element is cast unchecked to
                // Map<String, Any>, and remember keyed by the element repeats the cast only when
                // the element at that index changes.
                items(invoices.size, key = invoiceKeys::get) { index ->
                    val tx = remember(invoices[index]) { invoices[index] as Map<String, Any> }
                    // Every card receives the same newestKey, the first entry of invoiceKeys,
                    // while the view model's list is non-empty.
                    MiniAppInvoiceCard(
                        tx = tx,
                        newestKey = if (viewModel.miniAppInvoices.isNotEmpty()) invoiceKeys[0] else ""
                    )
                }

                // The footer is one lazy item after all cards, so it scrolls with them instead of
                // staying pinned.
                item {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        // total prints with two decimals, e.g. 12.5 shows as "12.50 $". The format
                        // uses the default locale, so the decimal separator may be a comma.
                        Text("Итоговая сумма: %.2f $".format(total), fontSize = 17.sp, color = AppTheme.Palette.textColor)
                    }
                    Spacer(Modifier.height(12.dp))
                    // Clearing empties the view model's list and sets errorVisible to true; the
                    // invoices and invoiceKeys passed in are left untouched. The button is enabled
                    // only while that list is non-empty and no load is running.
                    Button(
                        onClick = { viewModel.miniAppInvoices.clear(); errorVisible.value = true },
                        enabled = viewModel.miniAppInvoices.isNotEmpty() && viewModel.miniAppInvoicesLoading.not(),
                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.Palette.primaryColor(), contentColor = Color.Black, disabledContainerColor = AppTheme.DarkColorScheme.outline, disabledContentColor = AppTheme.Palette.textColor),
                        shape = RoundedCornerShape(40), modifier = Modifier.fillMaxWidth().height(54.dp)
                    ) { Text("Очистить список", fontWeight = FontWeight.Bold, fontSize = 17.sp) }
                    Spacer(Modifier.height(8.dp))
                    // This button closes the screen through onBack; it is
                    // always enabled.
                    Button(
                        onClick = onBack,
                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.DarkColorScheme.tertiary, contentColor = Color.Black),
                        shape = RoundedCornerShape(40), modifier = Modifier.fillMaxWidth().height(54.dp)
                    ) { Icon(Icons.Default.Close, null, tint = Color.White)
                        // The spacer separates the icon from the label inside the button's content
                        // row.
                        Spacer(Modifier.width(8.dp)); Text("Закрыть", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 17.sp) }
                }

                // A trailing spacer leaves a gap below the last button at the end of the scroll.
                item { Spacer(Modifier.height(10.dp)) }
            }
        }
    }
}
