/*
 * Downloads the media behind payload and posts it as one JPEG story with the text. If the URL is
 * blank or nothing is fetched, an error is set on the main thread instead.
 */
package su.garrotec.viewmodel

private fun GarrotecViewModel.reportStoryPhotoError() {
    setError("Не удалось подготовить фото истории для E2EE")
}

suspend fun GarrotecViewModel.postStoryWithMedia(payload: String, text: String) {
    val bytes = getMediaUrl(payload).takeIf { it.isNotBlank() }?.let { api.fetchMediaBytes(it) }
    if (bytes == null) {
        main { reportStoryPhotoError() }
        return
    }
    postStories(
        text,
        listOf(
            StoryUploadItem(
                "image",
                bytes,
                filename = "story.jpg",
                mime = "image/jpeg",
            ),
        ),
    )
}
