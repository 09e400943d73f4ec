/*
 * Precomputes the paths, strokes, gradient brushes and offsets for an arrow icon at a given pixel
 * size. Each coordinate is written on a 72-unit grid and mapped by scaledOffset, so moveToPoint
 * and lineToPoint append already scaled points. Since those helpers read scale, scale must be set
 * before any path is built.
 */
package app.ui.arrowhint;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.graphics.AndroidPath_androidKt;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.graphics.StrokeCap;
import androidx.compose.ui.graphics.StrokeJoin;
import androidx.compose.ui.graphics.drawscope.Stroke;
import app.ui.compose.ComposeJvmCalls;

public final class ArrowIconShape {
    public final Path bodyPath;
    public final long innerOffset;
    public final Path innerPath;
    public final Brush outlineBrush;
    public final long outlineOffset;
    public final Path outlinePath;
    public final Stroke outlineStroke;
    public final float scale;
    public final long shadowOffset;
    public final Brush tailBrush;
    public final long tailOffset;
    public final Path tailPath;
    public final Stroke tailStroke;

    public ArrowIconShape(float sizePx) {
        // For sizePx 144 the scale is 2, so the point (40.6, 42) lands at (45.2, 48).
        this.scale = sizePx / 72.0f;
        Path path = AndroidPath_androidKt.Path();
        this.moveToPoint(path, 40.60f, 42.0f);
        this.lineToPoint(path, 40.6f, 69.2f);
        this.lineToPoint(path, 60.8f, 69.2f);
        this.outlinePath = path;
        this.outlineOffset = this.scaledOffset(62.8f, 43.9f);
        path = AndroidPath_androidKt.Path();
        // Eight points around (62.8, 43.9), the same center as outlineOffset, form a closed
        // four-pointed star. Its tips lie about 9 units out on the axes, and its inner corners lie
        // 1.485 units off on each axis.
        this.moveToPoint(path, 62.8f, 34.8f);
        this.lineToPoint(path, 64.285f, 42.415f);
        this.lineToPoint(path, 71.9f, 43.9f);
        this.lineToPoint(path, 64.285f, 45.385f);
        this.lineToPoint(path, 62.8f, 53.0f);
        this.lineToPoint(path, 61.315f, 45.385f);
        this.lineToPoint(path, 53.7f, 43.9f);
        this.lineToPoint(path, 61.315f, 42.415f);
        path.close();
        this.innerPath = path;
        // Stroke widths scale with the icon: 9.1 units here and 7 for the tail, which is 18.2 and
        // 14 pixels at scale 2.
        this.outlineStroke = new Stroke(this.scale * 9.1f, 0.0f, ComposeJvmCalls.getRound_KaPHkGw(), ComposeJvmCalls.getRound_LxFBmk8(), null, 18, null);
        this.outlineBrush = Brush.Companion.linearGradient_mHitzGk$default_2(Brush.Companion, SendButtonKt.sendColors, this.scaledOffset(36.0f, 38.0f), this.scaledOffset(66.0f, 74.0f), 0, 8, null);
        this.innerOffset = this.scaledOffset(50.0f, 58.0f);
        path = AndroidPath_androidKt.Path();
        // A single diagonal segment from (43, 66) up to (64.5, 44.5).
        this.moveToPoint(path, 43.0f, 66.0f);
        this.lineToPoint(path, 64.5f, 44.5f);
        this.bodyPath = path;
        path = AndroidPath_androidKt.Path();
        this.moveToPoint(path, 70.5f, 38.5f);
        this.lineToPoint(path, 68.2f, 48.2f);
        this.lineToPoint(path, 60.8f, 40.8f);
        path.close();
        this.tailPath = path;
        this.tailOffset = this.scaledOffset(66.5f, 42.5f);
        this.tailStroke = new Stroke(this.scale * 7.0f, 0.0f, ComposeJvmCalls.getRound_KaPHkGw(), 0, null, 26, null);
        this.tailBrush = Brush.Companion.linearGradient_mHitzGk$default_2(Brush.Companion, SendButtonKt.sendColors, this.scaledOffset(43.0f, 66.0f), this.scaledOffset(70.0f, 39.0f), 0, 8, null);
        // Dividing (1, -1) by the square root of 2 gives a unit-length diagonal of about (0.7071,
        // -0.7071), which does not depend on scale.
        float f = 2.0f;
        this.shadowOffset = ComposeJvmCalls.offsetDiv(OffsetKt.Offset(1.0f, -1.0f), ((float)Math.sqrt(f)));
    }

    public final void lineToPoint(Path path, float x, float y) {
        float py;
        long offset = this.scaledOffset(x, y);
        float px = ComposeJvmCalls.offsetX(offset);
        py = ComposeJvmCalls.offsetY(offset);
        path.lineTo(px, py);
    }

    public final void moveToPoint(Path path, float x, float y) {
        float py;
        long offset = this.scaledOffset(x, y);
        float px = ComposeJvmCalls.offsetX(offset);
        py = ComposeJvmCalls.offsetY(offset);
        path.moveTo(px, py);
    }

    /**
     * Subtracts 18 on both axes before scaling, so grid point (18, 18) maps to the origin.
     */
    public final long scaledOffset(float x, float y) {
        return OffsetKt.Offset((x - 18.0f) * this.scale, (y - 18.0f) * this.scale);
    }
}
