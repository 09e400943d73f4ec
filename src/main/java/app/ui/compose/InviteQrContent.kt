/*
 * Renders the invite QR panel: a header row with an icon tile, title, subtitle and close button,
 * then the QR card, a bordered box holding the invite link, and a row of copy and share buttons.
 * Every value comes in through the constructor, so invoke() only lays them out and wires them up.
 * Both button actions are remembered with the values they carry as keys, so recomposition reuses
 * the same action until one of those values changes.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.clipRounded as roundedCorners
import app.theme.ThemeColors as ChannelPalette
import app.ui.compose.AppTheme.Palette
import pelvivel.DispatchingAction

/**
 * Implements the composable function type, so an instance can stand wherever a content lambda is
 * expected; qrBitmap may be null and goes unchanged to both the QR card and the share action.
 */
class InviteQrContent(
    private val colors: ChannelPalette,
    private val onClose: () -> Unit,
    private val title: String,
    private val subtitle: String,
    private val qrBitmap: Bitmap?,
    private val inviteLink: String,
    private val clipboard: ClipboardManager,
    private val context: Context,
    private val copyText: String,
    private val shareText: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
                // Every section is centered horizontally inside 18 dp padding, with 13 dp between
                // consecutive sections.
                Column(
                    modifier = Modifier.padding(18.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(13.dp),
                ) {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(40.dp).roundedCorners(13f).background(colors.background), contentAlignment = Alignment.Center) {
                            Icon(
                                Icons.Default.QrCode2,
                                contentDescription = null,
                                modifier = Modifier.size(22.dp),
                                tint = colors.iconTint,
                            )
                        }
                        Spacer(Modifier.width(10.dp))
                        // weight(1f) gives this text column whatever width the 40 dp tile, the 10
                        // dp spacer and the close button leave, so a long title ellipsizes on its
                        // single line instead of pushing the close button out.
                        Column(Modifier.weight(1f)) {
                            Text(
                                title,
                                color = Color.White,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Black,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            Text(
                                subtitle,
                                color = Palette.subtitleColor,
                                fontSize = 11.sp,
                            )
                        }
                        IconButton(onClick = onClose) {
                            CloseIcon.INSTANCE(currentComposer, 0)
                        }
                    }
                    Surface(
                        shape = RoundedCornerShape(22.dp),
                        color = Color.White,
                        border = BorderStroke(1.dp, Color.Black.copy(alpha = 0.08f)),
                    ) {
                        // A fresh QrCodeContent is built and invoked at once on each composition,
                        // with the subtitle and the possibly null bitmap.
                        QrCodeContent(subtitle, qrBitmap)()
                    }
                    // Fills the full width, unlike the QR card, which wraps its content and is
                    // centered by the column.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        color = Color.White.copy(alpha = 0.045f),
                        border = BorderStroke(1.dp, Palette.borderColor),
                    ) {
                        FolderChipLabel(inviteLink, 2)
                    }
                    // Both buttons take weight(1f), so they split the width equally at a fixed 42
                    // dp height.
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        OutlinedButton(
                            onClick = remember(clipboard, inviteLink, context, copyText) {
                                // Rebuilt only when clipboard, inviteLink, context or copyText
                                // changes; code 17 is passed with those same four values.
                                DispatchingAction(17, clipboard, inviteLink, context, copyText)
                            },
                            modifier = Modifier.weight(1f).height(42.dp),
                            shape = RoundedCornerShape(12.dp),
                        ) {
                            // Button content is a lambda with a RowScope receiver, so
                            // CopyButtonContent is invoked with this scope.
                            CopyButtonContent(colors)(this)
                        }
                        // Unlike the outlined copy button, this one takes its container and
                        // content colors from the injected palette.
                        Button(
                            onClick = remember(context, qrBitmap, inviteLink, shareText) {
                                // The share action, code 18, carries the bitmap in place of the
                                // clipboard and is keyed on exactly the four values it holds.
                                DispatchingAction(18, context, qrBitmap, inviteLink, shareText)
                            },
                            modifier = Modifier.weight(1f).height(42.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colors.buttonContainer,
                                contentColor = colors.accent,
                            ),
                            content = ChannelComposables.buttonContent,
                        )
                    }
                }
    }
}
