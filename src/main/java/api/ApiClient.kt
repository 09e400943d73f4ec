package api

object ApiClient {
    /** The computer actions a bundled web app may ask for: the bridge script's computer.clipboard, saveFile and openLink. */
    val shareActions: Set<String> = app.link.ShareConstants.ACTIONS
}
