package app.permission.ui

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
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
fun DisclosureSurface(title: String, description: String, items: List<PermissionItem>, confirmLabel: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // The shape and color are passed by position, so the accentIndigo value fills the card as its
    // container color. The 10dp tonalElevation still applies on top of that.
    Surface(Modifier.fillMaxWidth(), RoundedCornerShape(24.dp), AppColors.ThemeAccents.accentIndigo, tonalElevation = 10.dp) {
        Column(
            Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has a null content description, so it is treated as decorative and
                // screen readers skip it. Its 48dp tile uses the same primaryState color as the
                // icon, at 13% alpha, to form a tinted backdrop.
                Box(Modifier.size(48.dp).background(AppColors.ThemeAccents.primaryState.copy(alpha = .13f), RoundedCornerShape(14.dp)), contentAlignment = Alignment.Center) { Icon(Icons.Default.PrivacyTip, null, Modifier.size(25.dp), AppColors.ThemeAccents.primaryState) }
                Spacer(Modifier.width(14.dp))
                // weight(1f) gives the title column whatever width is left after the 48dp tile and
                // the 14dp gap, so long titles wrap instead of pushing off the row.
                Column(Modifier.weight(1f)) {
                    // This header label is a fixed string that is not localized. Only the title
                    // below it comes from the caller.
                    Text("Ваш выбор", color = AppColors.ThemeAccents.primaryState, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Text(title, color = AppColors.ThemeAccents.accentSand, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(14.dp))
            Text(
                description,
                color = AppColors.ThemeAccents.accentRose,
                fontSize = 13.sp,
                lineHeight = 19.sp
            )
            Spacer(Modifier.height(16.dp))
            // spacedBy adds 10dp only between rows. If the items list is empty, this column has
            // zero height, but the spacers above and below still leave a combined 30dp gap.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Rows are drawn in list order, using only each item's title and description.
                // Duplicate items are shown twice.
                items.forEach { item ->
                    Row(Modifier.fillMaxWidth().background(Color.White.copy(alpha = .045f), RoundedCornerShape(14.dp)).padding(horizontal = 13.dp, vertical = 11.dp), verticalAlignment = Alignment.Top) {
                        // The row is top-aligned and the icon is nudged down 1dp. This keeps the
                        // check mark level with the first line of the title when the description
                        // wraps.
                        Icon(
                            Icons.Default.CheckCircle,
                            null,
                            Modifier.padding(top = 1.dp).size(18.dp),
                            AppColors.ThemeAccents.accentLime
                        )
                        Spacer(Modifier.width(10.dp))
                        Column(Modifier.weight(1f)) {
                            Text(item.title, color = AppColors.ThemeAccents.accentSand, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                            Spacer(Modifier.height(2.dp))
                            Text(
                                item.description,
                                color = AppColors.ThemeAccents.accentLilac,
                                fontSize = 12.sp,
                                lineHeight = 16.sp
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(14.dp))
            // This note about turning the permission off later in Android settings is hard-coded.
            // Every caller shows it, whatever the items are.
            Text(
                "Разрешение можно отключить позже в настройках Android. Отказ не блокирует остальные функции Corvana.",
                color = AppColors.ThemeAccents.accentLilac,
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
            Spacer(Modifier.height(18.dp))
            // The weights split the width left after the 10dp gap in the ratio 1 to 1.35. For a
            // 300dp row, 290dp remains, so the dismiss button gets about 123dp and the confirm
            // button about 167dp.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // The dismiss button only invokes onDismiss. Hiding or removing this surface is up
                // to the caller.
                OutlinedButton(onDismiss, Modifier.weight(1f), shape = RoundedCornerShape(14.dp)) { Text("Не сейчас") }
                Button(
                    onConfirm,
                    Modifier.weight(1.35f),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.ThemeAccents.primaryState,
                        contentColor = Color.Black
                    ),
                    content = boldButtonLabel(confirmLabel)
                )
            }
        }
    }
}
