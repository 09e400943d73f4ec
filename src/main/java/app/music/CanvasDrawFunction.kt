/*
 * Implements one function object that takes a single untyped argument and runs one of many
 * unrelated bodies, chosen by the integer passed at construction and fixed for the object's
 * lifetime. Some bodies convert values: hex-formatting a byte, reading and writing tab-separated
 * folder lines, halving integers, or pulling keys and ids from model objects. Others run for their
 * side effects on a Compose receiver: canvas backgrounds, glows and outlines, a layer scale, or a
 * semantics label. Two bodies build enter/exit transition pairs. Value bodies return early, and
 * every other body falls through to a shared Unit return at the end.
 */
package app.music

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.attachment.AppInfo2 as AppInfo
import app.channelpost.ChannelFilter
import app.chat.ChatFolder
import app.model.ServerSticker
import app.model.ServerStickerPack
import app.theme.AppColors
import app.ui.compose.MusicMessage as MusicItem
import app.ui.compose.brandEnd
import app.ui.compose.brandMid
import app.ui.compose.brandStart
import app.ui.compose.drawGlowOrb
import app.ui.compose.drawRingGlow
import app.ui.compose.drawSparklePath
import app.ui.compose.primaryColor
import app.ui.compose.secondaryColor
import app.ui.compose.sparkleColorOne
import app.ui.compose.sparkleColorThree
import app.ui.compose.sparkleColorTwo
import app.ui.compose.tertiaryColor
import java.util.Random
import su.garrotec.viewmodel.ChannelGroupBot

// Shared lambda bodies; the constructor value selects which body runs.
class CanvasDrawFunction(val defaultItemHeightPx: Int) : (Any?) -> Any? {
    override fun invoke(
        p1: Any?
    ): Any? {
        // The selector is read on every call, so one instance always runs the same branch. Each
        // branch casts p1 without checking, so an argument of any other type throws
        // ClassCastException. Any selector value not listed, including a negative one, reaches the
        // final wave-drawing branch.
        when(defaultItemHeightPx) {
            0 -> {
                val b = p1 as Byte
                // Formats the byte as two lowercase hex digits. The Java formatter treats a
                // negative Byte as unsigned, so 10 gives "0a" and -1 gives "ff" rather than a
                // minus sign.
                val format = String.format("%02x", b)
                return format
            }
            1 -> {
                // Parses a tab-separated folder line: id, name, color index, comma-separated members
                val raw = p1 as String
                // A blank line and a line with fewer than four tab-separated fields both yield
                // null rather than an exception. Fields after the fourth are ignored.
                if (raw.isBlank()) return null
                val parts = raw.split('\t')
                if (parts.size < 4) return null
                // The color index is reduced with Kotlin's mod, which takes the sign of the
                // divisor: "8" becomes 2, "-1" becomes 5, and non-numeric text becomes 0. Blank
                // member entries are dropped, so "a,,b" gives [a, b] and an empty field gives an
                // empty list.
                return ChatFolder(
                    folderId = parts[0],
                    folderName = parts[1],
                    colorIndex = parts[2].toIntOrNull()?.mod(6) ?: 0,
                    members = parts[3].split(',').filter { !it.isBlank() },
                )
            }
            2 -> {
                val f1 = p1 as ChatFolder
                // Writes the inverse of branch 1. An empty member list leaves an empty last field,
                // as in "id\tname\t3\t". Kotlin's split keeps that trailing empty string, so
                // reading the line back still finds four parts and an empty member list.
                return listOf(
                    f1.folderId,
                    f1.folderName,
                    f1.colorIndex.toString(),
                    f1.members.joinToString(","),
                ).joinToString("\t")
            }
            3 -> {
                with(p1 as GraphicsLayerScope) {
                    // Scales the graphics layer by 1.5 on both axes, around the layer's transform
                    // origin.
                    scaleX = 1.5f; scaleY = 1.5f
                }
            }
            4 -> {
                with(p1 as DrawScope) {
                    // Every position and radius is a fraction of the canvas size, so the picture
                    // scales with the composable. Layers are painted in source order, each over
                    // the one before it.
                    val w = size.width; val h = size.height
                    // Upper-left mist
                    drawRect(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                Color(0xFF2F7BFF).copy(alpha = 0.20f),
                                Color.Transparent
                            ),
                            center = Offset(w * 0.15f, h * 0.20f),
                            radius = w * 0.60f
                        )
                    )
                    // Upper-right orb with halo, body and ring
                    val orbCenter = Offset(w * 1.02f, h * 0.18f)
                    // The orb centre sits at 1.02 of the width, so the orb is partly cut off by
                    // the right edge.
                    val orbRadius = w * 0.36f
                    // The halo is drawn first with a radius 1.5 times the orb's, so the opaque
                    // body then covers its middle and only the outer glow stays visible.
                    val haloRadius = orbRadius * 1.5f
                    drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                Color(0xFF8A5CFF).copy(alpha = 0.35f),
                                Color.Transparent
                            ),
                            center = orbCenter,
                            radius = haloRadius
                        ),
                        radius = haloRadius,
                        center = orbCenter
                    )
                    drawCircle(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0xFF3B2A8F),
                                Color(0xFF14204F),
                                Color(0xFF0A1230)
                            ),
                            start = Offset(orbCenter.x - orbRadius, orbCenter.y - orbRadius),
                            end = Offset(orbCenter.x + orbRadius, orbCenter.y + orbRadius)
                        ),
                        radius = orbRadius,
                        center = orbCenter
                    )
                    // A 2 dp stroke on the same circle gives the body a ring. Its sweep runs from
                    // transparent through to transparent, so the ring fades out at the gradient's
                    // seam.
                    drawCircle(
                        brush = Brush.sweepGradient(
                            colors = listOf(
                                Color(0xFF33D6FF).copy(alpha = 0f),
                                Color(0xFF33D6FF).copy(alpha = 0.8f),
                                Color(0xFF8A5CFF).copy(alpha = 0.6f),
                                Color(0xFF33D6FF).copy(alpha = 0f)
                            ),
                            center = orbCenter
                        ),
                        radius = orbRadius,
                        center = orbCenter,
                        style = Stroke(width = 2.dp.toPx())
                    )
                    // Scattered stars
                    listOf(
                        0.42f to 0.12f,
                        0.58f to 0.3f,
                        0.3f to 0.55f,
                        0.72f to 0.62f,
                        0.86f to 0.48f,
                        0.5f to 0.8f,
                        0.92f to 0.85f
                    ).forEachIndexed { i, (x, y) ->
                        drawCircle(
                            color = Color.White.copy(alpha = if (i % 2 == 0) 0.7f else 0.4f),
                            radius = (if (i % 3 == 0) 1.8f else 1.2f).dp.toPx(),
                            center = Offset(x * w, y * h)
                        )
                    }
                }
            }
            // Returns the key of the AppInfo argument.
            5 -> {
                val appInfo = p1 as AppInfo
                return appInfo.key
            }
            6 -> {
                // The glow oval starts at 0.6 of the height and is 0.5 of the height tall, so its
                // lower part reaches past the bottom edge.
                with(p1 as DrawScope) {
                    // Soft glow under the arc
                    drawOval(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                brandMid.copy(alpha = 0.45f),
                                Color.Transparent
                            ),
                            center = Offset(size.width / 2, size.height * 0.85f),
                            radius = size.width * 0.45f
                        ),
                        topLeft = Offset(size.width * 0.1f, size.height * 0.6f),
                        size = Size(size.width * 0.8f, size.height * 0.5f)
                    )
                    // Dots along an arc
                    for (i in 0..9) {
                        // Ten dots run evenly from 0.36 to 0.68 of the width. With i / 9f, i = 0
                        // lands at 0.36w and i = 9 at 0.68w.
                        val x = size.width * 0.36f + (size.width * 0.32f) * (i / 9f)
                        // The sine of i/9·π is 0 at both ends and about 0.985 for i = 4 and 5. The
                        // end dots therefore sit at 0.16h and the middle dots at about 0.436h.
                        // Because y grows downward, the arc dips in the middle.
                        val y = size.height * 0.16f + size.height * 0.28f * kotlin.math.sin(i / 9f * Math.PI).toFloat()
                        // The radius of 3f is in raw pixels, not dp, so the dots look smaller on
                        // dense screens.
                        drawCircle(
                            color = brandStart.copy(alpha = 0.8f),
                            radius = 3f,
                            center = Offset(x, y)
                        )
                    }
                }
            }
            7 -> {
                with(p1 as DrawScope) {
                    // The four ring glows are centred near or beyond the canvas corners, so only
                    // arcs of them show.
                    val w = size.width; val h = size.height
                    // Top-left ring glow
                    drawRingGlow(
                        w * 0.18f,
                        h * 0.30f,
                        w * 0.55f,
                        listOf(
                            brandStart.copy(alpha = 0.55f),
                            brandMid.copy(alpha = 0.25f),
                            brandEnd.copy(alpha = 0.45f),
                            brandStart.copy(alpha = 0.55f)
                        )
                    )
                    // Top-right ring glow
                    drawRingGlow(
                        w * 1.02f,
                        h * 0.02f,
                        w * 0.48f,
                        listOf(
                            brandEnd.copy(alpha = 0.55f),
                            brandMid.copy(alpha = 0.25f),
                            brandStart.copy(alpha = 0.35f),
                            brandEnd.copy(alpha = 0.55f)
                        )
                    )
                    // Bottom-left ring glow
                    drawRingGlow(
                        w * 0.05f,
                        h * 1.02f,
                        w * 0.42f,
                        listOf(
                            brandMid.copy(alpha = 0.60f),
                            brandStart.copy(alpha = 0.30f),
                            brandEnd.copy(alpha = 0.40f),
                            brandMid.copy(alpha = 0.60f)
                        )
                    )
                    // Right-bottom small ring
                    drawRingGlow(
                        w * 1.05f,
                        h * 0.92f,
                        w * 0.30f,
                        listOf(
                            brandStart.copy(alpha = 0.35f),
                            brandEnd.copy(alpha = 0.35f),
                            brandStart.copy(alpha = 0.35f)
                        )
                    )
                    // Scattered stars
                    val rng = Random(7L)
                    // The Random is seeded with a fixed value on every draw, so the 42 stars land
                    // in the same places each frame. Reordering the four nextFloat calls would
                    // move every star.
                    repeat(42) {
                        val sx = w * rng.nextFloat()
                        val sy = h * rng.nextFloat()
                        // Star alpha falls between 0.15 and 0.60 and the radius between 1.2 and
                        // 3.0 pixels. Each is a minimum plus a scaled value from [0, 1).
                        val sa = 0.15f + rng.nextFloat() * 0.45f
                        val sr = 1.2f + rng.nextFloat() * 1.8f
                        drawCircle(Color.White.copy(alpha = sa), radius = sr, center = Offset(sx, sy))
                    }
                }
            }
            8 -> {
                with(p1 as DrawScope) {
                    val w = size.width; val h = size.height
                    // Both pink glows fill the whole canvas rectangle. The radial gradient, not
                    // the rectangle, gives each its soft round shape.
                    val p = AppColors.ThemeAccents.accentPink
                    // top-left pink glow
                    drawRect(Brush.radialGradient(
                        listOf(p.copy(alpha = 0.22f), Color.Transparent),
                        Offset(w * 0.12f, h * 0.18f), w * 0.90f))
                    // bottom-right pink glow
                    drawRect(Brush.radialGradient(
                        listOf(p.copy(alpha = 0.14f), Color.Transparent),
                        Offset(w * 0.95f, h * 0.62f), w * 0.70f))
                }
            }
            // Returns its String argument unchanged, after the cast.
            9 -> {
                val text = p1 as String
                return text
            }
            // Identical to branch 9.
            10 -> {
                val text = p1 as String
                return text
            }
            // Returns the key of the chat list item.
            11 -> {
                val stem = p1 as app.ui.compose.ChatListItem
                return stem.key
            }
            // Integer division truncates toward zero, so 7 gives 3 and -7 gives -3.
            12 -> {
                val value = p1 as Int
                return value / 2
            }
            // Same halving as branch 12.
            13 -> {
                val index = p1 as Int
                return index / 2
            }
            // Accepts any map entry and returns only its key.
            14 -> {
                val state = p1 as Map.Entry<*, *>
                return state.key
            }
            // Returns the botPk of the ChannelGroupBot.
            15 -> {
                val dto = p1 as ChannelGroupBot
                return dto.botPk
            }
            // Returns the value property of the ChannelFilter.
            16 -> {
                val folder = p1 as ChannelFilter
                return folder.value
            }
            17 -> {
                // The scope is only cast and never used. The content enters by sliding up from
                // half its height below while fading in over 220 ms. It leaves by sliding up by
                // half its height while fading out over 160 ms.
                p1 as AnimatedContentTransitionScope<*>
                return (slideInVertically(
                    initialOffsetY = { h -> h / 2 }
                ) + fadeIn(animationSpec = tween(220)) togetherWith
                    slideOutVertically(
                        targetOffsetY = { h -> -h / 2 }
                    ) + fadeOut(animationSpec = tween(160)))
            }
            // Integer division truncates toward zero here, so 7 gives 3 and -7 gives -3.
            18 -> {
                val h = p1 as Int
                return h / 2
            }
            // Unary minus applies before the division, so 7 gives -7 / 2 = -3.
            19 -> {
                val h = p1 as Int
                return -h / 2
            }
            // Returns the id of a sticker pack.
            20 -> {
                val packInfo = p1 as ServerStickerPack
                return packInfo.id
            }
            // Returns the id of a single sticker.
            21 -> {
                val packInfo = p1 as ServerSticker
                return packInfo.id
            }
            22 -> {
                with(p1 as DrawScope) {
                    // One color stop every 30 degrees of hue
                    val hueStops = (0..12).map { step ->
                        val hue = (step * 30) % 360
                        // Steps 0 to 12 give thirteen stops. Step 12 gives 360 % 360 = 0, the same
                        // hue as step 0, so the gradient ends on the color it starts with.
                        AppColors.ThemeColorSchemes.buildHueScheme(hue).color
                    }
                    // A corner radius of half the height rounds the short ends fully, giving a
                    // pill shape.
                    drawRoundRect(
                        brush = Brush.horizontalGradient(colors = hueStops),
                        cornerRadius = CornerRadius(size.height / 2f)
                    )
                }
            }
            23 -> {
                with(p1 as DrawScope) {
                    // The outline reaches 3 dp past every edge, so the canvas must not clip to its
                    // bounds for the rim to show.
                    drawRoundRect(
                        color = AppColors.ThemeAccents.getPrimaryState().copy(alpha = 0.35f),
                        topLeft = Offset(-3.dp.toPx(), -3.dp.toPx()),
                        size = Size(size.width + 6.dp.toPx(), size.height + 6.dp.toPx()),
                        cornerRadius = CornerRadius(29.dp.toPx()),
                    )
                }
            }
            24 -> {
                // Sets a fixed accessibility description on the semantics receiver.
                with(p1 as SemanticsPropertyReceiver) {
                    contentDescription = "Поиск каналов"
                }
            }
            25 -> {
                with(p1 as DrawScope) {
                    // The first two orbs are centred beyond the right and left edges, so each
                    // shows only in part.
                    val w = size.width; val h = size.height
                    // Top-right primary orb
                    drawGlowOrb(Offset(w * 1.02f, h * 0.06f), w * 0.22f, primaryColor, secondaryColor)
                    // Left-center accent orb
                    drawGlowOrb(Offset(-w * 0.06f, h * 0.62f), w * 0.16f, secondaryColor, primaryColor)
                    // Right-side small orb
                    drawGlowOrb(Offset(w * 0.98f, h * 0.36f), w * 0.07f, secondaryColor, tertiaryColor)
                    // Two small solid dots are placed at fixed fractions of the canvas, one in the
                    // primary state color and one in the secondary color.
                    drawCircle(AppColors.ThemeAccents.getPrimaryState().copy(alpha = 0.9f), 5.dp.toPx(), Offset(w * 0.52f, h * 0.045f))
                    drawCircle(secondaryColor.copy(alpha = 0.9f), 4.dp.toPx(), Offset(w * 0.82f, h * 0.31f))
                    // The star positions come from fixed arithmetic rather than random numbers, so
                    // every frame draws the same field.
                    repeat(46) { i ->
                        val x = w * ((i * 7919).rem(1000) / 1000f)
                        // For i = 1, 7919 rem 1000 is 919 and 104729 rem 1000 is 729, which places
                        // the star at (0.919w, 0.729h). For i = 0 it sits at the top-left corner.
                        // The largest product, 45 · 104729, fits in an Int.
                        val y = h * (((i * 104729).rem(1000)) / 1000f)
                        // Cycling i % 4 gives radii of 0.6, 0.95, 1.3 and 1.65 dp.
                        val r = (0.6f + (i % 4) * 0.35f).dp.toPx()
                        // Cycling i % 5 gives alphas from 0.18 up to 0.50 in steps of 0.08.
                        drawCircle(Color.White.copy(alpha = 0.18f + (i % 5) * 0.08f), r, Offset(x, y))
                    }
                }
            }
            26 -> {
                with(p1 as DrawScope) {
                    // The gradient takes its start and end from the fill area of each draw call,
                    // so it stretches across the enlarged rectangle.
                    val outerBorder = Brush.horizontalGradient(
                        colors = listOf(
                            AppColors.ThemeAccents.getPrimaryState().copy(alpha = 0.30f),
                            secondaryColor.copy(alpha = 0.35f),
                        ),
                    )
                    // The rectangle grows by 6 dp left and right and 4 dp above and below, so it
                    // frames the content as a glow border behind it.
                    drawRoundRect(
                        brush = outerBorder,
                        topLeft = Offset(-6.dp.toPx(), -4.dp.toPx()),
                        size = Size(size.width + 12.dp.toPx(), size.height + 8.dp.toPx()),
                        cornerRadius = CornerRadius(30.dp.toPx()),
                    )
                }
            }
            27 -> {
                // The scope is only cast. Enter fades in over 260 ms while scaling up from 0.92
                // over 320 ms. Exit fades over 160 ms while scaling to 0.96 over 200 ms.
                p1 as AnimatedContentTransitionScope<*>
                return (
                    fadeIn(animationSpec = tween(260)) +
                        scaleIn(initialScale = 0.92f, animationSpec = tween(320))
                ) togetherWith (
                    fadeOut(animationSpec = tween(160)) +
                        scaleOut(targetScale = 0.96f, animationSpec = tween(200))
                )
            }
            28 -> {
                with(p1 as DrawScope) {
                    // Each streak's points are given as fractions of the canvas, and several lie
                    // slightly outside it. The wide radial wash is painted last, over all three
                    // streaks.
                    val w = size.width; val h = size.height
                    // Top streak
                    drawSparklePath(
                        Offset(w * 0.25f, -h * 0.02f),
                        Offset(w * 1.05f, h * 0.2f),
                        Offset(w * 0.72999996f, h * 0.02f),
                        h * 0.09f,
                        listOf(
                            sparkleColorTwo.copy(alpha = 0f),
                            sparkleColorOne.copy(alpha = 0.55f),
                            sparkleColorTwo.copy(alpha = 0f)
                        )
                    )
                    // Bottom-left streak
                    drawSparklePath(
                        Offset(-w * 0.1f, h * 0.86f),
                        Offset(w * 0.55f, h * 1.02f),
                        Offset(w * 0.175f, h * 0.8f),
                        h * 0.07f,
                        listOf(
                            sparkleColorOne.copy(alpha = 0f),
                            sparkleColorOne.copy(alpha = 0.5f),
                            sparkleColorTwo.copy(alpha = 0f)
                        )
                    )
                    // Bottom-right streak
                    drawSparklePath(
                        Offset(w * 0.45f, h * 1.02f),
                        Offset(w * 1.08f, h * 0.74f),
                        Offset(w * 0.885f, h * 0.96f),
                        h * 0.08f,
                        listOf(
                            sparkleColorTwo.copy(alpha = 0f),
                            sparkleColorTwo.copy(alpha = 0.58f),
                            sparkleColorOne.copy(alpha = 0f)
                        )
                    )
                    // This wash covers the whole rectangle, tinting most strongly near the upper
                    // left and fading to transparent 0.8 of the width away.
                    drawRect(
                        brush = Brush.radialGradient(
                            listOf(
                                sparkleColorOne.copy(alpha = 0.1f),
                                Color.Transparent
                            ),
                            Offset(w * 0.15f, h * 0.1f),
                            w * 0.8f
                        )
                    )
                }
            }
            else -> {
                // This branch runs for every selector value not matched above, not only the next
                // integer.
                with(p1 as DrawScope) {
                    val w = size.width; val h = size.height
                    // Bottom-right wave ribbon
                    val wavePath = Path().apply {
                        // The path starts on the bottom edge at 0.38 of the width.
                        moveTo(w * 0.38f, h)
                        // The first curve rises to (0.80w, 0.48h) and the second reaches the right
                        // edge at 0.62h.
                        cubicTo(w * 0.55f, h * 0.92f, w * 0.62f, h * 0.30f, w * 0.80f, h * 0.48f)
                        cubicTo(w * 0.90f, h * 0.58f, w * 0.95f, h * 0.70f, w, h * 0.62f)
                        // Running down the right edge and closing back along the bottom makes the
                        // ribbon a filled region in the lower right.
                        lineTo(w, h)
                        close()
                    }
                    // The vertical gradient runs from 0.35 of the height to the bottom, so the
                    // ribbon's upper part is its most opaque and it fades out toward the bottom
                    // edge.
                    drawPath(
                        path = wavePath,
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                sparkleColorThree.copy(alpha = 0.32f),
                                sparkleColorOne.copy(alpha = 0.10f),
                                Color.Transparent
                            ),
                            startY = h * 0.35f,
                            endY = h,
                        )
                    )
                    // The circle's radius equals the full height and its centre is at mid-height,
                    // so it spans the canvas top to bottom and is cut off by the edges.
                    drawCircle(
                        brush = Brush.radialGradient(
                            listOf(
                                sparkleColorOne.copy(alpha = 0.18f),
                                Color.Transparent
                            ),
                            center = Offset(w * 0.15f, h * 0.50f),
                            radius = h,
                        ),
                        radius = h,
                        center = Offset(w * 0.15f, h * 0.50f),
                    )
                }
            }
        }
        // Only the drawing, layer and semantics branches reach this line. Every value-producing
        // branch has already returned.
        return Unit
    }
}
