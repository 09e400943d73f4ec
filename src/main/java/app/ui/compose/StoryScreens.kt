package app.ui.compose

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Story
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Movie
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * GarrotecStoryScreens.kt's stories screen: the top bar (StoriesTopBar: back, title, the button
 * that opens the create form), my stories in a row (StoriesHeaderItem) over the grid of every
 * story ([storyCard]); it loads them when shown (LoadStoriesCoroutine). A story tapped opens in
 * [storyViewer], whose actions run through the view model (StoryActionHandler and
 * StoryActionCallback by kind).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun storiesScreen(vm: GarrotecViewModel, onBack: () -> Unit) {
    val createOpen = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    val listOpen = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    val selectedStory = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<Story?>(null) }
    val showStories = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    val storyText = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    LaunchedEffect(Unit) { LoadStoriesCoroutine(vm).invoke(this) }
    val openId = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<Any>("") }
    val createError = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
    // The story a chat asked for (vm.storyOpenRequest) opens as a tapped one.
    LaunchedEffect(vm.storyOpenRequest) { vm.storyOpenRequest?.let { openId.value = it.id; vm.storyOpenRequest = null } }
    LaunchedEffect(openId.value, vm.stories, vm.stories.size) {
        vm.stories.firstOrNull { it.id == openId.value }?.let { storyText.value = ""; selectedStory.value = it; showStories.value = true; openId.value = "" }
    }
    val mine = ArrayList(vm.stories.filter { it.isMine })
    Box(Modifier.fillMaxSize()) {
        auroraBackdrop()
        Column(Modifier.fillMaxSize()) {
            StoriesTopBar(onBack, createOpen, listOpen)
            if (vm.storiesLoading && vm.stories.isEmpty()) Text("Загрузка…", Modifier.padding(horizontal = 16.dp), color = Palette.textSecondary)
            else if (vm.stories.isEmpty()) Text("Историй пока нет", Modifier.padding(horizontal = 16.dp), color = Palette.textSecondary)
            // The grid (StoriesGrid): my stories' row over a card per story; a tap
            // puts the story's id in openId, which opens it below.
            StoriesGrid(vm, ArrayList(vm.stories), mine, openId, createOpen, createError)(androidx.compose.foundation.layout.PaddingValues(0.dp))
        }
        val story = selectedStory.value
        if (showStories.value && story != null) {
            storyViewer(
                story,
                onClose = { showStories.value = false; selectedStory.value = null },
                onReact = StoryActionHandler(vm, story, 0) as (String) -> Unit,
                onReply = if (story.isMine) null else StoryActionCallback(vm, story, 0) as (String, (Boolean) -> Unit) -> Unit,
                onAddMedia = null,
                onFrameSeen = StoryActionCallback(vm, story, 1) as (Int, Int) -> Unit,
                myReaction = "",
                loadReactions = StoryActionHandler(vm, story, 1) as ((List<Pair<String, String>>) -> Unit) -> Unit,
                fetchBytes = StoryActionHandler(vm, story, 3) as (String) -> ByteArray?,
                onPageChange = {},
                fetchVideo = StoryActionCallback(vm, story, 2) as (String, java.io.File) -> Boolean,
                onQuickReact = null, composer = androidx.compose.runtime.currentComposer, changed = 0, changed1 = 0, default = 0x800,
            )
        }
    }
    if (createOpen.value) createStoryHost(vm) { createOpen.value = false }
}

/** Picks several files of [mime] for the new-story form (CreateStoryDialog's photo and video buttons). */
private class PickStoryMedia(private val mime: String) : androidx.activity.result.contract.ActivityResultContract<Void?, List<android.net.Uri>>() {
    private val inner = androidx.activity.result.contract.ActivityResultContracts.GetMultipleContents()
    override fun createIntent(context: android.content.Context, input: Void?) = inner.createIntent(context, mime)
    override fun parseResult(resultCode: Int, intent: android.content.Intent?) = inner.parseResult(resultCode, intent)
}

/**
 * The new-story form (CreateStoryDialog): text, link and up to ten picked photos or videos
 * (StoryUriConverter modes 0 and 1 add them); publishing posts the story through the view model.
 * The colour, visibility and audience choices stay hidden here (guessed: no caller shows them).
 */
@Suppress("UNCHECKED_CAST")
@Composable
private fun createStoryHost(vm: GarrotecViewModel, onDismiss: () -> Unit) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val media = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<List<su.garrotec.viewmodel.StoryUploadItem>>(emptyList()) }
    val link = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val text = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val color = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val visibility = androidx.compose.runtime.remember { androidx.compose.runtime.mutableIntStateOf(0) }
    val audience = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(app.sorting.AudienceMode.ALL) }
    val recipients = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<List<StoryAudienceFriend>>(emptyList()) }
    val recipientsFilter = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(app.sorting.AudienceMode.ALL) }
    val recipientsSearch = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val photos = androidx.activity.compose.rememberLauncherForActivityResult(PickStoryMedia("image/*"), StoryUriConverter(10, media, context, 0))
    val videos = androidx.activity.compose.rememberLauncherForActivityResult(PickStoryMedia("video/*"), StoryUriConverter(10, media, context, 1))
    val canPublish = media.value.isNotEmpty() || text.value.isNotBlank() || link.value.isNotBlank()
    CreateStoryDialog(
        onDismiss, "Новая история", "Фото, видео, текст или ссылка", false, 10,
        androidx.compose.runtime.remember { androidx.compose.ui.focus.FocusRequester() },
        androidx.compose.runtime.remember { androidx.compose.ui.focus.FocusRequester() },
        false, false, null, ArrayList(), 0, false, photos, videos,
        (media as Any) as androidx.compose.runtime.MutableState<List<StoryAudienceFriend>>, link, text, emptyList(), color,
        emptyList(), visibility, audience, emptySet(), context, recipients, recipientsFilter, recipientsSearch,
        "Опубликовать", canPublish,
    ) { storyText, _, storyLink, _, _, _ ->
        val body = listOf(storyText as String, storyLink as String).filter { it.isNotBlank() }.joinToString("\n")
        val picked = (media as Any as androidx.compose.runtime.MutableState<List<su.garrotec.viewmodel.StoryUploadItem>>).value
        onDismiss()
        // In the model's scope, off the main thread: the form's own scope ends as the form closes, which cancelled the post.
        vm.io { vm.postStories(body, picked) }
    }.Content()
}

/** The url of the picture a story shows in the lists: its first photo, else its cover image. */
private fun storyPreviewUrl(story: Story): String =
    story.mediaItems.firstOrNull { it.type.startsWith("image") || it.type == "photo" }?.url
        ?: story.image

/**
 * The preview picture of [story], fetched (and decrypted) by [onOpen] off the main thread; null while
 * it loads, when the story has no picture, or when the fetch fails.
 */
@Composable
private fun rememberStoryPreview(story: Story, onOpen: (String) -> ByteArray?): ImageBitmap? {
    val url = storyPreviewUrl(story)
    val preview by produceState<ImageBitmap?>(null, story.id, url) {
        if (url.isBlank()) return@produceState
        value = withContext(Dispatchers.IO) {
            runCatching {
                // A link is fetched through [onOpen]; anything else is the picture inline, in base64.
                val bytes = if (url.startsWith("http") || url.startsWith("/")) onOpen(url)
                else android.util.Base64.decode(url.substringAfter("base64,"), android.util.Base64.DEFAULT)
                bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
            }.getOrNull()
        }
    }
    return preview
}

/**
 * A story in the row over the story list: a round preview in a ring (AvatarRingDrawer: the coloured ring while
 * the story is unseen, a thin grey one once seen), with the author's name under it when [showName]. The emoji or the
 * author's initial stands in while there is no picture. [onOpen] fetches the preview's bytes.
 */
@Composable
fun storyCircle(story: Story, onClick: () -> Any?, showName: Boolean, onOpen: (String) -> ByteArray?) {
    val preview = rememberStoryPreview(story, onOpen)
    Column(
        modifier = Modifier.width(72.dp).clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(66.dp).drawBehind(AvatarRingDrawer(story.viewedByMe, false)).padding(4.dp).clip(CircleShape)
                .background(Color(0xFF1A2238)),
            contentAlignment = Alignment.Center,
        ) {
            if (preview != null) {
                Image(preview, contentDescription = story.authorName, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            } else {
                Text(story.emoji.ifBlank { story.authorName.take(1).uppercase() }, color = Color.White, fontSize = 22.sp)
            }
        }
        if (showName) {
            Spacer(Modifier.height(6.dp))
            Text(
                if (story.isMine) "Моя история" else story.authorName,
                color = Palette.textSecondary,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * A story in the grid of stories: its preview filling a rounded card, the author and the story's text
 * over a dark fade at the bottom, and the number of views for my own story. [onOpen] fetches the
 * preview's bytes.
 */
@Composable
fun storyCard(story: Story, onClick: () -> Any?, onOpen: (String) -> ByteArray?) {
    val preview = rememberStoryPreview(story, onOpen)
    val shape = RoundedCornerShape(18.dp)
    Box(
        modifier = Modifier.fillMaxWidth().aspectRatio(0.7f).clip(shape).background(Color(0xFF1A2238))
            .border(1.dp, Color.White.copy(alpha = 0.08f), shape).clickable { onClick() },
    ) {
        if (preview != null) {
            Image(preview, contentDescription = story.authorName, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        } else if (story.emoji.isNotBlank()) {
            Text(story.emoji, fontSize = 40.sp, modifier = Modifier.align(Alignment.Center))
        }
        Column(
            modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f))))
                .padding(10.dp),
        ) {
            Text(story.authorName, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (story.text.isNotBlank()) {
                Text(story.text, color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            if (story.isMine) {
                Text("Просмотров: ${story.viewCount}", color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp)
            }
        }
    }
}

/**
 * The items of the "Мои истории" row (pelvivel.ActionCallback4 kind 18): a story
 * circle per story (StoryItemContent kind 0; a tap puts the story's id in [openId]), then the "add"
 * tile (StoryAddItem), which clears [picked] and opens the new-story form through [createOpen].
 */
fun androidx.compose.foundation.lazy.LazyListScope.storiesRowItems(
    stories: List<Story>,
    viewModel: GarrotecViewModel,
    openId: androidx.compose.runtime.MutableState<*>,
    createOpen: androidx.compose.runtime.MutableState<*>,
    picked: androidx.compose.runtime.MutableState<*>,
) {
    pelvivel.ActionCallback4(stories, viewModel, openId, createOpen, picked, 18).invoke(this)
}

/**
 * A picked item in the new-story dialog: the photo (or a film icon and the file name for a video)
 * in a rounded square, with a round button in its corner that removes it ([onRemove]).
 * Written for callers holding a composer.
 */
fun storyMediaPreview(item: su.garrotec.viewmodel.StoryUploadItem, onRemove: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
    composer.emit { StoryMediaPreviewTile(item, onRemove) }
}

/**
 * A small pill of [icon] and [label] in the story screens; its restart lambda is ComposableDispatcher 8.
 * (Only its arguments are known: the look is a guess.)
 */
@Suppress("UNCHECKED_CAST")
fun storyChip(icon: androidx.compose.ui.graphics.vector.ImageVector, label: String, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.restartable(-1387613770, ComposableDispatcher(icon, label, changed, 8) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        androidx.compose.foundation.layout.Row(
            Modifier.clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.08f)).padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            androidx.compose.material3.Icon(icon, null, Modifier.size(14.dp), tint = Color.White.copy(alpha = 0.8f))
            Spacer(Modifier.width(5.dp))
            Text(label, color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp)
        }
    }

@Composable
private fun StoryMediaPreviewTile(item: su.garrotec.viewmodel.StoryUploadItem, onRemove: () -> Unit) {
    val bytes = item.photoBytes
    val photo = androidx.compose.runtime.remember(bytes) {
        bytes?.let { runCatching { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }.getOrNull() }
    }
    val shape = RoundedCornerShape(14.dp)
    Box(
        modifier = Modifier.size(96.dp).clip(shape).background(Color(0xFF1A2238)).border(1.dp, Color.White.copy(alpha = 0.12f), shape),
        contentAlignment = Alignment.Center,
    ) {
        if (photo != null) {
            Image(photo, contentDescription = item.filename, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        } else {
            Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(6.dp)) {
                androidx.compose.material3.Icon(
                    if (item.type == "video") androidx.compose.material.icons.Icons.Filled.Movie else androidx.compose.material.icons.Icons.Filled.Photo,
                    contentDescription = if (item.type == "video") "Видео" else "Фото",
                    tint = Color.White.copy(alpha = 0.8f),
                    modifier = Modifier.size(28.dp),
                )
                Spacer(Modifier.height(4.dp))
                Text(item.filename, color = Palette.textSecondary, fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        Box(
            modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).size(22.dp).clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.6f)).clickable(onClickLabel = "Убрать") { onRemove() },
            contentAlignment = Alignment.Center,
        ) {
            // The white close icon of the new-story form (lambda-4, CloseIconLambda3).
            ComposableSingletons3.closeIconLambda.invoke(androidx.compose.runtime.currentComposer, 6)
        }
    }
}

/**
 * The open [story], full screen, one page per media item (a story without media is one page of
 * its text, emoji and links). A photo is fetched through [fetchBytes], a video is downloaded
 * through [fetchVideo] into the cache (UriResolver) and played. Each page shown is reported to
 * [onFrameSeen] (page, pages) and [onPageChange]. Another's story offers the quick reactions
 * ([onQuickReact], by default [onReact]; [myReaction] is ringed) and a reply field ([onReply],
 * which tells whether the reply went out); my own story shows the reactions it got
 * ([loadReactions]) and, with [onAddMedia], a button to add to it. The close button, or the end
 * of the last page, calls [onClose].
 */
fun storyViewer(
    story: Story, onClose: () -> Unit, onReact: (String) -> Unit, onReply: ((String, (Boolean) -> Unit) -> Unit)?,
    onAddMedia: (() -> Unit)?, onFrameSeen: (Int, Int) -> Unit, myReaction: String,
    loadReactions: ((List<Pair<String, String>>) -> Unit) -> Unit, fetchBytes: (String) -> ByteArray?,
    onPageChange: (Int) -> Unit, fetchVideo: ((String, java.io.File) -> Boolean)?, onQuickReact: ((String) -> Unit)?,
    composer: androidx.compose.runtime.Composer, changed: Int, changed1: Int, default: Int,
) {
    // The viewer in a restart group of its own, which the restart lambda
    // (StoryScreenContent) repeats; bit 0x800 of [default] leaves [onQuickReact] at its default.
    val restart = composer.startRestartGroup(-1317416250)
    restart.emit {
        storyViewerBody(story, onClose, onReact, onReply, onAddMedia, onFrameSeen, myReaction, loadReactions, fetchBytes, onPageChange, fetchVideo,
            if (default and 0x800 != 0) (if (story.isMine) null else onReact) else onQuickReact)
    }
    restart.endRestartGroup()?.updateScope(StoryScreenContent(story, onClose, onReact, onReply, onAddMedia, onFrameSeen, myReaction,
        loadReactions, fetchBytes, onPageChange, fetchVideo, onQuickReact, changed, changed1, default) as (androidx.compose.runtime.Composer, Int) -> Unit)
}

@Composable
private fun storyViewerBody(
    story: Story,
    onClose: () -> Unit,
    onReact: (String) -> Unit,
    onReply: ((String, (Boolean) -> Unit) -> Unit)?,
    onAddMedia: (() -> Unit)?,
    onFrameSeen: (Int, Int) -> Unit,
    myReaction: String,
    loadReactions: ((List<Pair<String, String>>) -> Unit) -> Unit,
    fetchBytes: (String) -> ByteArray?,
    onPageChange: (Int) -> Unit,
    fetchVideo: ((String, java.io.File) -> Boolean)?,
    onQuickReact: ((String) -> Unit)? = if (story.isMine) null else onReact,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val pages: List<su.garrotec.viewmodel.StoryMediaItem?> = story.mediaItems.ifEmpty {
        when {
            story.video.isNotBlank() -> listOf(su.garrotec.viewmodel.StoryMediaItem("video", story.video))
            story.image.isNotBlank() -> listOf(su.garrotec.viewmodel.StoryMediaItem("image", story.image))
            else -> listOf(null)
        }
    }
    val pageIndex = androidx.compose.runtime.saveable.rememberSaveable(story.id) { androidx.compose.runtime.mutableStateOf(0) }
    val page = pageIndex.value.coerceIn(0, pages.size - 1)
    val item = pages[page]
    val isVideo = item != null && item.type.startsWith("video")
    val mediaUrl = if (isVideo) item!!.url else ""
    val mediaKey = if (item != null && !isVideo) item.url else ""

    val paused = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(false) }
    val photoFailed = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(false) }
    val videoReady = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(false) }
    val playing = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(false) }
    val videoFailed = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(false) }
    val buffering = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(false) }
    val expanded = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(false) }
    val videoUri = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf<android.net.Uri?>(null) }
    val recent = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf<List<String>>(emptyList()) }
    val more = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf<List<String>>(emptyList()) }
    val replyText = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf("") }
    val replyFocused = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(false) }
    val sending = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(false) }
    val progress = androidx.compose.runtime.remember(story.id) { androidx.compose.animation.core.Animatable(0f) }
    // The page's photo has come (LoadWatchdog waits for it), and the length of its video.
    val photoShown = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(false) }
    val videoMillis = androidx.compose.runtime.remember(story.id) { androidx.compose.runtime.mutableStateOf(0) }

    // The page's timing, LoadWatchdog: a new page starts with its flags cleared
    // and an empty bar; a photo page waits for its photo (at most 15 s), then fills the bar in 7 s;
    // a video page waits until the video is prepared (at most 20 s; a failed one stays), then
    // fills it in the video's length (12 s to 2 min). Then the next page, or [onClose] after the last.
    androidx.compose.runtime.LaunchedEffect(story.id, page) {
        videoReady.value = false
        buffering.value = false
        videoFailed.value = false
        photoShown.value = false
        LoadWatchdog(
            progress, mediaUrl, mediaKey, videoReady, videoFailed, videoMillis, paused, replyFocused, sending, expanded,
            pages, onClose, pageIndex, photoShown, photoFailed,
        ).run()
    }
    androidx.compose.runtime.LaunchedEffect(videoUri.value) {
        val uri = videoUri.value ?: return@LaunchedEffect
        videoMillis.value = withContext(Dispatchers.IO) {
            runCatching {
                val retriever = android.media.MediaMetadataRetriever()
                try {
                    retriever.setDataSource(context, uri)
                    retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull()
                } finally {
                    retriever.release()
                }
            }.getOrNull() ?: 0
        }
    }

    androidx.compose.runtime.LaunchedEffect(story.id, page) {
        // The page seen and the page count (SuspendPositionReporter).
        SuspendPositionReporter(onFrameSeen, pages, pageIndex).invoke(this)
        onPageChange(page)
    }
    // The video of the page is fetched to the cache first; until then the viewer shows that it
    // is being prepared, and a failed download shows the error.
    androidx.compose.runtime.LaunchedEffect(story.id, mediaUrl) {
        videoUri.value = null
        if (mediaUrl.isBlank()) return@LaunchedEffect
        val uri = withContext(Dispatchers.IO) { runCatching { UriResolver(mediaUrl, fetchVideo, context).resolve() }.getOrNull() }
        videoUri.value = uri
        if (uri == null) videoFailed.value = true
    }
    // Only my own story shows the reactions it got: the latest six in the row, the rest when the
    // panel is opened.
    androidx.compose.runtime.LaunchedEffect(story.id) {
        if (story.isMine) {
            loadReactions { got ->
                val emojis = got.map { it.second }.filter { it.isNotBlank() }
                recent.value = emojis.take(6)
                more.value = emojis.drop(6)
            }
        }
    }

    StoryViewerContent(
        story = story,
        mediaKey = mediaKey,
        pausedState = paused,
        loadingState = photoFailed,
        onStoryChange = { url -> fetchBytes(url)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.also { photoShown.value = true } },
        mediaUrl = mediaUrl,
        videoReadyState = videoReady,
        playingState = playing,
        hiddenState = videoFailed,
        pageIndexState = pageIndex,
        storyItems = List(pages.size) { story },
        onTap = onClose,
        mediaItem = item,
        onReply = if (story.isMine) null else onReply,
        onQuickReact = onQuickReact,
        onReact = onReact,
        expandedState = expanded,
        mediaUriState = videoUri,
        loadedState = buffering,
        progressAnim = progress,
        onAddMedia = if (story.isMine) onAddMedia else null,
        reactionsState = recent,
        extraReactionsState = more,
        context = context,
        replyHint = myReaction,
        replyTextState = replyText,
        replyFocusState = replyFocused,
        sendingState = sending,
    ).invoke(androidx.compose.runtime.currentComposer, 0)
}
