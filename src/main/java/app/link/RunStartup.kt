/*
 * Runs the startup step, which pushes the clipboard over the link.
 */
package app.link

class RunStartup : Subroutine<Unit> {
    override suspend fun run() {
        LinkManager.pushClipboard()
    }
}
