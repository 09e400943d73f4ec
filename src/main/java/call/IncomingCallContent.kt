/*
 * Draws a full-screen incoming-call screen: a header, pulsing rings behind a circle with the
 * caller's initial, the caller's name, a hint line, and decline and accept buttons. It holds no
 * state of its own. The pulse animation comes from outside through pulseState, which is read only
 * inside the Canvas draw block, so a change in it redraws the rings without recomposing the
 * layout. Taps go straight to the onDecline and onAccept callbacks. isVideo picks the header text,
 * the hint text and the accept icon.
 */
package call

import app.theme.AppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.text.firstOrNull

@Composable
internal fun IncomingCallContent(
    isVideo: Boolean,
    callerName: String,
    pulseState: State<Float>,
    onDecline: () -> Unit,
    onAccept: () -> Unit,
) {
    // It is called before the layout with no arguments, so nothing passed to this screen reaches
    // it.
    IncomingCallEffects()
    // The background comes before the padding in the chain, so the gradient fills the whole screen
    // edge to edge and the padding only insets the content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF07101E),
                        Color(0xFF0A1F34),
                        Color(0xFF050912),
                    ),
                ),
            )
            .padding(start = 28.dp, end = 28.dp, top = 30.dp, bottom = 30.dp),
    ) {
        Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = if (isVideo) "Входящий видеозвонок" else "Входящий звонок",
                color = AppColors.primaryState,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "Защищённое соединение",
                color = AppColors.accentRose,
                fontSize = 12.sp,
            )
            // This weighted spacer and the one below the hint text have equal weight, so they
            // split the leftover height evenly and keep the avatar block midway between the header
            // and the buttons.
            Spacer(Modifier.weight(1f))
            Box(contentAlignment = Alignment.Center) {
                // Pulsing rings behind the avatar
                Canvas(modifier = Modifier.size(230.dp)) {
                    // base is half the shorter side of the 230dp canvas, so at a pulse of zero all
                    // three rings touch the canvas edge.
                    val base = size.minDimension / 2f
                    // expand is in pixels, not dp, so how far the rings grow depends on screen
                    // density. With a pulse value of 1, expand is 20 px and the three radii become
                    // base + 20, base + 11 and base + 5.6, so the outer ring spreads furthest.
                    val expand = pulseState.value * 20f
                    // The largest ring is drawn first and each smaller ring is painted over it, so
                    // the inner rings stay visible on top.
                    drawCircle(
                        color = Color(0xFFA855F7).copy(alpha = 0.18f),
                        radius = base + expand,
                        center = center,
                    )
                    drawCircle(
                        color = Color(0xFFEC4899).copy(alpha = 0.14f),
                        radius = base + expand * 0.55f,
                        center = center,
                    )
                    drawCircle(
                        color = Color(0xFF61C8F2).copy(alpha = 0.12f),
                        radius = base + expand * 0.28f,
                        center = center,
                    )
                }

                // The 142dp avatar is centered over the 230dp canvas, so the ring area shows about
                // 44dp on each side before the pulse adds more.
                Box(
                    modifier = Modifier
                        .size(142.dp)
                        .border(2.dp, AppColors.primaryState.copy(alpha = 0.85f), CircleShape)
                        .background(
                            Brush.radialGradient(
                                listOf(
                                    AppColors.primaryState,
                                    AppColors.surfaceBlue,
                                    Color(0xFF39247F),
                                ),
                            ),
                            CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // An empty callerName gives null from firstOrNull, so the avatar shows "?".
                    // Otherwise it shows the first character in upper case, for example "анна"
                    // becomes "А".
                    Text(
                        text = callerName.firstOrNull()?.uppercaseChar()?.toString() ?: "?",
                        color = Color.White,
                        fontSize = 54.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
            // The full name is shown with no line limit, so a long name wraps and pushes the hint
            // text down.
            Text(
                text = callerName,
                color = Color.White,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = if (isVideo) {
                    "Камера и микрофон включатся после ответа"
                } else {
                    "Нажмите «Принять», чтобы ответить"
                },
                color = AppColors.accentRose,
                fontSize = 13.sp,
            )
            Spacer(Modifier.weight(1f))

            // SpaceEvenly gives equal gaps on both sides of the two buttons and between them, so
            // both buttons sit the same distance from the screen edges.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // clickable is added after the size with no clip, so the tap area is the whole
                    // 78dp square, corners included, and not just the drawn circle.
                    Box(
                        modifier = Modifier
                            .size(78.dp)
                            .background(AppColors.declineBackground, CircleShape)
                            .clickable { onDecline() },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            Icons.Filled.CallEnd,
                            contentDescription = "Отклонить",
                            modifier = Modifier.size(36.dp),
                            tint = Color.White,
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                    Text("Отклонить", color = Color.White, fontSize = 14.sp)
                }

                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(
                        modifier = Modifier
                            .size(78.dp)
                            .background(AppColors.acceptBackground, CircleShape)
                            .clickable { onAccept() },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The accept icon follows the call type: a camera icon for video calls and
                        // a phone icon for voice calls.
                        Icon(
                            if (isVideo) Icons.Filled.Videocam else Icons.Filled.Call,
                            contentDescription = "Принять",
                            modifier = Modifier.size(36.dp),
                            tint = Color.White,
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                    Text("Принять", color = Color.White, fontSize = 14.sp)
                }
            }

            // This spacer adds 14dp to the 30dp bottom padding, which lifts the button labels off
            // the bottom edge.
            Spacer(Modifier.height(14.dp))
        }
    }
}
