/*
 * Turns a text payload into a drawable graphic spec and renders it as an animated Compose canvas.
 * parseGraphic checks the header, reads the JSON "canvas", "animate" and "shapes" sections, clamps
 * every numeric setting and drops shapes with an unknown kind or no points. BotGraphicView then
 * derives a progress value from 0 to 1, either looping or run once, and hands it with the spec to
 * drawPetGraphic on every frame. parseColor supplies canvas and shape colours with fallbacks, and
 * scaleOffset multiplies both coordinates of a point by one factor.
 */
@file:JvmName("BotGraphicKt")
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.Layouts.ComposeHelpers.verticalSpacer
import org.json.JSONArray
import org.json.JSONObject

private val SHAPE_KINDS = setOf("line", "path", "rect", "circle", "text", "arrow")

@Composable
internal fun BotGraphicView(spec: BotGraphicSpec, modifier: Modifier) = currentComposer.restartable(-702931530, pelvivel.ComposableDispatcher(spec, modifier, 0, 27) as (Composer, Int) -> Unit) {
    val textMeasurer = rememberTextMeasurer()
    // A looping spec restarts a linear 0→1 tween every durationMs. Otherwise remember(spec) and
    // LaunchedEffect(spec) give each new spec a fresh Animatable starting at 0 and rerun
    // FadeInAnimation on it.
    val progress = if (spec.loop) {
        val infinite = rememberInfiniteTransition(label = "рисунок бота")
        infinite.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(spec.durationMs, easing = LinearEasing), RepeatMode.Restart),
            label = "ход",
        ).value
    } else {
        val fade = remember(spec) { Animatable(0f) }
        LaunchedEffect(spec) { FadeInAnimation(fade, AnimationConfig(spec.durationMs))(this) }
        fade.value
    }
    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        if (spec.title.isNotBlank()) {
            Text(
                text = spec.title,
                color = spec.accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(start = 2.dp, bottom = 4.dp),
            )
        }
        // The aspect ratio follows the spec's canvas size, so the defaults 100×60 give 1.667. The
        // padding comes before the background, so the background fills only the inner area.
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(spec.canvasWidth / spec.canvasHeight)
                .padding(14.dp)
                .background(spec.background),
        ) {
            drawPetGraphic(spec, progress, textMeasurer)
        }
        if (spec.body.isNotBlank()) {
            verticalSpacer(6)
            Text(
                text = spec.body,
                color = Color.White.copy(alpha = 0.82f),
                fontSize = 13.sp,
                modifier = Modifier.padding(horizontal = 2.dp),
            )
        }
    }
}

// Payload is the "GARROTEC_GRAPHIC_V1" header line followed by a JSON document; anything malformed yields null.
internal fun parseGraphic(raw: String): BotGraphicSpec? {
    // The header must end in a bare "\n", so a payload that starts with "GARROTEC_GRAPHIC_V1\r\n"
    // is rejected.
    if (!raw.startsWith("GARROTEC_GRAPHIC_V1\n")) return null
    // Any JSON or cast error inside this block becomes null instead of an exception.
    return runCatching {
        val json = JSONObject(raw.substringAfter("GARROTEC_GRAPHIC_V1\n").trim())
        // A missing "canvas" or "animate" object is replaced by an empty one, so every opt* call
        // below falls back to its default.
        val canvas = json.optJSONObject("canvas") ?: JSONObject()
        val animate = json.optJSONObject("animate") ?: JSONObject()
        // The accent is parsed first because each shape's colour and fill fall back to it.
        val accent = parseColor(Color(0xFF22D3EE), canvas.optString("accent"))
        val shapes = mutableListOf<BotGraphicShape>()
        val arr = json.optJSONArray("shapes") ?: JSONArray()
        for (i in 0 until arr.length()) {
            val s = arr.optJSONObject(i) ?: continue
            val kind = s.optString("kind").trim().lowercase()
            if (kind !in SHAPE_KINDS) continue
            val points = parsePoints(s)
            if (points.isEmpty()) continue
            val draw = s.optJSONArray("draw")
            shapes.add(
                BotGraphicShape(
                    kind = kind,
                    points = points,
                    color = parseColor(accent, s.optString("color")),
                    fill = s.optString("fill").takeIf { it.isNotBlank() }?.let { parseColor(accent, it) },
                    width = s.optDouble("width", 0.9).toFloat().coerceIn(0.05f, 12f),
                    text = s.optString("text"),
                    textSize = s.optDouble("size", 4.0).toFloat().coerceIn(1f, 24f),
                    drawFrom = draw?.optDouble(0, 0.0)?.toFloat()?.coerceIn(0f, 1f) ?: 0f,
                    drawTo = draw?.optDouble(1, 1.0)?.toFloat()?.coerceIn(0f, 1f) ?: 1f,
                    pulse = s.optBoolean("pulse", false),
                ),
            )
        }
        // A document whose shapes were all skipped is rejected as a whole.
        if (shapes.isEmpty()) null else BotGraphicSpec(
            title = json.optString("title").trim(),
            body = json.optString("body").trim(),
            canvasWidth = canvas.optDouble("width", 100.0).toFloat().coerceAtLeast(1f),
            canvasHeight = canvas.optDouble("height", 60.0).toFloat().coerceAtLeast(1f),
            background = parseColor(Color(0xFF0B1B2A), canvas.optString("background")),
            accent = accent,
            durationMs = animate.optInt("duration_ms", 1800).coerceIn(300, 30000),
            loop = animate.optBoolean("loop", true),
            shapes = shapes,
        )
    }.getOrNull()
}

/**
 * Builds the shape's point list. A "points" array wins. Otherwise the named keys are appended in
 * the fixed order from, at, to, size, so a point's index depends on which keys are present.
 */
private fun parsePoints(s: JSONObject): MutableList<Offset> {
    val out = mutableListOf<Offset>()
    val points = s.optJSONArray("points")
    if (points != null) {
        for (i in 0 until points.length()) {
            val pair = points.optJSONArray(i) ?: continue
            // Pairs shorter than two entries are skipped. Non-numeric coordinates become 0.
            if (pair.length() >= 2) out.add(Offset(pair.optDouble(0, 0.0).toFloat(), pair.optDouble(1, 0.0).toFloat()))
        }
    } else {
        parseOffset("from", s)?.let { out.add(it) }
        parseOffset("at", s)?.let { out.add(it) }
        parseOffset("to", s)?.let { out.add(it) }
        parseOffset("size", s)?.let { out.add(it) }
    }
    return out
}

private fun parseOffset(name: String, s: JSONObject): Offset? {
    val pair = s.optJSONArray(name) ?: return null
    if (pair.length() < 2) return null
    return Offset(pair.optDouble(0, 0.0).toFloat(), pair.optDouble(1, 0.0).toFloat())
}

// "#RRGGBB" gets an opaque alpha, "#AARRGGBB" is taken as is; anything else falls back to the default.
internal fun parseColor(default: Color, raw: String?): Color {
    // For example, "#FF0000" becomes 0xFFFF0000. Hex that doesn't parse throws inside runCatching
    // and yields the default.
    val clean = raw?.trim().orEmpty()
    if (!clean.startsWith("#")) return default
    return runCatching {
        val hex = clean.substringAfter("#")
        when (hex.length) {
            8 -> Color(hex.toLong(16))
            6 -> Color("ff$hex".toLong(16))
            else -> default
        }
    }.getOrDefault(default)
}

/**
 * For example, a scale of 2 turns (10, 5) into (20, 10).
 */
internal fun scaleOffset(scale: Float, value: Offset): Offset = Offset(value.x * scale, value.y * scale)
