package webapp

/**
 * The tools a bot program may ask for through its bridge (window.Garrotec.computer:
 * "clipboard", "save", "open"), and the key a grant of one is kept under.
 */
object WebAppAccess {

    val tools: Set<String> = setOf("clipboard", "save", "open")

    /**
     * The grant of [tool] to the program [media] whose bundle has fingerprint [fp], as
     * "media|fp|tool"; null when [media] is blank or [tool] is no tool a program can ask for.
     */
    fun grantFor(media: String, fp: String, tool: String): String? {
        if (media.isBlank() || tool !in tools) return null
        return "$media|$fp|$tool"
    }
}
