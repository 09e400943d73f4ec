/*
 * Builds the pieces of a settings screen in one glassy style, including tappable rows and buttons,
 * icon tiles, info notes, a header with a back button, and a panel that wraps other content. The
 * buttons are Rows whose modifier chain clips to a rounded shape, fills it with a horizontal
 * gradient, draws a gradient outline and makes the whole surface clickable with a button role.
 * Only after that chain does padding inset the content. Frosted surfaces come from glassSurface,
 * and the accents come from LiosAccentViolet and LiosAccentCyan. Every composable stands alone, so
 * they can be called in any order.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.runtime.currentComposer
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Android
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import app.ui.arrowhint.BackgroundEffect
import ui.lios.LiosAccentCyan
import ui.lios.LiosAccentViolet
import ui.lios.LiosCircleButton
import ui.lios.glassSurface

/**
 * SettingsInfoText and the SettingsHeader subtitle both read this color, so changing it restyles
 * both at once.
 */
val secondaryTextColor = Color(0xFF9FB2D8)

/**
 * uppercase() applies locale-invariant rules, so a label is converted the same way on every device
 * whatever its language setting.
 */
@Composable
fun SettingsSectionLabel(text: String) {
    Text(
        text.uppercase(),
        color = Color.White.copy(alpha = .55f),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.2.sp,
        modifier = Modifier.padding(start = 8.dp, top = 6.dp, bottom = 8.dp)
    )
}

/**
 * Draws a full-width row at least 56dp high with an optional tinted icon box, a bold label and a
 * trailing chevron. The fill fades from the accent at 12% alpha to nearly clear white. The outline
 * fades from the accent at 85% to violet at 45%.
 */
@Composable
fun SettingsLinkButton(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector?,
    color: Color,
    textColor: Color = Color.White,
    onClick: () -> Unit
) = currentComposer.restartable(-1744212938, IconTextLambda(text, modifier, icon, color.value.toLong(), textColor.value.toLong(), onClick, 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(22.dp)
    // Modifier order matters here. clip comes before background and clickable so that both the
    // fill and the press ripple stay inside the 22dp corners. Padding comes last so it only insets
    // the content; moved earlier, it would shrink the painted surface instead.
    Row(
        modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clip(shape)
            .background(
                Brush.horizontalGradient(
                    listOf(
                        color.copy(alpha = .12f),
                        Color.White.copy(alpha = .03f)
                    )
                )
            )
            .border(
                1.5.dp,
                Brush.horizontalGradient(
                    listOf(
                        color.copy(alpha = .85f),
                        LiosAccentViolet.copy(alpha = .45f)
                    )
                ),
                shape
            )
            .clickable(
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When there is no icon, the spacer is skipped as well, so the label starts right at the
        // 14dp padding with no empty gap.
        if (icon != null) {
            Box(
                Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(color.copy(alpha = .16f)),
                contentAlignment = Alignment.Center
            ) {
                // The description is null because the icon is decorative. clickable merges the
                // row's child semantics, so screen readers announce the label text.
                Icon(icon, null, Modifier.size(22.dp), color)
            }
            Spacer(Modifier.width(14.dp))
        }
        // weight(1f) gives the label all the width left after the icon and chevron, which pins the
        // chevron to the end. Long labels wrap to two lines, and any further text is clipped.
        androidx.compose.material3.Text(
            text,
            Modifier.weight(1f),
            color = textColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 2
        )
        // The auto-mirrored chevron flips direction in right-to-left layouts.
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            null,
            Modifier.size(26.dp),
            Color.White.copy(alpha = .8f)
        )
    }
}

/**
 * Draws a square tile whose corner radius is 30% of size and whose icon is 50% of size. For
 * example, size 40 gives 12dp corners and a 20dp icon. drawBehind sits before clip, so what it
 * draws is not cut to the corners. Its effect is remembered per color and rebuilt only when the
 * color changes.
 */
@Composable
fun SettingsIconTile(icon: ImageVector, color: Color, size: Int) {
    // The border repeats the clip's radius so the outline follows the same corners as the gradient
    // fill.
    Box(
        Modifier
            .size(size.dp)
            .drawBehind(remember(color) { BackgroundEffect(color.value.toLong(), 14) } as androidx.compose.ui.graphics.drawscope.DrawScope.() -> Unit)
            .clip(RoundedCornerShape((size * .3f).dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        color.copy(alpha = .45f),
                        color.copy(alpha = .15f)
                    )
                )
            )
            .border(1.dp, color.copy(alpha = .55f), RoundedCornerShape((size * .3f).dp)),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, null, Modifier.size((size * .5f).dp), Color.White)
    }
}

/**
 * Draws a note row on a glass surface: a circular violet badge, a 14dp gap, then wrapping
 * secondary text.
 */
@Composable
fun SettingsInfoText(text: String, colorA: Color, colorB: Color, colorC: Color) = currentComposer.restartable(-2093512177, StringArgsLambda(colorA.value.toLong(), colorB.value.toLong(), text, 0, colorC.value.toLong()) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    val shape = RoundedCornerShape(22.dp)
    // The 4dp vertical padding sits outside glassSurface and spaces rows apart, while the 14dp
    // padding sits inside and insets the content. It is the same chain as glassRow, but the violet
    // and cyan stops are in reverse order.
    Row(
        Modifier.then(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp).glassSurface(
                listOf(LiosAccentViolet, LiosAccentCyan),
                shape
            )
        ).padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(LiosAccentViolet.copy(alpha = .14f))
                .border(1.5.dp, LiosAccentViolet.copy(alpha = .7f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The check is case-sensitive. "Needs Android 8" shows the Android icon, while
            // "android only" falls back to Info.
            Icon(
                if (text.contains("Android")) Icons.Filled.Android else Icons.Filled.Info,
                null,
                Modifier.size(24.dp),
                Color(0xFFC9A7FF)
            )
        }
        Spacer(Modifier.width(14.dp))
        // With no maxLines the text wraps as far as it needs to, and the 18sp line height keeps
        // the lines evenly spaced.
        androidx.compose.material3.Text(
            text,
            Modifier.weight(1f),
            color = secondaryTextColor,
            fontSize = 13.sp,
            lineHeight = 18.sp
        )
    }
}

/**
 * Unlike SettingsLinkButton, this button does not fill the width, so its width comes entirely from
 * the caller's modifier. Its content is centred, and the accent defaults to ThemeAccents.primary.
 */
@Composable
fun SettingsOutlinedBtn(
    text: String,
    modifier: Modifier,
    icon: ImageVector? = null,
    color: Color = ThemeAccents.primary,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(20.dp)
    Row(
        modifier
            .heightIn(min = 54.dp)
            .clip(shape)
            .background(
                Brush.horizontalGradient(
                    listOf(
                        color.copy(alpha = .10f),
                        Color.White.copy(alpha = .03f)
                    )
                )
            )
            .border(
                1.5.dp,
                Brush.horizontalGradient(
                    listOf(
                        color.copy(alpha = .75f),
                        LiosAccentViolet.copy(alpha = .45f)
                    )
                ),
                shape
            )
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is tinted directly with no background box, unlike the icon in the link button.
        if (icon != null) {
            Icon(icon, null, Modifier.size(22.dp), color)
            Spacer(Modifier.width(10.dp))
        }
        // maxLines 1 with Ellipsis keeps the button one line tall and cuts long labels with an
        // ellipsis.
        androidx.compose.material3.Text(
            text,
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * enabled only gates clickable: when it is false, taps and the ripple are ignored, but the fill,
 * outline and colors stay the same.
 */
@Composable
fun ProfileMediaButton(
    text: String,
    icon: ImageVector,
    color: Color,
    enabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(20.dp)
    Row(
        modifier
            .heightIn(min = 54.dp)
            .clip(shape)
            .background(
                Brush.horizontalGradient(
                    listOf(
                        color.copy(alpha = .16f),
                        LiosAccentViolet.copy(alpha = .10f)
                    )
                )
            )
            .border(
                1.5.dp,
                Brush.horizontalGradient(
                    listOf(
                        color.copy(alpha = .85f),
                        LiosAccentViolet.copy(alpha = .55f)
                    )
                ),
                shape
            )
            .clickable(
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, null, Modifier.size(24.dp), color)
        Spacer(Modifier.width(10.dp))
        // The label turns white only when color equals ThemeAccents.primary exactly. Color
        // equality compares every channel, so primary with a changed alpha counts as different and
        // the label takes that tint instead.
        androidx.compose.material3.Text(
            text,
            color = if (color == ThemeAccents.primary) Color.White else color,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}

/**
 * Lays out a 52dp back button, then a fixed title with a one-line subtitle. Callers can replace
 * the subtitle through text.
 */
@Composable
fun SettingsHeader(onBack: () -> Unit, text: String = "Настройте приложение под себя") {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LiosCircleButton(
            size = 52.dp,
            description = "Назад",
            icon = Icons.AutoMirrored.Filled.ArrowBack,
            onClick = onBack
        )
        Spacer(Modifier.width(14.dp))
        // weight(1f) confines the column to the width left after the button and gap, so a long
        // subtitle ellipsizes instead of overflowing the row.
        Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
            androidx.compose.material3.Text(
                "Настройки",
                color = Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
            androidx.compose.material3.Text(
                text,
                color = secondaryTextColor,
                fontSize = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Wraps content in a full-width glass card with 24dp corners.
 */
@Composable
fun SettingsPanel(content: @Composable () -> Unit) {
    Box(
        Modifier.then(
                Modifier.fillMaxWidth().glassSurface(
                listOf(
                    LiosAccentCyan.copy(alpha = .55f),
                    LiosAccentViolet.copy(alpha = .45f)
                ),
                RoundedCornerShape(24.dp)
            )
        ),
        contentAlignment = Alignment.TopStart
    ) {
        // Providing white as LocalContentColor makes Text and Icon calls inside content default to
        // white unless they pass their own color. The Box stacks its children on top of each
        // other, so several children need their own Column.
        CompositionLocalProvider(LocalContentColor provides Color.White) {
            content()
        }
    }
}

/**
 * Uses a three-stop gradient, running from the color through 70% violet back to the color at 60%,
 * with 26dp corners. It adds no padding, so callers inset the content themselves.
 */
fun Modifier.liosGlassCard(color: Color): Modifier =
    glassSurface(
        listOf(
            color,
            LiosAccentViolet.copy(alpha = .70f),
            color.copy(alpha = .60f)
        ),
        RoundedCornerShape(26.dp)
    )

/**
 * The first padding spaces the card from its neighbours, and the last one insets the content
 * inside the surface. Swapping them would change which of the two gaps the glass covers.
 */
fun Modifier.glassRow(): Modifier =
    this.padding(vertical = 4.dp).glassSurface(
        listOf(LiosAccentCyan, LiosAccentViolet),
        RoundedCornerShape(22.dp)
    ).padding(14.dp)

/** A note under a settings row: [text] in [color] at [fontSize], lines [sp] apart. */
@Composable
fun settingsInfoText(text: String, fontSize: TextUnit, color: Color, sp: TextUnit) {
    // This name differs from SettingsInfoText only in case, and Kotlin treats the two as separate
    // functions. This one draws bare text, with no row, badge or surface.
    androidx.compose.material3.Text(text, color = color, fontSize = fontSize, lineHeight = sp)
}
