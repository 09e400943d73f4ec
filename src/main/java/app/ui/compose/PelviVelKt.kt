package app.ui.compose

import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Surface
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.Web
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * The bot pieces of the chat (GarrotecPelviVel.kt in the traces): a bot keyboard under a message,
 * the badge of its buttons, a bot's plain button and the payment request dialog. Java restart lambdas
 * call these with an explicit composer.
 */
object PelviVelKt {

    /**
     * The icon a bot button shows: the one its "icon" field names, else the one of its action
     * (link, payment, share, ...); null when neither names a known icon, and the badge stays empty.
     */
    @JvmStatic
    fun resolveIcon(icon: String, action: String): ImageVector? =
        iconByName(icon.trim().lowercase(Locale.ROOT)) ?: when (action.trim().lowercase(Locale.ROOT)) {
            "url", "link" -> Icons.AutoMirrored.Filled.OpenInNew
            "webapp", "web_app" -> Icons.Filled.Web
            "payment", "invoice", "pay" -> Icons.Filled.Payment
            "share" -> Icons.Filled.Share
            "call" -> Icons.Filled.Call
            "form" -> Icons.Filled.Description
            else -> null
        }

    private fun iconByName(name: String): ImageVector? = when (name) {
        "check", "done", "ok" -> Icons.Filled.Check
        "close", "cancel", "x" -> Icons.Filled.Close
        "delete", "trash" -> Icons.Filled.Delete
        "edit", "pen" -> Icons.Filled.Edit
        "mail", "email" -> Icons.Filled.Email
        "heart", "like", "favorite" -> Icons.Filled.Favorite
        "home" -> Icons.Filled.Home
        "info" -> Icons.Filled.Info
        "link", "url" -> Icons.Filled.Link
        "open", "external" -> Icons.AutoMirrored.Filled.OpenInNew
        "location", "map", "pin" -> Icons.Filled.LocationOn
        "lock" -> Icons.Filled.Lock
        "pay", "payment", "card", "wallet" -> Icons.Filled.Payment
        "user", "person", "profile" -> Icons.Filled.Person
        "play" -> Icons.Filled.PlayArrow
        "refresh", "reload" -> Icons.Filled.Refresh
        "search" -> Icons.Filled.Search
        "settings" -> Icons.Filled.Settings
        "share" -> Icons.Filled.Share
        "cart", "shop", "buy" -> Icons.Filled.ShoppingCart
        "star" -> Icons.Filled.Star
        "thumb", "thumbs_up" -> Icons.Filled.ThumbUp
        "warning", "alert" -> Icons.Filled.Warning
        "send" -> Icons.AutoMirrored.Filled.Send
        "phone", "call" -> Icons.Filled.Call
        "web", "webapp", "app" -> Icons.Filled.Web
        "doc", "form", "file" -> Icons.Filled.Description
        else -> null
    }

    /**
     * The round badge in front of a bot button's label, tinted with the keyboard's accent [color]
     * (a packed Color): a spinner while the button's request runs, a check once done, else the
     * button's icon, else its number [index] + 1. Wide (one-column) keyboards get a larger badge.
     */
    @JvmStatic
    fun renderBadge(item: BotKeyboardButton, index: Int, color: Long, executing: Boolean, executed: Boolean, wide: Boolean, composer: Composer, changed: Int) =
        composer.call { ButtonBadge(item, index, Color(color.toULong()), executing, executed, wide) }

    /**
     * The keyboard a bot attached to a message: its title and body, then its buttons in
     * [BotKeyboardSpec.columns] columns. A tap hands the button to [onClick]; while [enabled] is false
     * (the chat is busy sending) the buttons are dimmed and do nothing.
     */
    @JvmStatic
    fun renderKeyboard(spec: BotKeyboardSpec, enabled: Boolean, onClick: (BotKeyboardButton) -> Unit, composer: Composer, changed: Int) =
        composer.call { BotKeyboard(spec, enabled, onClick) }

    /**
     * The payment request a bot button opened: what, how much, through whom and the masked provider
     * token. "Оплатить" runs [onPay] (the callback goes to the bot and the checkout page opens),
     * "Отмена" and a tap outside run [onDismiss].
     */
    @JvmStatic
    fun renderPaymentDialog(request: BotPaymentRequest, onPay: () -> Unit, onDismiss: () -> Unit, composer: Composer, changed: Int) =
        composer.call { PaymentDialog(request, onPay, onDismiss) }

    /** A bot's plain full-width button with [label]; restart lambdas pass the flags and composer first. */
    @JvmStatic
    fun BotButton(changed: Int, composer: Composer, label: String, onClick: () -> Unit) =
        composer.call { PlainBotButton(label, onClick) }

    /**
     * BotButtonBadge (GarrotecPelviVel.kt): a round badge whose content is the piece
     * ([BotButtonBadgeContent], line 611: spinner, check, or the button's icon); a button without an
     * icon shows its number.
     */
    @Composable
    fun ButtonBadge(item: BotKeyboardButton, index: Int, accent: Color, executing: Boolean, executed: Boolean, wide: Boolean) = currentComposer.restartable(-1847204170, ItemComposableLambda(item, index, accent.value.toLong(), executing, executed, wide, 0, 0) as (Composer, Int) -> Unit) {
        val size = if (wide) 28.dp else 22.dp
        Surface(modifier = Modifier.size(size), shape = CircleShape, color = accent.copy(alpha = 0.18f)) {
            Box(contentAlignment = Alignment.Center) {
                if (!executing && !executed && resolveIcon(item.icon, item.action) == null) {
                    Text((index + 1).toString(), color = accent, fontSize = if (wide) 13.sp else 11.sp, fontWeight = FontWeight.Bold)
                } else {
                    rememberComposableLambda(-824952403, true, BotButtonBadgeContent(executing, wide, accent.value.toLong(), executed, if (wide) 18f else 14f, 0, item))(currentComposer, 6)
                }
            }
        }
    }

    @Composable
    private fun BotKeyboard(spec: BotKeyboardSpec, enabled: Boolean, onClick: (BotKeyboardButton) -> Unit) {
        val accent = parseColor(spec.accent) ?: Color(0xFF7C9CFF)
        val background = parseColor(spec.background) ?: Color.White.copy(alpha = 0.05f)
        val wide = spec.columns <= 1
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(background)
                .border(1.dp, accent.copy(alpha = 0.25f), RoundedCornerShape(14.dp))
                .padding(if (spec.compact) 8.dp else 12.dp),
            verticalArrangement = Arrangement.spacedBy(if (spec.compact) 6.dp else 8.dp),
        ) {
            if (spec.title.isNotBlank()) {
                Text(spec.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
            if (spec.body.isNotBlank()) {
                Text(spec.body, color = Color.White.copy(alpha = 0.75f), fontSize = 13.sp)
            }
            spec.buttons.chunked(spec.columns.coerceAtLeast(1)).forEachIndexed { rowIndex, row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    row.forEachIndexed { col, button ->
                        val index = rowIndex * spec.columns.coerceAtLeast(1) + col
                        val tint = parseColor(button.color) ?: accent
                        BotActionButton(
                            app.ui.compose.BotButton(button, index, tint), enabled, false, false, wide,
                            Modifier.weight(1f).clip(RoundedCornerShape(if (button.shape == "pill") 50 else 12)),
                        ) { onClick(button) }
                    }
                    // A short last row keeps its buttons the width of the others.
                    repeat(spec.columns.coerceAtLeast(1) - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }

    /**
     * BotPaymentDialog (GarrotecPelviVel.kt): the request's details ([BotPaymentDialogContent]), the
     * pay button with its label piece ([TrustIconLambda] kind 0, line 788: go to the provider's page,
     * or only ask for an invoice) and cancel. Paying confirms nothing: the provider does.
     */
    @Composable
    private fun PaymentDialog(request: BotPaymentRequest, onPay: () -> Unit, onDismiss: () -> Unit) = currentComposer.restartable(1093218456, ComposeRecomposeWrapper(request, onPay, onDismiss, 0, 0) as (Composer, Int) -> Unit) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(onClick = onPay, shape = RoundedCornerShape(14.dp), content = rememberComposableLambda(310090205, true, TrustIconLambda(request, 0)) as @Composable RowScope.() -> Unit)
            },
            dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
            title = PaymentRowContent,
            text = BotPaymentDialogContent(request),
        )
    }

    /**
     * One button of a bot keyboard (its restart lambda is ParamsForwardingComposable):
     * the button's face is BotKeyboardActionButton (badge, label and hint on the
     * tint's gradient); a tap runs [onClick] while [enabled], else the face is dimmed.
     */
    @JvmStatic
    @Composable
    fun BotActionButton(state: BotButton, enabled: Boolean, executing: Boolean, executed: Boolean, wide: Boolean, modifier: Modifier, onClick: () -> Unit) =
        currentComposer.restartable(-1102316349, ParamsForwardingComposable(state, enabled, executing, executed, wide, modifier, onClick, 0) as (Composer, Int) -> Unit) {
            Box(
                modifier = modifier.clickable(enabled = enabled, onClick = onClick),
                contentAlignment = if (wide) Alignment.CenterStart else Alignment.Center,
            ) {
                BotKeyboardActionButton(
                    state.button, state.index, isExecuting = executing, executed = executed, failed = false, highlighted = false, wide = wide,
                    accentColor = state.tint, contentColor = Color.White.copy(alpha = if (enabled) 1f else 0.5f),
                )
            }
        }

    @Composable
    private fun PlainBotButton(label: String, onClick: () -> Unit) {
        OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
            Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }

    /** "#rrggbb" or "#aarrggbb" (the # optional); null when blank or unreadable. */
    private fun parseColor(text: String): Color? {
        val hex = text.trim().removePrefix("#")
        if (hex.length != 6 && hex.length != 8) return null
        val value = hex.toLongOrNull(16) ?: return null
        return Color(if (hex.length == 6) value or 0xFF000000L else value)
    }
}
