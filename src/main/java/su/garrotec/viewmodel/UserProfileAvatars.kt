package su.garrotec.viewmodel

/** The profile with [ids] as its photo list, as adding or removing an own avatar leaves it. */
fun UserProfile.withAvatarIds(ids: List<String>): UserProfile = copy(avatarIds = ids)
