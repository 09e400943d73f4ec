package app.ui.compose

import android.content.Context
import app.attachment.AppEntry
import app.attachment.ThreatScanner

/**
 * Checks one installed package: runs the device's app check and keeps the findings that concern
 * [packageName]. Checks the system could not run are skipped here; the full device check reports them.
 */
object PackageScanner {
    fun scan(context: Context, packageName: String): List<AppEntry> =
        ThreatScanner.findThreats(context, ArrayList()).filter { it.packageName == packageName }
}
