/*
 * Accepts files by the mode given at construction. Most modes match a .bin, .cp or .lapp suffix,
 * some also require a regular file, mode 7 takes only directories, and unknown modes match .lapp.
 */
package app.link

import java.io.File
import java.io.FileFilter

class ExtensionFilter(val kind: Int) : FileFilter {
    override fun accept(file: File): Boolean {
        val name = file.name
        return when (kind) {
            0 -> name.endsWith(".bin")
            1 -> name.endsWith(".cp")
            2 -> name.endsWith(".lapp")
            3 -> name.endsWith(".bin")
            4 -> file.isFile && name.endsWith(".cp")
            5 -> name.endsWith(".lapp")
            6 -> file.isFile && name.endsWith(".cp")
            7 -> file.isDirectory
            8 -> file.isFile && name.endsWith(".bin")
            else -> name.endsWith(".lapp")
        }
    }
}
