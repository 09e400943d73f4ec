/*
 * Builds the doctor report and writes it to a content URI, and returns any failure as a Result.
 */
package ui.lios

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import lios.DoctorRepair

internal class WriteTextToUriLambda(
    private val context: Context,
    private val uri: Uri,
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(p1: CoroutineScope): Result<Unit> =
        runCatching {
            val txt = DoctorRepair.buildDoctorReport()
            // Mode "wt" truncates old content. A null stream throws here and becomes a failure.
            context.contentResolver.openOutputStream(uri, "wt")!!.use { it.write(txt.toByteArray()) }
        }
}
