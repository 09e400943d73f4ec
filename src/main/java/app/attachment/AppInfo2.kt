/*
 * Holds one scanned app with its label, package name and access entries, and derives how many
 * entries are granted.
 */
package app.attachment

data class AppInfo2(
    val label: String,
    val packageName: String,
    val access: ArrayList<ItemHolder>,
) {
    /**
     * Recounted on every read by walking access; an empty list gives 0.
     */
    val countGranted: Int
        get() {
            var count = 0
            for (h in this.access) {
                if (h.granted) {
                    count++
                }
            }
            return count
        }

    /** The app's list key: its package name. */
    val key: String get() = packageName

    override fun toString(): String = "App(label=$label, packageName=$packageName, access=$access)"
}
