/*
 * Sends the active peer a folderDelete message carrying the folder id.
 */
package app.link

import org.json.JSONObject

class SendFolderDelete(private val folderId: String) : Subroutine<Unit> {
    override suspend fun run() {
        LinkManager.sendJsonToActive(JSONObject().put("kind", "folderDelete").put("id", folderId))
    }
}
