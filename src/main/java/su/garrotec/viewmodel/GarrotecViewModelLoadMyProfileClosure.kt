/*
 * Loads the user's own profile and hands it to model.main through ViewModelAction after caching it
 * as the self profile. After profileMe, the avatar, video and cover endpoints are called one after
 * another, and an exception from any of them abandons the whole load. The loading flag is set
 * first and cleared in finally, so it is reset after success, early return or failure.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelLoadMyProfileClosure(
    private val model: GarrotecViewModel
) : suspend () -> Unit {

    override suspend fun invoke() {
        model.main { model.setProfileLoading(true) }
        try {
            val json = model.api.profileMe()
            if (!model.jsonOk(json)) return
            // Profile fields may sit under "profile", under "user" or at the top level of the
            // response, checked in that order.
            val profileJson = json.optJSONObject("profile") ?: json.optJSONObject("user") ?: json
            val avatarIds = model.parseMediaIds(model.api.profileAvatars())
            val profileVideoId = model.parseProfileVideoId(model.api.profileVideo())
            val profileCoverId = model.parseProfileCoverId(model.api.profileCover())
            // Avatar ids are stored under the "self" key before the profile is built, and only the
            // first id has its bitmap loaded; an empty list loads nothing.
            model.rememberAvatarIds("self", avatarIds)
            avatarIds.firstOrNull()?.let { model.loadAvatarBitmap(it) }
            val profile = UserProfile(
                publicKey = model.firstString(profileJson, "pk", "user_pk").ifBlank { model.publicKey },
                publicId = model.firstString(profileJson, "public_id", "account_id"),
                username = model.firstString(profileJson, "username").ifBlank { model.username },
                firstName = model.firstString(profileJson, "first_name", "firstName"),
                lastName = model.firstString(profileJson, "last_name", "lastName"),
                about = model.firstString(profileJson, "about", "bio", "description"),
                birthDate = model.firstString(profileJson, "birth_date", "birthDate"),
                avatarIds = avatarIds,
                videoId = profileVideoId,
                coverId = profileCoverId
            )
            model.cacheProfile(profile, selfProfile = true)
            model.main(ViewModelAction(6, model, profile) as () -> Unit)
        } catch (e: Exception) {
            // Failures are ignored; the previously shown profile stays.
        } finally {
            model.main { model.setProfileLoading(false) }
        }
    }
}
