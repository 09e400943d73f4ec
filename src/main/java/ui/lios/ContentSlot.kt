package ui.lios

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.diagnostics.CheckResult
import app.diagnostics.CheckStatus
import ui.chat.SwitchLambda2

/**
 * The diagnostics over the security center (its «Диагностика» card): the doctor's checks, read
 * afresh when it opens ([ResetAndFetchLambda]), each with its status and
 * detail; back runs [onClose].
 */
@Composable
fun ContentSlot(onClose: () -> Unit) {
    val checks = produceState<Any?>(null, ResetAndFetchLambda())
    FullScreen(onClose) {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            LiosHeader("Диагностика", "Проверки среды LIOS", onClose, Icons.AutoMirrored.Filled.ArrowBack)
            // «Сохранить отчёт»: SaveReportLambda (SwitchLambda2 kind 10) writes the doctor's report.
            val status = remember { mutableStateOf("") }
            val save = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json"),
                SwitchLambda2(rememberCoroutineScope(), LocalContext.current, status, 10) as (Uri?) -> Unit)
            LiosGlassButton("Сохранить отчёт", { save.launch("lios-doctor.json") }, Modifier.fillMaxWidth())
            if (status.value.isNotEmpty()) Text(status.value, color = colorLavender, fontSize = 13.sp)
            val list = checks.value as List<*>?
            if (list == null) Text("проверяем…", color = colorLavender, fontSize = 14.sp)
            list?.forEach { item ->
                val check = item as CheckResult
                val color = when (check.status) {
                    CheckStatus.PASS -> colorOk
                    CheckStatus.WARN -> colorOrange
                    CheckStatus.FAIL -> colorRed
                }
                Column(Modifier.fillMaxWidth().glassSurface(listOf(color, accentViolet)).padding(14.dp)) {
                    Text(check.name, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Text(check.detail, color = color, fontSize = 13.sp)
                }
            }
        }
    }
}
