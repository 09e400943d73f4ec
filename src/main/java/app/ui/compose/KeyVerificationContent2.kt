/*
 * A composable screen, held as an object and run as a lambda, for confirming a peer's key. Every
 * branch reads the shared verificationState, so a write to it recomposes the screen. The status
 * picks the badge and decides whether the security code, the QR image and a confirm button appear.
 * Confirming calls viewModel.confirmHandshake with the fingerprint and writes VERIFIED back to the
 * same state. After that the button turns into "Готово", which only calls onConfirm.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.KeyStatus
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.confirmHandshake

/**
 * All inputs are fixed at construction. Only verificationState is mutable and shared with the
 * caller, so it is the only value this screen writes that the outside sees.
 */
class KeyVerificationContent2(
    val peerName: String,
    val localName: String,
    val verificationState: MutableState<KeyStatus>,
    val qrBitmap: Bitmap?,
    val onConfirm: () -> Unit,
    val viewModel: GarrotecViewModel,
    val peerFingerprint: String,
    val onClose: () -> Unit,
    val qrContent: String,
    val qrTitle: String,
    val qrCaption: String,
) : (@Composable () -> Unit) {
    /**
     * Reading verificationState.value during composition subscribes this content to it, so the
     * status change made in the confirm handler re-runs this function.
     */
    @Composable
    override fun invoke() {
                Column(
                    modifier = Modifier.fillMaxSize()
                        .padding(20.dp)
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        "Проверка ключа",
                        color = AppColors.ThemeAccents.getPrimaryState(),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(4.dp))
                    // A blank peer name falls back to the first 12 characters of the fingerprint.
                    // A fingerprint shorter than 12 characters is used whole.
                    val displayLabel = peerName.ifBlank { peerFingerprint.take(12) }
                    Text(
                        "Подтвердите личность $displayLabel для $localName. " +
                            "Сверьте код лично, по звонку или через QR.",
                        color = AppColors.ThemeAccents.accentRose,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp,
                    )
                    Spacer(Modifier.height(16.dp))
                    // Each of the four KeyStatus values shown gets its own badge text and accent
                    // colour.
                    when (verificationState.value) {
                        KeyStatus.NO_KEY -> {
                            KeyStatusBadge(
                                "У собеседника нет E2EE-ключа",
                                AppColors.ThemeAccents.accentLilac,
                            )
                        }
                        KeyStatus.VERIFIED -> {
                            KeyStatusBadge(
                                "✓ Ключ проверен",
                                AppColors.ThemeAccents.accentLime,
                            )
                        }
                        KeyStatus.UNVERIFIED -> {
                            KeyStatusBadge(
                                "Ключ ещё не проверен",
                                AppColors.ThemeAccents.accentLilac,
                            )
                        }
                        KeyStatus.KEY_CHANGED -> {
                            KeyStatusBadge(
                                "⚠ Ключ изменился! Проверьте заново",
                                AppColors.ThemeAccents.accentGold,
                            )
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                    // For NO_KEY, this one line replaces the security code, the QR section and
                    // every confirm button. Only the close button below stays.
                    if (verificationState.value == KeyStatus.NO_KEY) {
                        Text(
                            "Этот контакт использует старую версию без сквозного " +
                                "шифрования.",
                            color = AppColors.ThemeAccents.accentLilac,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center,
                        )
                    } else {
                        Text(
                            "Код безопасности",
                            color = AppColors.ThemeAccents.accentLilac,
                            fontSize = 11.sp,
                        )
                        Spacer(Modifier.height(8.dp))
                        // The content lambda builds a new SecurityCodeContent from the QR text,
                        // title, caption, fingerprint and view model on each recomposition and
                        // invokes it straight away.
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = AppColors.ThemeAccents.getPrimaryState().copy(alpha = 0.08f),
                            content = { SecurityCodeContent(qrContent, qrTitle, qrCaption, peerFingerprint, viewModel)() },
                        )
                        Spacer(Modifier.height(16.dp))
                        Text(
                            "Или покажите этот QR собеседнику",
                            color = AppColors.ThemeAccents.accentLilac,
                            fontSize = 11.sp,
                        )
                        Spacer(Modifier.height(8.dp))
                        // A null bitmap leaves out only the image. The "show this QR" label above
                        // is still drawn.
                        if (qrBitmap != null) {
                            Image(
                                bitmap = qrBitmap.asImageBitmap(),
                                contentDescription = "QR ключа",
                                modifier = Modifier
                                    .size(200.dp)
                                    .border(
                                        2.dp,
                                        AppColors.ThemeAccents.getPrimaryState().copy(alpha = 0.3f),
                                        RoundedCornerShape(12.dp),
                                    )
                                    .padding(8.dp),
                            )
                        }
                        Spacer(Modifier.height(20.dp))
                        // Once the status is VERIFIED, this button just calls onConfirm and does
                        // not call the view model again.
                        if (verificationState.value == KeyStatus.VERIFIED) {
                            Button(
                                onClick = onConfirm,
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(containerColor = AppColors.ThemeAccents.getPrimaryState()),
                            ) { Text("Готово") }
                        } else {
                            // Any Throwable from confirmHandshake is caught, so the state is
                            // set to VERIFIED and onConfirm runs only when the call returns
                            // normally; on failure the screen stays open with an error line.
                            val confirmFailed = remember { mutableStateOf(false) }
                            // confirmFailed is remembered at this place in the composition. It
                            // survives recomposition, but it starts over as false when this branch
                            // leaves composition, for example after the status becomes VERIFIED.
                            Button(
                                onClick = {
                                    try {
                                        viewModel.confirmHandshake(peerFingerprint)
                                        // The state is written before onConfirm. If onConfirm
                                        // closes the screen, the caller already sees VERIFIED, and
                                        // the next recomposition swaps this button for "Готово".
                                        verificationState.value = KeyStatus.VERIFIED
                                        // Clears the error line left by an earlier failed attempt.
                                        confirmFailed.value = false
                                        onConfirm()
                                    } catch (_: Throwable) {
                                        // The status keeps its earlier value, so the button stays
                                        // and the user can try again.
                                        confirmFailed.value = true
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = AppColors.ThemeAccents.accentLime,
                                ),
                            ) {
                                // Для KEY_CHANGED — отдельная подпись повторного подтверждения.
                                Text(
                                    when (verificationState.value) {
                                        // Only KEY_CHANGED gets the re-confirm label. UNVERIFIED
                                        // falls through to the plain "mark as verified" label.
                                        KeyStatus.KEY_CHANGED -> "Коды совпадают — подтвердить новый ключ"
                                        else -> "Коды совпадают — отметить проверенным"
                                    }
                                )
                            }
                            // Stays visible after a failure until a later attempt succeeds or the
                            // branch is left.
                            if (confirmFailed.value) {
                                Text(
                                    "Не удалось подтвердить ключ",
                                    color = AppColors.ThemeAccents.accentGold,
                                    fontSize = 12.sp,
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    // Shown for every status, including NO_KEY, so the screen can always be left
                    // without confirming.
                    TextButton(onClick = onClose, modifier = Modifier.fillMaxWidth()) {
                        Text("Закрыть")
                    }
                }
    }
}
