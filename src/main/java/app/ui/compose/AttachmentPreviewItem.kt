package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import ui.chat.ImageStyle

/** The Russian label of a frame style, as the style picker of the attachment editor shows it. */
val ImageStyle.label: String
    get() = when (this) {
        ImageStyle.NONE -> "Без рамки"
        ImageStyle.POLAROID -> "Полароид"
        ImageStyle.CIRCLE -> "Круг"
        ImageStyle.DIAMOND -> "Ромб"
        ImageStyle.NEON_SQUARE -> "Неон"
        ImageStyle.CYBER_HEART -> "Кибер-сердце"
        ImageStyle.PIXEL -> "Пиксели"
        ImageStyle.RAINBOW -> "Радуга"
    }

/**
 * The one-line description under a frame style's name in the style row (ChatListItemContent kind
 * 4). The texts are a guess, each saying what ImageFrameRenderer draws for the style.
 */
val ImageStyle.hint: String
    get() = when (this) {
        ImageStyle.NONE -> "Снимок целиком"
        ImageStyle.POLAROID -> "Белая рамка с тенью"
        ImageStyle.CIRCLE -> "Круг с белым кольцом"
        ImageStyle.DIAMOND -> "Обрезка ромбом"
        ImageStyle.NEON_SQUARE -> "Квадрат с неоновым свечением"
        ImageStyle.CYBER_HEART -> "Сердце с ореолом"
        ImageStyle.PIXEL -> "Пиксели и подпись снизу"
        ImageStyle.RAINBOW -> "Радужная рамка"
    }

/** The outline the preview tile clips the picture to for [style]. */
private fun previewShape(style: ImageStyle): Shape = when (style) {
    ImageStyle.CIRCLE, ImageStyle.CYBER_HEART -> CircleShape
    ImageStyle.DIAMOND -> CutCornerShape(50)
    ImageStyle.PIXEL -> RoundedCornerShape(0.dp)
    else -> RoundedCornerShape(8.dp)
}

/**
 * One tile of the attachment editor's frame-style row: the attached picture [source] in the style's outline with
 * the style's name below. A tap makes [style] the chosen one in [selectedStyle]; the chosen tile is highlighted.
 * [editorState] is the editor's other state, which the list passes along with the selection (guess: the frame's
 * caption); the tile only reads the selection, so it leaves that state as it is.
 */
@Composable
fun AttachmentPreviewItem(
    style: ImageStyle,
    source: Bitmap?,
    selectedStyle: MutableState<*>,
    editorState: MutableState<*>,
) {
    val selected = selectedStyle.value == style
    val image = remember(source) { source?.asImageBitmap() }
    Column(
        modifier = Modifier
            .width(74.dp)
            .clip(RoundedCornerShape(14.dp))
            .clickable {
                @Suppress("UNCHECKED_CAST")
                (selectedStyle as MutableState<Any?>).value = style
            }
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White.copy(alpha = if (selected) 0.1f else 0.04f)),
            contentAlignment = Alignment.Center,
        ) {
            if (image != null) {
                Image(
                    bitmap = image,
                    contentDescription = style.label,
                    modifier = Modifier.size(48.dp).clip(previewShape(style)),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        Spacer(Modifier.height(5.dp))
        Text(
            text = style.label,
            color = if (selected) ThemeAccents.getPrimaryState() else Color.White.copy(alpha = 0.72f),
            fontSize = 10.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
        )
    }
}
