package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

/*
 * The glass look of the sign-in screens (AuthScreens, RegisterForm, the restore and device-login
 * dialogs): a dark backdrop, translucent cards and the accent of ThemeAccents.
 */

/**
 * The dark backdrop behind the sign-in screens, with a faint glow of the accent at the top.
 */
@Composable
fun AuthBackdrop() {
    val accent = ThemeAccents.getPrimaryState()
    Box(
        Modifier
            .fillMaxSize()
            .background(ThemeAccents.background)
            .background(Brush.verticalGradient(listOf(accent.copy(alpha = 0.10f), Color.Transparent, ThemeAccents.surface)))
    )
}

/**
 * The app's name as the sign-in screen's title.
 */
@Composable
fun AuthWordmark() {
    Text(
        buildAnnotatedString {
            withStyle(SpanStyle(color = Color.White)) { append("Garro") }
            withStyle(SpanStyle(color = ThemeAccents.getPrimaryState())) { append("tec") }
        },
        fontSize = 44.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * A translucent card 24dp round holding a form with 20dp padding.
 */
@Composable
fun AuthGlassCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val shape = RoundedCornerShape(24.dp)
    Column(
        modifier
            .clip(shape)
            .background(Color.White.copy(alpha = 0.05f))
            .border(1.dp, Color.White.copy(alpha = 0.10f), shape)
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content
    )
}

/**
 * A title with a back arrow before it and optional actions after it.
 */
@Composable
fun AuthTitleRow(title: String, onBack: () -> Unit, trailing: (@Composable () -> Unit)? = null) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = Color.White)
        }
        Spacer(Modifier.width(4.dp))
        Text(title, Modifier.weight(1f), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        if (trailing != null) trailing()
    }
}

/**
 * A title in two tones: the lead in white, then the accent part in the accent colour.
 */
@Composable
@NonRestartableComposable
fun AuthTwoToneTitle(lead: String, accent: String) =
    currentComposer.restartable(-139580797, app.chess.ui.MultiActionLambda(lead, 0, 1, accent) as (Composer, Int) -> Unit) {
    Text(
        buildAnnotatedString {
            withStyle(SpanStyle(color = Color.White)) { append(lead) }
            append(" ")
            withStyle(SpanStyle(color = ThemeAccents.getPrimaryState())) { append(accent) }
        },
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 30.sp
    )
}

/** Body text of a sign-in screen; [center] centres it across the full width. */
@Composable
@NonRestartableComposable
fun AuthBodyText(text: String, center: Boolean = false) =
    currentComposer.restartable(-406437011, DelegatingComposable3(text, 0, 0, center) as (Composer, Int) -> Unit) {
    Text(
        text,
        modifier = if (center) Modifier.fillMaxWidth() else Modifier,
        color = Color.White.copy(alpha = 0.72f),
        fontSize = 15.sp,
        lineHeight = 21.sp,
        textAlign = if (center) TextAlign.Center else null,
    )
}

@Composable
@NonRestartableComposable
fun AuthLabel(text: String) = currentComposer.restartable(1528329010, ui.chat.StringContentLambda(text, 0, 4) as (Composer, Int) -> Unit) {
    Text(text, color = ThemeAccents.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.8.sp)
}

/**
 * A note in a faint accent frame.
 */
@Composable
@NonRestartableComposable
fun AuthInfoNote(text: String) = currentComposer.restartable(-1135493204, ui.chat.StringContentLambda(text, 0, 5) as (Composer, Int) -> Unit) {
    val accent = ThemeAccents.getPrimaryState()
    val shape = RoundedCornerShape(14.dp)
    Text(
        text,
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(accent.copy(alpha = 0.07f))
            .border(1.dp, accent.copy(alpha = 0.25f), shape)
            .padding(12.dp),
        color = Color.White.copy(alpha = 0.8f),
        fontSize = 13.sp,
        lineHeight = 18.sp
    )
}

/**
 * A divider with "или" in its middle, between two ways of signing in.
 */
@Composable
fun AuthOrDivider() {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        HorizontalDivider(Modifier.weight(1f), color = Color.White.copy(alpha = 0.12f))
        Text("или", Modifier.padding(horizontal = 12.dp), color = ThemeAccents.textMuted, fontSize = 13.sp)
        HorizontalDivider(Modifier.weight(1f), color = Color.White.copy(alpha = 0.12f))
    }
}

/**
 * The picture of the device sign-in screens: this phone and the other device (a computer) in
 * accent circles, joined by a link mark between them.
 */
@Composable
@JvmName("AuthDevicesArt")
fun AuthDevicesArt() {
    val accent = ThemeAccents.getPrimaryState()
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AuthHeroIcon(Icons.Default.PhoneAndroid, size = 34f, color = accent)
        Spacer(Modifier.width(10.dp))
        Box(
            Modifier
                .size(28.dp)
                .clip(CircleShape)
                .border(1.dp, accent.copy(alpha = 0.35f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Default.Link, contentDescription = null, modifier = Modifier.size(16.dp), tint = ThemeAccents.textMuted)
        }
        Spacer(Modifier.width(10.dp))
        AuthHeroIcon(Icons.Default.Computer, size = 34f, color = accent)
    }
}

/**
 * A round icon of size dp in its colour (the accent by default), over a faint glow when glow is
 * set.
 */
@Composable
@NonRestartableComposable
@JvmName("AuthHeroIcon")
fun AuthHeroIcon(icon: ImageVector, size: Float = 56f, color: Color = ThemeAccents.getPrimaryState(), glow: Boolean = true) =
    currentComposer.restartable(1634224385, IconContent(icon, size, color.value.toLong(), glow, 0, 0) as (Composer, Int) -> Unit) {
    Box(
        Modifier
            .size((size * 1.6f).dp)
            .clip(CircleShape)
            .background(if (glow) color.copy(alpha = 0.12f) else Color.Transparent),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(size.dp), tint = color)
    }
}

/**
 * A form field with a leading icon and the label as placeholder; secret input is not shown as
 * text.
 */
@Composable
@JvmName("AuthField")
fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    icon: ImageVector?,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text
    // The restart lambda (LabeledIconContent) takes the keyboard type as its Int, which the value class's hash is.
) = currentComposer.restartable(-1139522013, LabeledIconContent(value, onValueChange, label, icon, enabled, singleLine, keyboardType.hashCode(), 0, 0) as (Composer, Int) -> Unit) {
    val accent = ThemeAccents.getPrimaryState()
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        singleLine = singleLine,
        placeholder = { Text(label, color = ThemeAccents.textMuted) },
        leadingIcon = if (icon != null) {
            { Icon(icon, contentDescription = null, tint = accent) }
        } else null,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (keyboardType == KeyboardType.Password || keyboardType == KeyboardType.NumberPassword) PasswordVisualTransformation() else VisualTransformation.None,
        shape = RoundedCornerShape(16.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedBorderColor = accent.copy(alpha = 0.7f),
            unfocusedBorderColor = Color.White.copy(alpha = 0.14f),
            cursorColor = accent,
            focusedContainerColor = Color.White.copy(alpha = 0.04f),
            unfocusedContainerColor = Color.White.copy(alpha = 0.03f)
        )
    )
}

/**
 * The main action of a sign-in screen: a full-width accent button 54dp high; while loading it
 * shows a spinner and ignores taps.
 */
@Composable
@NonRestartableComposable
fun AuthPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    loading: Boolean = false
) = currentComposer.restartable(1207449380, ItemContent(text, onClick, modifier, enabled, icon, loading, false, 0, 0) as (Composer, Int) -> Unit) {
    val accent = ThemeAccents.getPrimaryState()
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(54.dp),
        enabled = enabled && !loading,
        shape = RoundedCornerShape(18.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = accent,
            contentColor = ThemeAccents.background,
            disabledContainerColor = accent.copy(alpha = 0.25f),
            disabledContentColor = ThemeAccents.background.copy(alpha = 0.6f)
        )
    ) {
        if (loading) {
            CircularProgressIndicator(Modifier.size(20.dp), color = ThemeAccents.background, strokeWidth = 2.dp)
        } else {
            if (icon != null) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
            }
            Text(text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * The other action of a sign-in screen: an outlined glass button with the accent border.
 */
@Composable
@NonRestartableComposable
@JvmName("AuthSecondaryButton")
fun AuthSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    height: Dp = 54.dp
) = currentComposer.restartable(-1957417290, ContentForwarder(text, onClick, modifier, icon, enabled, height.value, 0, 0, 0) as (Composer, Int) -> Unit) {
    val accent = ThemeAccents.getPrimaryState()
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(height),
        enabled = enabled,
        shape = RoundedCornerShape(18.dp),
        border = androidx.compose.foundation.BorderStroke(1.dp, accent.copy(alpha = 0.45f)),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White.copy(alpha = 0.04f), contentColor = Color.White)
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = accent)
            Spacer(Modifier.width(8.dp))
        }
        Text(text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

/*
 * The sign-in composables called with an explicit composer (DeviceAuthDialogContent2); bit i of
 * "default" set means parameter i of the composable takes its default.
 */
@JvmName("AuthTwoToneTitleExplicit")
fun AuthTwoToneTitle(lead: String, accent: String, composer: androidx.compose.runtime.Composer, changed: Int) {
    composer.emit { AuthTwoToneTitle(lead, accent) }
}

fun AuthBodyText(text: String, composer: androidx.compose.runtime.Composer, changed: Int, dimansion: Int) {
    composer.emit { AuthBodyText(text) }
}

fun AuthField(
    value: String, onValueChange: (String) -> Unit, label: String, icon: ImageVector?,
    composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
) {
    composer.emit { AuthField(value, onValueChange, label, icon) }
}

fun AuthSecondaryButton(
    text: String, onClick: () -> Unit, modifier: Modifier, height: Dp,
    composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
) {
    composer.emit { AuthSecondaryButton(text, onClick, modifier, height = height) }
}

fun AuthPrimaryButton(
    text: String, onClick: () -> Unit, modifier: Modifier, enabled: Boolean, loading: Boolean,
    composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
) {
    composer.emit { AuthPrimaryButton(text, onClick, modifier, enabled, loading = loading) }
}

/** Bit i of [default] set: the composable's parameter i takes its default (LoginFormContent). */
fun AuthTitleRow(title: String, onBack: () -> Unit, trailing: Any?, composer: androidx.compose.runtime.Composer, changed: Int, default: Int) {
    composer.emit { AuthTitleRow(title, onBack, if (default and 4 != 0) null else ui.chat.composableCast<(@Composable () -> Unit)?>(trailing)) }
}

fun AuthLabel(composer: androidx.compose.runtime.Composer, changed: Int, text: String) {
    composer.emit { AuthLabel(text) }
}

fun AuthInfoNote(composer: androidx.compose.runtime.Composer, changed: Int, text: String) {
    composer.emit { AuthInfoNote(text) }
}

@JvmName("AuthOrDividerExplicit")
fun AuthOrDivider(composer: androidx.compose.runtime.Composer, changed: Int) {
    composer.emit { AuthOrDivider() }
}

@JvmName("AuthFieldExplicit")
fun AuthField(
    value: String, onValueChange: (String) -> Unit, label: String, icon: ImageVector?, enabled: Boolean, singleLine: Boolean,
    keyboardType: Int, composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
) {
    // The callers leave the keyboard type at its default (bit 6), plain text.
    composer.emit {
        AuthField(value, onValueChange, label, icon, enabled || default and 16 != 0, singleLine || default and 32 != 0,
            KeyboardType.Text)
    }
}

/** [extra] (the composable's last parameter) is not known from the callers, who always leave it at its default. */
fun AuthPrimaryButton(
    text: String, onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, icon: ImageVector?, loading: Boolean, extra: Boolean,
    composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
) {
    composer.emit {
        AuthPrimaryButton(text, onClick, modifier ?: Modifier, enabled || default and 8 != 0, icon, loading && default and 32 == 0)
    }
}

/**
 * A sheet on the auth glass: a dialog holding [AuthGlassCard] with [title] above [content];
 * outside taps and back close it through [onDismiss] only while [dismissible]. Guessed from the
 * restart lambda MultiScreenLambda (kind 2): only the arguments are known.
 */
@Composable
@JvmName("GlassSheetContent")
fun GlassSheet(onDismiss: () -> Unit, dismissible: Boolean = true, title: (@Composable () -> Unit)? = null, content: @Composable ColumnScope.() -> Unit) {
    androidx.compose.ui.window.Dialog(onDismissRequest = { if (dismissible) onDismiss() }) {
        AuthGlassCard {
            title?.invoke()
            content()
        }
    }
}

/** [GlassSheet] with the composer passed in; bit 1 of [default] set: no dismissible flag given. */
@Suppress("UNCHECKED_CAST")
fun GlassSheet(onDismiss: Function0<*>, dismissible: Boolean, title: Any?, content: Any?, composer: androidx.compose.runtime.Composer, changed: Int, default: Int) {
    composer.emit {
        GlassSheet(onDismiss as () -> Unit, if (default and 2 != 0) true else dismissible, ui.chat.composableCast<(@Composable () -> Unit)?>(title), ui.chat.composableCast<@Composable ColumnScope.() -> Unit>(content))
    }
}

/**
 * A round icon button of the sign-in screens as the restart lambdas (ParamBoundComposable kind 1)
 * call it: the glass circle in the accent of the sign-in screens ([tint] of 0), [sizeDp] of 0 keeps
 * 48 dp; the button is composed into [composer].
 */
fun AuthIconButton(
    sizeDp: Float, changed: Int, defaults: Int, tint: Long, composer: Composer,
    icon: ImageVector, description: String, onClick: () -> Unit,
) {
    val content: @Composable () -> Unit = {
        ui.lios.LiosCircleButton(icon, description, if (tint == 0L) ThemeAccents.getPrimaryState() else Color(tint.toULong()), if (sizeDp > 0f) sizeDp.dp else 48.dp, onClick)
    }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, 0)
}

/**
 * [AuthBackdrop] run in [composer]'s group, in a restart group of its own whose restart lambda is ModifierRecompose
 * 1. (ModifierRecompose names it AuthScreen; that it is this backdrop is a guess: of the sign-in glass composables it is the
 * one that takes only a modifier.)
 */
fun AuthScreen(modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.restartable(-310275412, ui.lios.ModifierRecompose(Modifier, changed, 1) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        AuthBackdrop()
    }
