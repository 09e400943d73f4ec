/*
 * Renders a status indicator and two outlined buttons that read and write caller-owned
 * MutableState flags and the view model's selected profile. The dot and the status text take one
 * of three colours from isEnabled, isSelected and isConnected, so any write to those flags
 * recolours them on the next recomposition. Each button launches a coroutine in the given scope
 * that updates the three flags together, calls setSelectedProfile and then replaces statusText.
 * isLoading gates both buttons, and the second button can only be clicked while isEnabled is true.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.ButtonSlots
import app.theme.AppColors

// --- Profile actions row ---
@Composable
private fun SettingsProfileRow(
    context: android.content.Context,
    isEnabled: androidx.compose.runtime.MutableState<Boolean>,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    isConnected: androidx.compose.runtime.MutableState<Boolean>,
    isSelected: androidx.compose.runtime.MutableState<Boolean>,
    statusText: androidx.compose.runtime.MutableState<String>,
    scope: kotlinx.coroutines.CoroutineScope,
    viewModel: GarrotecViewModel
) {
            Column(
                modifier = androidx.compose.ui.Modifier
                    .padding(horizontal = 14.dp, vertical = 12.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The colour test is checked in order: lime only when all three flags are
                    // true, gold when isEnabled is true but isSelected or isConnected is false,
                    // and lilac whenever isEnabled is false; for example, enabled true, selected
                    // true and connected false gives gold.
                    Box(
                        modifier = androidx.compose.ui.Modifier
                            .size(8.dp)
                            .background(
                                if (isEnabled.value && isSelected.value && isConnected.value) AppColors.ThemeAccents.accentLime
                                else if (isEnabled.value) AppColors.ThemeAccents.accentGold else AppColors.ThemeAccents.accentLilac,
                                CircleShape
                            )
                    )
                    Spacer(Modifier.width(8.dp))
                    // Uses the same three-way colour test as the dot, so the text and the dot
                    // match; a long status string is cut to two lines with an ellipsis.
                    Text(
                        statusText.value,
                        fontSize = 12.sp,
                        color = if (isEnabled.value && isSelected.value && isConnected.value) AppColors.ThemeAccents.accentLime
                        else if (isEnabled.value) AppColors.ThemeAccents.accentGold else AppColors.ThemeAccents.accentLilac,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Spacer(Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Branches on the current isEnabled value, so this button works as an on/off
                    // switch; it is disabled while isLoading is true.
                    OutlinedButton(
                        onClick = {
                            scope.launch {
                                // Turning off clears all three flags and passes null to
                                // setSelectedProfile, which sends the colour test to its lilac
                                // branch.
                                if (isEnabled.value) {
                                    isEnabled.value = false
                                    isSelected.value = false
                                    isConnected.value = false
                                    viewModel.setSelectedProfile(null)
                                    statusText.value = "LaunchOn"
                                } else {
                                    // Turning on sets all three flags to true before selecting the
                                    // profile, so the indicator goes straight to lime.
                                    isEnabled.value = true
                                    isSelected.value = true
                                    isConnected.value = true
                                    viewModel.setSelectedProfile("garrotec-nl")
                                    statusText.value = "$ Vpn: Enab"
                                }
                            }
                        },
                        modifier = androidx.compose.ui.Modifier.weight(1f),
                        enabled = !isLoading.value,
                        shape = RoundedCornerShape(12.dp),
                        content = ButtonSlots.slotE
                    )
                    // Re-applies the enabled state without toggling it; because this button cannot
                    // be pressed while isEnabled is false, it never turns anything off.
                    OutlinedButton(
                        onClick = {
                            scope.launch {
                                // isLoading is raised first so that both buttons read as disabled
                                // while the flags and the profile are written, and it is lowered
                                // as the last step.
                                isLoading.value = true
                                isEnabled.value = true
                                isSelected.value = true
                                isConnected.value = true
                                viewModel.setSelectedProfile("garrotec-nl")
                                statusText.value = "$ Vpn: Enab"
                                // If setSelectedProfile throws, this line is skipped and isLoading
                                // stays true, which leaves both buttons disabled.
                                isLoading.value = false
                            }
                        },
                        modifier = androidx.compose.ui.Modifier.weight(1f),
                        enabled = !isLoading.value && isEnabled.value,
                        shape = RoundedCornerShape(12.dp),
                        content = ButtonSlots.slotF
                    )
                }
            }
}
