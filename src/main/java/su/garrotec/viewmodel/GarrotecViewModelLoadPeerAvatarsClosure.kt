/*
 * Fetches avatar ids for peerPk, remembers them under its user owner key, preloads the first
 * bitmap, then runs AvatarLoadTask in viewModel.main.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelLoadPeerAvatarsClosure(
    private val peerPk: String,
    private val viewModel: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val pk = peerPk.trim()
        // A blank key stops before any request.
        if (pk.isBlank()) return
        val ids = viewModel.parseMediaIds(viewModel.api.profileAvatars(pk))
        viewModel.rememberAvatarIds(viewModel.avatarOwnerKey("user", pk), ids)
        ids.firstOrNull()?.let { viewModel.loadAvatarBitmap(it) }
        viewModel.main(AvatarLoadTask(viewModel, pk, ids) as () -> Unit)
    }
}
