package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The imports staged by the file picker, held as state so that whoever shows them sees each new list. */
object MediaStagingStore {
    var stagedForImport: List<StagedImportState> by mutableStateOf(emptyList())
}

/** The chat's row per staged import (over its composer): the kind and the first line of the recognized text; a tap hands it to [onPick]. */
@Composable
fun StagedImports(staged: List<StagedImportState>, onPick: (StagedImportState) -> Unit) = staged.forEach { s ->
    Text(
        (if (s.kind == "video") "🎞 " else "📷 ") + s.text.lineSequence().first(),
        Modifier.fillMaxWidth().clickable { onPick(s) }.padding(horizontal = 16.dp, vertical = 6.dp),
        color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
    )
}
