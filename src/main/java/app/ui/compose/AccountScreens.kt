/*
 * Compose pieces for account screens: a blocked-users list, an invites list with a create dialog,
 * and shared widgets such as avatars, animated buttons, chips, inputs and settings rows. Both
 * screens work the same way. They create remembered MutableState holders for the items, the
 * loading flag, the error and a clock in seconds. They pass those holders by reference to
 * LaunchedEffect loaders and to the Scaffold content, so any write to a holder recomposes the
 * list. Each suspend loader does its request on Dispatchers.IO and then fills either the list or
 * the error from the JSON reply's success flag, items array and error string. Unblocking and
 * revoking report through Toasts: unblocking updates the list in place, while revoking hands the
 * holders on after clearing stored invite data.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import android.content.Context
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.currentComposer
import app.chat.ui.ButtonContentLambda
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.AppColors
import app.invite.InviteStore
import app.ui.compose.FolderChipLabel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Draws a circular gradient badge showing the name's first character. When online, it adds a
 * pulsing circle behind the badge and a small dot at the bottom-end. The body runs inside
 * currentComposer.restartable, which also gets a ComposeCallWrapper2 built from the same
 * arguments.
 */
@Composable
@NonRestartableComposable
fun Avatar(name: String, size: Int, online: Boolean = false) = currentComposer.restartable(-28783113, ComposeCallWrapper2(name, size, online, 0, 0) as (Composer, Int) -> Unit) {
    val grads = listOf(
        listOf(AppTheme.Palette.primaryBlue, AppTheme.Palette.tertiaryBlue),
        listOf(Color(0xFF4ADE80), Color(0xFF06B6D4)),
        listOf(Color(0xFFF472B6), Color(0xFF8B5CF6)),
        listOf(Color(0xFFFBBF24), Color(0xFFEF4444)),
        listOf(Color(0xFF818CF8), Color(0xFFEC4899))
    )
    // The gradient is picked from the name's hash so the same name always gets the same colors
    val idx = (name.hashCode() and 0x7fffffff) % grads.size
    // idx masks the hash with 0x7fffffff, which clears the sign bit so a negative hashCode still
    // lands in 0..4. For example, hash -7 becomes 2147483641, and 2147483641 % 5 = 1, which picks
    // the second gradient.
    val colors = grads[idx]
    // The transition is created whether or not the user is online; pulseScale runs 1 to 1.18 and
    // back, taking 1200 ms each way, forever.
    val pulseInf = rememberInfiniteTransition(label = "av")
    val pulseScale by pulseInf.animateFloat(
        initialValue = 1f, targetValue = 1.18f,
        animationSpec = infiniteRepeatable(tween(1200, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "ps"
    )
    // The outer box is 4 dp larger than the badge to give the dot and the pulse room; size 40
    // gives a 44 dp box.
    Box(modifier = Modifier.size((size + 4).dp), contentAlignment = Alignment.Center) {
        if (online) {
            // The radius is half the size times 1.18, so size 40 gives 23.6 dp. The whole canvas
            // is then scaled by pulseScale about its centre.
            Canvas(modifier = Modifier.fillMaxSize().scale(pulseScale), onDraw = {
                drawCircle(color = Color(0xFF10B981), radius = (size / 2f * 1.18f).dp.toPx())
            })
        }
        Box(
            modifier = Modifier
                .size(size.dp)
                .clip(CircleShape)
                .background(Brush.linearGradient(colors, Offset(0f, 0f), Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY))),
            contentAlignment = Alignment.Center
        ) {
            // An empty name shows "?"; otherwise the first character goes through
            // Layouts.ComposeHelpers.initialOf.
            val letter = name.firstOrNull()?.let { Layouts.ComposeHelpers.initialOf(it) } ?: "?"
            // The letter scales with the badge: size 44 gives 20 sp.
            Text(text = letter, color = Color.White, fontSize = (size / 2.2).sp, fontWeight = FontWeight.ExtraBold)
        }
        if (online) {
            Box(modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(11.dp)
                .clip(CircleShape)
                .background(AppTheme.Palette.accentLime)
                .border(2.dp, AppTheme.Palette.accentTeal, CircleShape))
        }
    }
}

/**
 * Card shell for one blocked entry; BlockedRowCardContent receives the same arguments and lays out
 * the row and its unblock action.
 */
@Composable
fun BlockedRowCard(row: BlockedRow, nowSec: Long, onUnblock: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.Palette.accentIndigo,
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.05f))
    ) {
        BlockedRowCardContent(onUnblock, row, nowSec)
    }
}

@Composable
fun BlockedUsersScreen(model: GarrotecViewModel, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The cast throws ClassCastException if the application context is of any other type.
    val app = remember(ctx) { ctx.applicationContext as su.garrotec.GarrotecApplication }
    val blocked = remember { mutableStateOf<List<BlockedRow>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // The clock holds whole Unix seconds and starts at first composition; rows receive it through
    // nowSec to show relative times.
    val nowSec = remember { mutableStateOf(System.currentTimeMillis() / 1000) }

    // Both effects are keyed on Unit, so they start once when the screen enters composition and
    // are cancelled when it leaves. Recomposition does not restart them.
    LaunchedEffect(Unit, block = clockTicker(nowSec))
    // The initial load gets the same loading, error and list holders that the content below reads.
    LaunchedEffect(Unit) { InitialChatLoader(loading, error, app, blocked) }

    // ButtonContentLambda builds the top bar and is invoked at once with the current composer; it
    // gets 7 here and 8 on the invites screen.
    Scaffold(topBar = { ButtonContentLambda(7, onBack)(currentComposer, 0) }, containerColor = AppTheme.Palette.accentTeal) { padding ->
        BlockedUsersContent(padding, scope, app, ctx, loading, blocked, error, nowSec)
    }
}

/**
 * A selected chip uses the primary color at 18% fill with a 55% border; an unselected chip uses a
 * gray fill and a faint white border.
 */
@Composable
fun ChipChoice(text: String, selected: Boolean, onClick: () -> Unit) {
    val mod = Layouts.ComposeHelpers.insetModifier(10f, Modifier).clickable(onClick = onClick)
    val shape = RoundedCornerShape(10.dp)
    val bg = if (selected) AppTheme.Palette.getPrimaryState().copy(alpha = 0.18f) else AppTheme.Palette.accentGray
    val border = if (selected) AppTheme.Palette.getPrimaryState().copy(alpha = 0.55f) else Color.White.copy(alpha = 0.08f)
    // The content is ChipChoiceLabel(text, selected), cast to a plain composable lambda.
    Surface(modifier = mod, shape = shape, color = bg, border = BorderStroke(1.dp, border), content = ChipChoiceLabel(text, selected) as @Composable () -> Unit)
}

/**
 * Holds the draft invite: expiry in seconds (default 14400, the four-hour entry in
 * LifetimeOptions), max uses (default 1) and an empty label. onCreate's (Long, Int, String)
 * parameters line up with these three values.
 */
@Composable
fun CreateInviteDialog(onDismiss: () -> Unit, onCreate: (Long, Int, String) -> Unit) {
    val expiry = remember { mutableStateOf(14400L) }
    val maxUses = remember { mutableStateOf(1) }
    val label = remember { mutableStateOf("") }
    val isCreating = remember { mutableStateOf(false) }
    // Both a back press and a tap outside the dialog call onDismiss.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)) {
        Surface(shape = RoundedCornerShape(24.dp), color = AppTheme.Palette.surfaceColor, tonalElevation = 6.dp, border = BorderStroke(1.dp, AppTheme.Palette.primaryColor().copy(alpha = 0.2f))) { CreateInviteDialogContent(expiry, isCreating, maxUses, label, onDismiss, onCreate) }
    }
}

/**
 * A button with a press-scale animation. When enabled, a shimmer band sweeps over a three-stop
 * gradient. When disabled, it shows a flat translucent fill and ignores clicks.
 */
@Composable
fun GradientButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, icon: androidx.compose.ui.graphics.vector.ImageVector? = null, onClick: () -> Unit) {
    val scale = remember { Animatable(1f) }
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    val shimmer = androidx.compose.animation.core.rememberInfiniteTransition(label = "gbtn")
    // shimX moves linearly from -1 to 2 over 2200 ms, then jumps back to -1.
    val shimX by shimmer.animateFloat(
        initialValue = -1f, targetValue = 2f,
        animationSpec = infiniteRepeatable(tween(2200, easing = LinearEasing), RepeatMode.Restart),
        label = "sx"
    )
    val bg = if (enabled) Brush.horizontalGradient(listOf(AppTheme.Palette.getPrimaryState(), AppTheme.Palette.surfaceBlue, Color(0xFF0044EE)))
    else Brush.horizontalGradient(listOf(AppTheme.Palette.accentLilac.copy(alpha = 0.25f), AppTheme.Palette.accentLilac.copy(alpha = 0.25f)))

    // The handler is remembered by scope, onClick and scale, so a fresh onClick lambda on each
    // recomposition creates a new handler. The kind is 1 here and 2 in OutlinedBtn.
    val handlePress = remember(scope, onClick, scale) { AnimatedAction(scope, onClick, scale, 1) }
    Box(
        modifier = Layouts.ComposeHelpers.padModifier(modifier
            .height(52.dp)
            .graphicsLayer(scaleX = scale.value, scaleY = scale.value), 16f)
            .background(bg)
            .clickable(enabled = enabled, onClick = handlePress),
        contentAlignment = Alignment.Center
    ) {
        if (enabled) {
            // The band is 200 px wide and starts at shimX × 600 px. At shimX -1 it sits off-screen
            // at -600..-400, at 0.5 it covers 300..500, and at 2 it covers 1200..1400.
            Box(modifier = Modifier.fillMaxSize().background(
                Brush.horizontalGradient(listOf(Color.Transparent, Color.White.copy(alpha = 0.12f), Color.Transparent),
                    startX = shimX * 600f, endX = shimX * 600f + 200f)
            ))
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // A null icon removes both the icon and its 8 dp gap.
            if (icon != null) {
                Icon(icon, null, Modifier.size(20.dp), Color.White)
                Spacer(Modifier.width(8.dp))
            }
            Text(text = text, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                letterSpacing = 0.3.sp)
        }
    }
}

/** An invite of "Мои приглашения"; its restart lambda is WrappedComposable (kind 1). */
@Composable
fun InviteCard(row: InviteRow, nowSec: Long, link: String?, onCopy: (String) -> Unit, onShare: (String) -> Unit, onRevoke: () -> Unit) =
    currentComposer.restartable(-1385922311, WrappedComposable(row, nowSec, link, onCopy, onShare, onRevoke, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        // The restartable wrapper passes every argument straight on to inviteCardBody.
        inviteCardBody(row, nowSec, link, onCopy, onShare, onRevoke)
    }

/**
 * Derives the card state from the row. The card is active only when the invite is not revoked, not
 * expired and not used up. The status text follows that precedence: revoked, then expired, then
 * fully used, then the remaining time.
 */
@Composable
private fun inviteCardBody(row: InviteRow, nowSec: Long, link: String?, onCopy: (String) -> Unit, onShare: (String) -> Unit, onRevoke: () -> Unit) {
    // An expiresAtSec of 0 means no expiry. Otherwise expiry is reached at the exact second: 1000
    // with nowSec 1000 counts as expired.
    val expired = row.expiresAtSec != 0L && row.expiresAtSec <= nowSec
    // With maxUses 3 and usedCount 3 the invite is used up; a maxUses of 0 counts as used up even
    // at zero uses.
    val fullyUsed = row.usedCount >= row.maxUses
    val active = !row.revoked && !expired && !fullyUsed
    // Revoked and used-up invites share the lilac accent, expired invites get gold, and active
    // ones get lime.
    val accent = if (row.revoked) AppTheme.Palette.accentLilac else {
        if (expired) AppTheme.Palette.accentGold else
            if (fullyUsed) AppTheme.Palette.accentLilac else AppTheme.Palette.accentLime
    }
    // Only active invites reach formatExpiry, which receives the raw expiresAtSec, including 0 for
    // invites with no expiry.
    val statusText = when {
        row.revoked -> "Отозвано"
        expired -> "Истекло"
        fullyUsed -> "Использовано полностью"
        else -> formatExpiry(row.expiresAtSec, nowSec)
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.Palette.accentIndigo,
        border = BorderStroke(1.dp, if (active) AppTheme.Palette.getPrimaryState().copy(alpha = 0.25f) else Color.White.copy(alpha = 0.05f))
    ) {
        // The inner InviteCard overload gets the computed active flag, accent and status text, and
        // returns a composable that is invoked with the current composer.
        InviteCard(active, row, accent, statusText, nowSec, link, onCopy, onShare, onRevoke).invoke(currentComposer, 0)
    }
}

/**
 * A single-line outlined field with white text and theme colors. The caller's modifier is widened
 * to full width, and the placeholder is drawn by FolderChipLabel with 1.
 */
@Composable
fun KInput(value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier) {
    val c = androidx.compose.material3.OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.White, unfocusedTextColor = Color.White,
        focusedBorderColor = AppTheme.Palette.surfaceBlue, unfocusedBorderColor = AppTheme.Palette.accentAmber,
        focusedContainerColor = AppTheme.Palette.accentGray, unfocusedContainerColor = AppTheme.Palette.accentGray,
        cursorColor = AppTheme.Palette.getPrimaryState()
    )
    OutlinedTextField(
        value = value, onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        placeholder = { FolderChipLabel(placeholder, 1) },
        visualTransformation = VisualTransformation.None,
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = c
    )
}

/**
 * Draws the logo text twice in a Box. Underneath is a blurred copy whose gradient alpha pulses
 * between 0.24 and 0.4 (glow 0.6..1 times 0.4). On top is a sharp gradient copy.
 */
@Composable
fun GarrotecLogo(size: Int) {
    val infiniteScope = rememberInfiniteTransition(label = "logo")
    val glow by infiniteScope.animateFloat(
        initialValue = 0.6f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1800, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "glow"
    )

    val logoGradient = Brush.horizontalGradient(colors = listOf(AppTheme.Palette.getPrimaryState(), AppTheme.Palette.surfaceBlue, AppTheme.Palette.logoAccent))
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // A blurred copy drawn underneath gives the text its glow
        Box {
            // No wrapping, one line and visible overflow keep the blurred copy and the sharp copy
            // on identical single-line layouts so they overlap exactly.
            Text(
                text = "Garrotec", fontSize = size.sp, fontWeight = FontWeight.Black,
                overflow = TextOverflow.Visible,
                softWrap = false,
                maxLines = 1,
                modifier = Modifier.blur(8.dp),
                style = TextStyle(
                    brush = Brush.horizontalGradient(listOf(
                        AppTheme.Palette.getPrimaryState().copy(alpha = glow * 0.4f),
                        AppTheme.Palette.surfaceBlue.copy(alpha = glow * 0.4f)
                    ))
                )
            )
            Text(
                text = "Garrotec", fontSize = size.sp, fontWeight = FontWeight.Black,
                overflow = TextOverflow.Visible,
                softWrap = false,
                maxLines = 1,
                style = TextStyle(brush = logoGradient)
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LifetimeOptions(selectedValue: Long, onSelect: (Long) -> Unit) {
    // Values are in seconds: 3600, 14400, 86400 and 604800 match their labels, and the unlimited
    // entry is 0, the same no-expiry marker that inviteCardBody checks.
    val options = listOf("1 час" to 3_600L, "4 часа" to 14400L, "24 часа" to 86400L, "7 дней" to 604800L, "Бессрочно" to 0L)
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        LifetimeOptionsContent(options, selectedValue, onSelect)
    }
}

/**
 * Reads isLoading and error directly from the view model and appends to the caller's column.
 * Loading adds a spinner with 16 dp above it; a non-null error adds a panel with 12 dp above it.
 * Both can show at the same time.
 */
@Composable
fun ColumnScope.LoadingAndError(model: GarrotecViewModel) {
    if (model.isLoading) {
        app.ui.compose.Layouts.ComposeHelpers.verticalSpace(16)
        CircularProgressIndicator(modifier = Modifier.align(androidx.compose.ui.Alignment.CenterHorizontally).size(28.dp), color = AppTheme.Palette.surfaceBlue, strokeWidth = 2.dp)
    }
    // The property is copied into a local so the non-null smart cast holds inside the block.
    val error = model.error
    if (error != null) {
        app.ui.compose.Layouts.ComposeHelpers.verticalSpace(12)
        Surface(shape = RoundedCornerShape(10.dp), color = AppTheme.Palette.accentYellow.copy(alpha = 0.1f)) {
            ErrorMessageContent(error)
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MaxUsesOptions(selected: Int, onSelect: (Int) -> Unit) = currentComposer.restartable(-1468226695, ValueWrapper(selected, onSelect, 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    // The max-use choices are fixed. The inner MaxUsesOptions overload gets them with the
    // selection and the callback, and returns a function that is applied to the FlowRow scope.
    val options = listOf(1, 3, 5, 10, 25, 100)
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        MaxUsesOptions(options, selected, onSelect)(this)
    }
}

/**
 * Follows the same state pattern as the blocked screen, plus a dialog flag and refreshTick.
 * Changing refreshTick changes the load effect's key, which cancels any running load and starts a
 * new one.
 */
@Composable
fun MyInvitesScreen(model: GarrotecViewModel, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val app = remember(ctx) { ctx.applicationContext as su.garrotec.GarrotecApplication }
    // The store is built on the application context and remembered per Context, so recompositions
    // reuse the same instance.
    val store = remember(ctx) { InviteStore(ctx.applicationContext) }

    val invites = remember { mutableStateOf<List<InviteRow>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    // This Boolean only works as a trigger: any change of its value re-keys the load effect,
    // whichever way it flips.
    val refreshTick = remember { mutableStateOf(false) }
    val nowSec = remember { mutableStateOf(System.currentTimeMillis() / 1000) }

    LaunchedEffect(Unit, block = clockTicker(nowSec))
    // The initial false key starts the first load.
    LaunchedEffect(refreshTick.value, block = LoadStateCoroutine(loading, error, app, refreshTick, invites))

    // The dialog exists only while showCreate is true; dismissing sets it false, which removes the
    // dialog.
    if (showCreate.value) {
        CreateInviteDialog(
            onDismiss = { showCreate.value = false },
            onCreate = remember(scope, app, ctx, store, clipboard) {
                // The remember keys cover scope, app, ctx, store and clipboard. The state holders
                // it also captures are remembered without keys, so they keep the same instance
                // anyway.
                ShowToastLauncher(ctx, showCreate, loading, error, refreshTick, invites, clipboard, store, scope, app) as (Long, Int, String) -> Unit
            }
        )
    }

    Scaffold(topBar = { ButtonContentLambda(8, onBack)(currentComposer, 0) }, containerColor = AppTheme.Palette.accentTeal) { padding ->
        MyInvitesContent(store, clipboard, ctx, scope, app, showCreate, refreshTick, loading, invites, error, nowSec)(padding)
    }
}

suspend fun loadInvites(
    lLoad: MutableState<Boolean>,
    lError: MutableState<String?>,
    app: su.garrotec.GarrotecApplication,
    refreshTick: MutableState<Boolean>,
    lInvites: MutableState<List<InviteRow>>
) {
    // Loading is set and the old error cleared before the request; the previous list stays visible
    // until a successful reply replaces it.
    lLoad.value = true
    lError.value = null
    try {
        val res: JSONObject = withContext(Dispatchers.IO) { loadInvitesCoroutine(app, refreshTick) }
        if (res.optBoolean("success")) {
            val arr = res.optJSONArray("items") ?: JSONArray()
            val list = mutableListOf<InviteRow>()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // A JSON null in expires_at or last_used_at becomes 0, and a null label stays
                // null. A missing max_uses defaults to 1 and a missing used_count to 0. If an item
                // is not an object, getJSONObject throws, and the generic catch reports that
                // exception's message.
                list.add(InviteRow(o.optString("invite_id"), o.optLong("created_at"), if (o.isNull("expires_at")) 0L else o.optLong("expires_at"), o.optInt("max_uses", 1), o.optInt("used_count", 0), o.optBoolean("revoked", false), if (o.isNull("label")) null else o.optString("label"), if (o.isNull("last_used_at")) 0L else o.optLong("last_used_at")))
            }
            lInvites.value = list
        } else lError.value = res.optString("error", "ошибка загрузки")
    } catch (e: CancellationException) {
        // Cancellation is rethrown before the generic catch, so a load cancelled by a refreshTick
        // change is not shown as an error.
        throw e
    } catch (e: Exception) {
        lError.value = e.message ?: "ошибка сети"
    } finally {
        // A cancelled load leaves the flag alone, so its late finally does not switch off the
        // indicator of the load that replaced it.
        if (currentCoroutineContext().isActive) lLoad.value = false
    }
}

/**
 * Uses the same press-scale handling as GradientButton but with kind 2. The label is fixed; only
 * the modifier and onClick come from the caller.
 */
@Composable
fun OutlinedBtn(modifier: Modifier, onClick: () -> Unit) {
    val scale = remember { Animatable(1f) }
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    val handlePress = remember(scope, onClick, scale) { AnimatedAction(scope, onClick, scale, 2) }
    Box(
        modifier = Layouts.ComposeHelpers.padModifier(modifier
            .height(48.dp)
            .graphicsLayer(scaleX = scale.value, scaleY = scale.value), 14f)
            .background(AppTheme.Palette.surfaceBlue.copy(alpha = 0.07f))
            .border(1.dp, Brush.horizontalGradient(listOf(AppTheme.Palette.surfaceBlue.copy(alpha = 0.6f), AppTheme.Palette.getPrimaryState().copy(alpha = 0.4f))), RoundedCornerShape(14.dp))
            .clickable(onClick = handlePress),
        contentAlignment = Alignment.Center
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text("Повторить", color = Color.White.copy(alpha = 0.9f), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
fun ProfileInfoRow(icon: androidx.compose.ui.graphics.vector.ImageVector, title: String, subtitle: String, trailing: (@Composable () -> Unit)? = null) {
    // The text column takes weight 1, so the optional trailing composable keeps its natural width
    // at the end of the row.
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp, 14.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Box(
            modifier = Modifier
                .size(50.dp)
                .clip(CircleShape)
                .background(Brush.linearGradient(listOf(AppTheme.Palette.getPrimaryState().copy(alpha = 0.22f), AppTheme.Palette.surfaceBlue.copy(alpha = 0.1f))))
                .border(1.dp, AppTheme.Palette.getPrimaryState().copy(alpha = 0.30f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, Modifier.size(26.dp), AppTheme.Palette.getPrimaryState())
        }
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // A blank or whitespace-only subtitle is left out entirely rather than shown as an
            // empty line.
            if (!subtitle.isBlank()) {
                Text(text = subtitle, color = Color(0xFF9FB2D8), fontSize = 14.sp, lineHeight = 18.sp, maxLines = 2)
            }
        }
        trailing?.invoke()
    }
}

@Composable
fun ProfileMetric(label: String, value: String, color: Color, modifier: Modifier, icon: androidx.compose.ui.graphics.vector.ImageVector) {
    // The tile uses the given color at 10% fill with a 55% border. The inner ProfileMetric
    // overload builds the content from icon, color, label and value, and is invoked at once.
    Surface(modifier = modifier, shape = RoundedCornerShape(18.dp), color = color.copy(alpha = 0.10f), border = BorderStroke(1.5.dp, color.copy(alpha = 0.55f))) {
        ProfileMetric(icon, color, label, value)()
    }
}

@Composable
fun ProfileRowCard(content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = Color(0xFF0A1124).copy(alpha = 0.88f),
        border = BorderStroke(
            1.5.dp,
            Brush.linearGradient(listOf(
                AppTheme.Palette.surfaceBlue.copy(alpha = 0.75f),
                Color(0xFF8A5CFF).copy(alpha = 0.45f)
            ))
        )
    ) {
        // The card hosts the caller's content through ProfileRowContent, inside a 24 dp rounded
        // surface with a two-color gradient border.
        ProfileRowContent(content)
    }
}

@Composable
fun SectionTitle(text: String) {
    Text(text = text, color = AppTheme.Palette.getPrimaryState(), fontSize = 14.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
}

/** [SecurityRow] with the icon first, as the settings' security panel calls it. */
@Composable
fun SecurityRow(icon: androidx.compose.ui.graphics.vector.ImageVector, label: String, value: String, valueColor: Color = AppTheme.Palette.accentSand) =
    SecurityRow(label, value, icon, valueColor)

/**
 * Shows an icon tile, the label, an optional value and a status badge. The row's state comes only
 * from valueColor.
 */
@Composable
fun SecurityRow(label: String, value: String, icon: androidx.compose.ui.graphics.vector.ImageVector, valueColor: Color = AppTheme.Palette.accentSand) = androidx.compose.runtime.currentComposer.restartable(-1985113417, CompositeRenderer(label, value, icon, valueColor.value.toLong(), 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    // Any color other than the default marks the row as needing attention
    val present = valueColor != AppTheme.Palette.accentSand
    // mergeDescendants makes accessibility services read the row as one node, "label: value", even
    // when the value text is hidden.
    Row(
        modifier = Layouts.ComposeHelpers.padModifier(Modifier
            .fillMaxWidth()
            .padding(0.dp, 4.dp), 20f)
            .background(Color(0xFF0A1124).copy(alpha = 0.85f))
            .border(
                1.dp,
                Brush.linearGradient(listOf(AppTheme.Palette.surfaceBlue.copy(alpha = 0.55f), Color(0xFF8A5CFF).copy(alpha = 0.4f))),
                RoundedCornerShape(20.dp)
            )
            .semantics(mergeDescendants = true) { contentDescription = "$label: $value" }
            .padding(12.dp, 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // borderModifier wraps the padModifier chain, with 14f given to both, and adds a 1 dp
        // translucent border to the 44 dp icon tile.
        Box(
            modifier = Layouts.ComposeHelpers.borderModifier(14f, Layouts.ComposeHelpers.padModifier(Modifier
                .size(44.dp), 14f)
                .background(AppTheme.Palette.surfaceBlue.copy(alpha = 0.14f)), 1.dp, AppTheme.Palette.surfaceBlue.copy(alpha = 0.35f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, Modifier.size(24.dp), if (present) valueColor else AppTheme.Palette.surfaceBlue)
        }
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = label, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, lineHeight = 19.sp)
            if (present) {
                Text(text = value, color = valueColor, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
        }
        Spacer(Modifier.width(10.dp))
        Box(
            modifier = Modifier
                .size(26.dp)
                .clip(CircleShape)
                .background((if (present) valueColor else AppTheme.Palette.accentLime).copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center
        ) {
            // Attention rows show a warning icon in valueColor; default rows show a lime check.
            // Passing accentSand explicitly still produces the check.
            Icon(
                if (present) Icons.Default.Warning else Icons.Default.Check,
                null,
                Modifier.size(16.dp),
                if (present) valueColor else AppTheme.Palette.accentLime
            )
        }
    }
}

@Composable
@NonRestartableComposable
fun SettingsToggleRow(title: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) = currentComposer.restartable(1831633646, TextComposableInvoker(title, subtitle, checked, onCheckedChange, 0, 1) as (Composer, Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = remember(checked, onCheckedChange) { ToggleInvoker(0, checked, onCheckedChange) } as () -> Unit)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            if (subtitle.isNotBlank()) {
                // The subtitle font size comes from subtitleSize(2, Modifier) rather than a fixed
                // sp value.
                Text(text = subtitle, color = Color(0xFF9FB2D8), fontSize = Layouts.ComposeHelpers.subtitleSize(2, Modifier), lineHeight = 17.sp)
            }
        }
        Spacer(Modifier.width(12.dp))
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = AppTheme.Palette.getPrimaryState(),
                uncheckedThumbColor = Color.White.copy(alpha = 0.85f),
                uncheckedTrackColor = Color.White.copy(alpha = 0.08f),
                uncheckedBorderColor = Color.White.copy(alpha = 0.22f)
            )
        )
    }
}

/**
 * Loads the block list on Dispatchers.IO. Each item becomes BlockedRow(ts, blocked_pk, username):
 * a blank username is shown as "—" and a missing ts becomes 0. A reply without success true fills
 * the error and keeps the previous list.
 */
suspend fun loadBlockedUsers(
    lLoad: MutableState<Boolean>,
    lError: MutableState<String?>,
    app: su.garrotec.GarrotecApplication,
    lBlocked: MutableState<List<BlockedRow>>
) {
    lLoad.value = true
    lError.value = null
    try {
        val res: JSONObject = withContext(Dispatchers.IO) { loadBlockList(app) }
        if (res.optBoolean("success")) {
            val arr = res.optJSONArray("items") ?: JSONArray()
            val list = mutableListOf<BlockedRow>()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val bpk = o.optString("blocked_pk")
                val un = o.optString("username").ifBlank { "—" }
                val ts = o.optLong("ts", 0L)
                list.add(BlockedRow(ts, bpk, un))
            }
            lBlocked.value = list
        } else lError.value = res.optString("error", "ошибка загрузки")
    } catch (e: Exception) {
        lError.value = e.message ?: "ошибка сети"
    } finally {
        // The loading flag is cleared on every outcome: success, an error reply or an exception.
        lLoad.value = false
    }
}

/**
 * On success the list is updated in place by filtering out every row with that publicKey, so no
 * reload is needed. Failures only show a Toast and leave the list as it was.
 */
suspend fun unblockUser(
    ctx: Context,
    app: su.garrotec.GarrotecApplication,
    lBlocked: MutableState<List<BlockedRow>>,
    bpk: String,
    username: String
) {
    try {
        val res: JSONObject = withContext(Dispatchers.IO) { BlockRemover(app, bpk) }
        if (res.optBoolean("success")) {
            Toast.makeText(ctx, "$username разблокирован", Toast.LENGTH_SHORT).show()
            lBlocked.value = lBlocked.value.filter { it.publicKey != bpk }
        } else Toast.makeText(ctx, "Ошибка: ${res.optString("error", "unknown")}", Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        Toast.makeText(ctx, "Сеть: ${e.message}", Toast.LENGTH_LONG).show()
    }
}

/**
 * Revokes the invite on Dispatchers.IO. On success it drops the stored last invite if that invite
 * is the one revoked, then passes the invite state holders to attachmentLoadCoroutine. On an error
 * reply or exception it only shows a Toast.
 */
suspend fun revokeInvite(
    ctx: Context,
    store: InviteStore,
    app: su.garrotec.GarrotecApplication,
    lLoad: MutableState<Boolean>,
    lError: MutableState<String?>,
    refreshTick: MutableState<Boolean>,
    lInvites: MutableState<List<InviteRow>>,
    inviteId: String
) {
    try {
        val res: JSONObject = withContext(Dispatchers.IO) { RevokeInviteCoroutine(app, inviteId).run() }
        if (res.optBoolean("success")) {
            Toast.makeText(ctx, "Приглашение отозвано", Toast.LENGTH_SHORT).show()
            // The three last_* keys are removed only when loadLast() returns the same inviteId; a
            // null result leaves the prefs untouched, and apply() writes in the background.
            if (store.loadLast()?.inviteId == inviteId) {
                store.prefs.edit().remove("last_token").remove("last_id").remove("last_exp_sec").apply()
            }
            attachmentLoadCoroutine(lLoad, lError, app, refreshTick, lInvites)
        } else Toast.makeText(ctx, "Ошибка: ${res.optString("error")}", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(ctx, "Сеть: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Buckets the difference by whole units using integer division: 59 s gives the "just now" text,
 * 125 s gives 2 minutes, 7300 s gives 2 hours and 200000 s gives 2 days. A future thenSec gives a
 * negative diff and falls into the first case.
 */
fun formatTimeAgo(thenSec: Long, nowSec: Long): String {
    val diff = nowSec - thenSec
    if (diff < 60) return "только что"
    if (diff < 3600) return "${diff / 60} мин назад"
    if (diff < 86400) return "${diff / 3600} ч назад"
    return "${diff / 86400} д назад"
}
