/*
 * Fetches a user profile by key and hands the outcome to onResult through model.main. A blank key
 * skips all requests. A failed or throwing request falls back to the profile cached before the
 * request was made. A successful one also pulls avatar, video and cover ids, caches the new
 * profile and delivers it.
 */
package su.garrotec.viewmodel

/**
 * Подгружает профиль пользователя по pk с сервера: about/bio,
 * дата рождения, имя, фамилия и т.д. — всё что profile/get отдаёт.
 *
 * Коллбэк получит либо свежий профиль, либо закэшированный
 * (null при пустом pk).
 */
internal class GarrotecViewModelLoadUserProfileClosure(
    private val userPk: String,
    private val model: GarrotecViewModel,
    private val onResult: (UserProfile?) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Trimming first means " 42 " and "42" use the same cache lookup and request, and
        // all-whitespace input goes to the blank branch.
        val pk = userPk.trim()
        if (pk.isBlank()) {
            model.main(LoadTask(onResult, 5) as () -> Unit)
            return
        }
        // Read before the network call so each failure path below can still deliver whatever was
        // known earlier.
        val cached = model.cachedUserProfile(pk)
        try {
            // 1) profile/get → username/about/name/bio/…
            val response = model.api.profileGet(pk)
            if (!model.jsonOk(response)) {
                model.main(ProfileActionRunner(onResult, cached, 0) as () -> Unit)
                return
            }
            // Accepts three response shapes: a nested "profile" object, a nested "user" object, or
            // the fields at the top level.
            val payload = response.optJSONObject("profile")
                ?: response.optJSONObject("user")
                ?: response
            // If the payload has neither pk nor user_pk, the trimmed request key is used, so the
            // media calls below never get a blank key.
            val resolvedPk = model.firstString(payload, "pk", "user_pk")
                .ifBlank { pk }

            // 2) avatars/video/cover — у каждого свой id.
            val avatarResponse = model.api.profileAvatars(resolvedPk)
            val avatarIds = model.parseMediaIds(avatarResponse)
            val videoId = model.parseProfileVideoId(model.api.profileVideo(resolvedPk))
            val coverId = model.parseProfileCoverId(model.api.profileCover(resolvedPk))
            model.rememberAvatarIds(model.avatarOwnerKey("user", resolvedPk), avatarIds)
            // Only the first avatar id has its bitmap loaded here, and only when the list is
            // non-empty.
            avatarIds.firstOrNull()?.let { id ->
                model.loadAvatarBitmap(id)
            }
            val fresh = UserProfile(
                publicKey = resolvedPk,
                publicId = model.firstString(payload, "public_id", "account_id"),
                username = model.firstString(payload, "username"),
                firstName = model.firstString(payload, "first_name", "firstName"),
                lastName  = model.firstString(payload, "last_name", "lastName"),
                about     = model.firstString(payload, "about", "bio", "description"),
                birthDate = model.firstString(payload, "birth_date", "birthDate"),
                avatarIds = avatarIds,
                videoId   = videoId,
                coverId   = coverId,
            )
            model.cacheProfile(fresh)
            model.main(ProfileActionRunner(onResult, fresh, 1) as () -> Unit)
        } catch (e: Exception) {
            // An exception from any call above, parsing included, ends here with the pre-request
            // cached profile.
            model.main(ProfileActionRunner(onResult, cached, 2) as () -> Unit)
        }
    }
}
