/*
 * Builds the editor for a mini app's look: template tiles, accent hue circles, layout and
 * button-look toggles, and a live preview, stacked in one column. The picker keeps no selection
 * state of its own. The caller passes in the current theme, hue, layout and button look, and
 * receives every choice through the `on…` callbacks, so the highlights change only after the
 * caller sends back new values. Colours come from `ThemePalettes.forTheme(theme, hue)`: once per
 * tile, once per hue circle and once for the preview. The `MiniAppLookPicker` object exposes the
 * private pill and preview-block composables as static wrappers.
 */
package app.ui.compose

import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composer
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.palette.ThemePalettes
import app.template.MiniAppPalette
import app.template.TemplateParser
import app.theme.AppColors

/**
 * Выбор внешнего вида мини-приложения.
 *
 * Раскладка по секциям:
 * 1. шаблон — со своими мини-превью основы и цвета;
 * 2. цвет — круг «по умолчанию» + 9 кругов оттенков (`hueDegrees`);
 * 3. внешний вид (layout + buttonLook) — один ряд переключателей;
 * 4. «Так это увидят» — превью с точки зрения зрителя.
 */

/** Шаблоны оформления: id → подпись; только те, что поддерживаются. */
val availableThemes: List<Pair<String, String>> = listOf(
    "default" to "Обычный",
    "night" to "Ночной",
    "paper" to "Бумага",
    "forest" to "Лес",
    "sunset" to "Закат",
    "mono" to "Строгий",
).filter { TemplateParser.themes.contains(it.first) }

/**
 * Each value is passed as the hue to `forTheme`. A circle is highlighted only when `hue` equals
 * its value, so a stored hue such as 45 highlights no circle, and not the default circle either,
 * because that one needs `hue == null`.
 */
private val hueDegrees: List<Int> = listOf(0, 30, 60, 120, 170, 200, 240, 280, 320)

/**
 * A single toggle pill, used for both the layout choices and the button-look choices; `selected`
 * only changes its colours, not its shape or size.
 */
@Composable
private fun LookChoice(label: String, selected: Boolean, onClick: () -> Unit) = currentComposer.restartable(-1560243716, app.ui.RecomposeDelegate(label, selected, onClick, 0, 7) as (Composer, Int) -> Unit) {
    // The 999.dp radius is larger than half of any pill height, and Compose clamps the corners, so
    // the ends always come out as full semicircles.
    val shape = RoundedCornerShape(999.dp)
    // Selected pills get a 16% tint of `primaryState` and a 60% border in the same colour.
    // Unselected pills get a faint 5% white fill and an amber border.
    val bg =
        if (selected) AppColors.ThemeAccents.primaryState.copy(alpha = 0.16f)
        else Color.White.copy(alpha = 0.05f)
    val borderColor =
        if (selected) AppColors.ThemeAccents.primaryState.copy(alpha = 0.6f)
        else AppColors.ThemeAccents.accentAmber
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = shape,
        color = bg,
        border = BorderStroke(1.dp, borderColor),
    ) {
        LookChoiceLabel(selected, label)(androidx.compose.runtime.currentComposer, 0)
    }
}

/**
 * Карта подборов внешнего вида. [theme] — id шаблона; [hue] — оттенок
 * радуги (0-360) или null (свой цвет шаблона); [layout]/[buttonLook] —
 * коды раскладки и вида кнопок; [showTitle] — показывать ли заголовок.
 */
@Composable
fun MiniAppLookPicker(
    theme: String,
    hue: Int?,
    layout: String,
    buttonLook: String,
    onTheme: (String) -> Unit,
    onAccent: (Int?) -> Unit,
    onLayout: (String?) -> Unit,
    onButtonLook: (String?) -> Unit,
    sampleTitle: String,
    sampleText: String,
    sampleButton: String,
    showTitle: Boolean,
) = currentComposer.restartable(-1739467418, TextFieldWrapper(theme, hue, layout, buttonLook, onTheme, onAccent, onLayout, onButtonLook, sampleTitle, sampleText, sampleButton, showTitle, 0, 0) as (Composer, Int) -> Unit) {
    // Computed once from the chosen theme and hue. It colours only the preview in section 4.
    val scheme = ThemePalettes.forTheme(theme, hue)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (showTitle) {
            Text("Оформление", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }

        // 1. шаблон — со своими мини-превью.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Only the templates that survived the `TemplateParser.themes` filter get a tile. If
            // `theme` is not among them, no tile is highlighted.
            availableThemes.forEach { (key, label) ->
                val itemScheme = ThemePalettes.forTheme(key, hue)
                val selected = key == theme
                // The modifier order matters. `clip` comes before `background`, so the fill is
                // rounded. `clickable` comes before `padding`, so the 8.dp vertical padding is
                // part of the tap area.
                val tileModifier = Modifier
                    .width(72.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(itemScheme.background)
                    .border(
                        if (selected) 2.dp else 1.dp,
                        if (selected) AppColors.ThemeAccents.primaryState else AppColors.ThemeAccents.accentAmber,
                        RoundedCornerShape(12.dp),
                    )
                    .clickable(onClick = remember(onTheme, key) { { onTheme(key) } })
                    .padding(vertical = 8.dp)
                // A miniature mock-up of the template: an accent bar, then a secondary bar, then
                // the label in the template's foreground colour.
                Column(
                    modifier = tileModifier,
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // крошечная «будущая вьюха» в цвете темы
                    Box(
                        Modifier.size(34.dp, 8.dp).clip(RoundedCornerShape(4.dp)).background(itemScheme.accent),
                    )
                    Box(
                        Modifier.size(42.dp, 5.dp).clip(RoundedCornerShape(3.dp)).background(itemScheme.secondary),
                    )
                    Text(label, color = itemScheme.foreground, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1)
                }
            }
        }

        // 2. цвет — круг «по умолчанию» (null = свой цвет шаблона) и круги оттенков.
        Text("Оттенок действия", color = AppColors.ThemeAccents.accentRose, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val defaultSelected = hue == null
            // The default circle asks for a null hue, so it shows the template's own accent.
            // Tapping it sends null back through `onAccent`.
            val defaultColor = ThemePalettes.forTheme(theme, null).accent
            Box(
                modifier = Modifier
                    .size(26.dp)
                    .clip(CircleShape)
                    .background(defaultColor)
                    .border(
                        if (defaultSelected) 2.dp else 1.dp,
                        if (defaultSelected) Color.White else AppColors.ThemeAccents.accentAmber,
                        CircleShape,
                    )
                    .clickable(onClick = remember(onAccent) { { onAccent(null) } }),
            )
            // Each circle is filled with the accent that the current template would have at that
            // hue. Changing the template therefore recolours all nine circles.
            hueDegrees.forEach { deg ->
                val selected = hue == deg
                Box(
                    modifier = Modifier
                        .size(26.dp)
                        .clip(CircleShape)
                        .background(ThemePalettes.forTheme(theme, deg).accent)
                        .border(
                            if (selected) 2.dp else 1.dp,
                            if (selected) Color.White else AppColors.ThemeAccents.accentAmber,
                            CircleShape,
                        )
                        .clickable(onClick = remember(onAccent, deg) { { onAccent(deg) } }),
                )
            }
        }

        // 3. внешний вид: раскладка и вид кнопок.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each pill is highlighted by an exact string match. A layout other than "list" or
            // "cards" leaves both pills off. The callbacks accept null, but these pills only ever
            // send non-null codes.
            LookChoice("Лентой", layout == "list", remember(onLayout) { { onLayout("list") } })
            LookChoice("Карточками", layout == "cards", remember(onLayout) { { onLayout("cards") } })
            // Separates the layout group from the button-look group. With `spacedBy(6.dp)` on both
            // sides of the spacer, the gap between the groups is 6 + 6 + 6 = 18.dp, against 6.dp
            // between the pills inside a group.
            Spacer(Modifier.width(6.dp))
            LookChoice("Кнопки залитые", buttonLook == "filled", remember(onButtonLook) { { onButtonLook("filled") } })
            LookChoice("Обведённые", buttonLook == "outline", remember(onButtonLook) { { onButtonLook("outline") } })
        }

        // 4. превью выбранного оформления.
        Text("Так это увидят", color = AppColors.ThemeAccents.accentRose, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        // The preview frame uses the same `scheme` as the selected template and hue, so the
        // viewer's background and border match the current choice.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = scheme.background,
            border = BorderStroke(1.dp, scheme.border),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(sampleTitle, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                // Only "cards" draws the sample text inside a tile. "list" and any other layout
                // value show it without a wrapper.
                SampleBlock(layout == "cards", scheme) {
                    Text(
                        sampleText,
                        color = AppColors.TextColors.strong,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(9.dp),
                    )
                }
                // The sample send button: filled in the accent, or only its border for "outline".
                LookOptionContent(scheme, buttonLook, sampleButton)
            }
        }
    }
}

/**
 * Блок превью: при [tiled] — внутри плитки с рамкой на цвете [MiniAppPalette.surface];
 * иначе содержимое выводится без обёртки.
 */
/**
 * The preview pieces of the look picker for the restart lambdas (ComposableWrapper2) and the mini
 * app screen, which reach them as `MiniAppLookPicker.x`.
 */
object MiniAppLookPicker {
    @JvmStatic
    @Composable
    fun lookChoice(label: String, selected: Boolean, onClick: () -> Unit) = LookChoice(label, selected, onClick)

    @JvmStatic
    @Composable
    fun sampleBlock(tiled: Boolean, scheme: MiniAppPalette, content: @Composable () -> Any?) = SampleBlock(tiled, scheme) { content() }
}

@Composable
private fun SampleBlock(tiled: Boolean, scheme: MiniAppPalette, content: @Composable () -> Unit) {
    // When the block is not tiled, the content is drawn in place with no surface, width constraint
    // or padding, and the function returns early.
    if (!tiled) {
        content()
        return
    }
    // The tiled case fills the width and draws the content on `scheme.surface` with a 12.dp
    // rounded frame in `scheme.border`.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = scheme.surface,
        border = BorderStroke(1.dp, scheme.border),
    ) {
        content()
    }
}
