package app.ui.compose

import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import ui.lios.LiosAccentCyan
import ui.lios.LiosAccentViolet
import ui.lios.glassSurface

/**
 * The glass pieces of the settings screens as the screens call them (GlassComponents.x), in the
 * look of GlassComponents.kt: a faint gradient of the colour, a 1.5dp border from the colour to
 * violet, white bold labels.
 */
object GlassComponents {

    val secondaryTextColor = Color.White.copy(alpha = 0.62f)

    /**
     * A centred button at least 54dp high; the caller's modifier decides the width.
     */
    @JvmStatic
    @JvmName("settingsOutlinedButton")
    @Composable
    @NonRestartableComposable
    fun settingsOutlinedButton(
        text: String,
        modifier: Modifier = Modifier,
        icon: ImageVector? = null,
        accent: Color = ThemeAccents.primary,
        onClick: () -> Unit
    ) = currentComposer.restartable(1030858335, LabeledIconContent2(text, modifier, icon, accent.value.toLong(), onClick, 0, 0) as (Composer, Int) -> Unit) {
        val shape = RoundedCornerShape(20.dp)
        Row(
            modifier
                .heightIn(min = 54.dp)
                .clip(shape)
                .background(Brush.horizontalGradient(listOf(accent.copy(alpha = .10f), Color.White.copy(alpha = .03f))))
                .border(1.5.dp, Brush.horizontalGradient(listOf(accent.copy(alpha = .75f), LiosAccentViolet.copy(alpha = .45f))), shape)
                .clickable(role = Role.Button, onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (icon != null) {
                Icon(icon, null, Modifier.size(22.dp), accent)
                Spacer(Modifier.width(10.dp))
            }
            Text(text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }

    /**
     * A full-width glass button with an icon in [accent] (the theme's accent unless given).
     */
    @Composable
    fun glassButton(text: String, modifier: Modifier = Modifier, icon: ImageVector? = null, accent: Color = ThemeAccents.primary, onClick: () -> Unit) {
        settingsOutlinedButton(text = text, modifier = modifier, icon = icon, accent = accent, onClick = onClick)
    }

    /**
     * [glassButton] across the full width, for the restart lambdas that pass the flags and
     * composer first (TextActionLambda): [text] on the button, [onClick] on a tap.
     */
    @JvmStatic
    fun GlassButton(changed: Int, composer: Composer, text: String, onClick: () -> Unit) =
        composer.call { glassButton(text, Modifier.fillMaxWidth(), onClick = onClick) }

    /**
     * The section label of the settings screens (SettingsSectionLabel of GlassComponents.kt), for
     * the restart lambdas that pass the composer and flags first (StringContentLambda).
     */
    @JvmStatic
    fun settingsSectionLabel(composer: Composer, changed: Int, text: String) =
        composer.call { SettingsSectionLabel(text) }

    /**
     * A full-width row that opens something: icon tile, title of up to two lines, trailing arrow.
     */
    @Composable
    fun settingsLinkButton(
        title: String,
        icon: ImageVector?,
        iconTint: Color = ThemeAccents.primary,
        modifier: Modifier = Modifier,
        textColor: Color = Color.White,
        onClick: () -> Unit
    ) {
        val shape = RoundedCornerShape(22.dp)
        Row(
            modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .clip(shape)
                .background(Brush.horizontalGradient(listOf(iconTint.copy(alpha = .12f), Color.White.copy(alpha = .03f))))
                .border(1.5.dp, Brush.horizontalGradient(listOf(iconTint.copy(alpha = .85f), LiosAccentViolet.copy(alpha = .45f))), shape)
                .clickable(role = Role.Button, onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (icon != null) {
                Box(
                    Modifier.size(38.dp).clip(RoundedCornerShape(12.dp)).background(iconTint.copy(alpha = .16f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(icon, null, Modifier.size(22.dp), iconTint)
                }
                Spacer(Modifier.width(14.dp))
            }
            Text(title, Modifier.weight(1f), color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 2)
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(26.dp), Color.White.copy(alpha = .8f))
        }
    }

    /**
     * A rounded tile (30% of its size) with a gradient of the colour and the icon in white.
     */
    @Composable
    fun SettingsIconTile(icon: ImageVector, color: Color, size: Int) {
        val shape = RoundedCornerShape((size * .3f).dp)
        Box(
            Modifier
                .size(size.dp)
                .clip(shape)
                .background(Brush.linearGradient(listOf(color.copy(alpha = .45f), color.copy(alpha = .15f))))
                .border(1.dp, color.copy(alpha = .55f), shape),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, Modifier.size((size * .5f).dp), Color.White)
        }
    }

    @JvmStatic
    @JvmName("settingsIconTile")
    @Composable
    fun settingsIconTile(icon: ImageVector, color: Color, size: Int) {
        SettingsIconTile(icon, color, size)
    }

    /** The glass info row of GlassComponents.kt (SettingsInfoText), for the callers that reach it here. */
    @JvmStatic
    @JvmName("settingsInfoText")
    @Composable
    fun settingsInfoText(text: String, colorA: Color, colorB: Color, colorC: Color) {
        SettingsInfoText(text, colorA, colorB, colorC)
    }

    /**
     * A full-width glass panel 24dp round with a cyan-to-violet border; content defaults to white.
     */
    @Composable
    fun settingsPanel(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
        Box(
            modifier.fillMaxWidth().glassSurface(
                listOf(LiosAccentCyan.copy(alpha = .55f), LiosAccentViolet.copy(alpha = .45f)),
                RoundedCornerShape(24.dp)
            ),
            contentAlignment = Alignment.TopStart
        ) {
            CompositionLocalProvider(LocalContentColor provides Color.White) {
                Column { content() }
            }
        }
    }

    /**
     * The glass card look as a modifier (as Modifier.liosGlassCard): the Lios glass surface 26dp
     * round with an edge from the accent through violet.
     */
    fun glassCard(modifier: Modifier, accentColor: Color): Modifier =
        modifier.glassSurface(
            listOf(accentColor, LiosAccentViolet.copy(alpha = .70f), accentColor.copy(alpha = .60f)),
            RoundedCornerShape(26.dp)
        )


    /**
     * The link row with [text] and the icon in [color] (the row's accent).
     */
    @Composable
    fun settingsLinkButton(text: String, icon: ImageVector?, color: Color, onClick: () -> Unit) {
        settingsLinkButton(title = text, icon = icon, iconTint = color, onClick = onClick)
    }

    /**
     * The link row with [title] and the icon in [tint]; [action] runs on a click.
     */
    @Composable
    fun settingsLinkButton(title: String, icon: ImageVector?, tint: Color, action: () -> Unit, modifier: Modifier = Modifier) {
        settingsLinkButton(title = title, icon = icon, iconTint = tint, modifier = modifier, onClick = action)
    }

    /**
     * The settings' link row (SettingsLinkButton of GlassComponents.kt) as its restart lambda
     * (IconTextLambda) calls it: [textColor] is the label's colour.
     */
    @JvmStatic
    @JvmName("settingsLinkButton")
    @Composable
    fun settingsLinkButton(
        text: String,
        modifier: Modifier = Modifier,
        icon: ImageVector?,
        tint: Color,
        textColor: Color,
        onClick: () -> Unit
    ) {
        SettingsLinkButton(text, modifier, icon, tint, textColor, onClick)
    }

    /** The profile's media button (ProfileMediaButton of GlassComponents.kt), as the profile screens' Java pieces call it. */
    @JvmStatic
    @JvmName("profileMediaButton")
    @Composable
    fun profileMediaButton(text: String, icon: ImageVector, color: Color, enabled: Boolean, modifier: Modifier, onClick: () -> Unit) {
        ProfileMediaButton(text, icon, color, enabled, modifier, onClick)
    }
}
