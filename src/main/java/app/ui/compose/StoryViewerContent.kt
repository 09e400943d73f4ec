/*
 * Renders the full-screen story viewer as one composable: a media layer, page progress bars, an
 * author header, page arrows, a caption and link block, a reply and reaction bar, and a reactions
 * panel. StoryViewerContent receives every piece of viewer state as a MutableState owned by the
 * caller. It reads and writes these states directly, so a page turn, video completion or reply
 * send changes the caller's state and triggers recomposition. Caller callbacks handle image
 * decoding, closing, replying and reacting. The Box children are layered in declaration order,
 * with each later block drawn above the earlier ones.
 */
package app.ui.compose

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.VideoView
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.key
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.LinkClassifier
import link.LinkKind
import ui.lios.LiosCircleButton
import ui.lios.getAccentCyan
import ui.lios.getAccentViolet
import app.sorting.AudienceMode
import su.garrotec.viewmodel.Story
import su.garrotec.viewmodel.StoryMediaItem
import app.ui.compose.AppTheme.Palette

/**
 * Implements (Composer, Int) -> Unit, so an instance can be passed wherever a composable function
 * value is expected. All mutable UI state lives in the constructor's MutableState fields, shared
 * with the caller. pageIndexState is the zero-based page within storyItems, and loadingState is
 * true when the last image load returned no bitmap.
 */
class StoryViewerContent(
    val story: Story,
    val mediaKey: String,
    val pausedState: MutableState<Boolean>,
    val loadingState: MutableState<Boolean>,
    val onStoryChange: (String) -> Bitmap?,
    val mediaUrl: String,
    val videoReadyState: MutableState<Boolean>,
    val playingState: MutableState<Boolean>,
    val hiddenState: MutableState<Boolean>,
    val pageIndexState: MutableState<Int>,
    val storyItems: List<Story>,
    val onTap: () -> Unit,
    val mediaItem: StoryMediaItem?,
    val onReply: ((String, (Boolean) -> Unit) -> Unit)?,
    val onQuickReact: ((String) -> Unit)?,
    val onReact: (String) -> Unit,
    val expandedState: MutableState<Boolean>,
    val mediaUriState: MutableState<Uri?>,
    val loadedState: MutableState<Boolean>,
    val progressAnim: Animatable<Float, *>,
    val onAddMedia: (() -> Unit)?,
    val reactionsState: MutableState<List<String>>,
    val extraReactionsState: MutableState<List<String>>,
    val context: Context,
    val replyHint: String,
    val replyTextState: MutableState<String>,
    val replyFocusState: MutableState<Boolean>,
    val sendingState: MutableState<Boolean>,
) : (Composer, Int) -> Unit {

    /**
     * Each helper only returns the given state's current value, and these names imply no other
     * behavior. Reading `.value` inside composition subscribes the caller to later changes.
     */
    companion object {
        @JvmStatic
        fun readBoolean(state: MutableState<Boolean>): Boolean = state.value
        @JvmStatic fun getProgress(state: MutableState<Int>): Int = state.value
        @JvmStatic fun getUri(state: MutableState<Uri?>): Uri? = state.value
        @JvmStatic fun isOpen(state: MutableState<Boolean>): Boolean = state.value
        @JvmStatic fun isLoaded(state: MutableState<Boolean>): Boolean = state.value
        @JvmStatic fun isPlaying(state: MutableState<Boolean>): Boolean = state.value
        @JvmStatic fun getSearchQuery(state: MutableState<String>): String = state.value
        /**
         * Delegates to formatTimeOfDay. An empty result leaves the timestamp out of the header
         * meta line.
         */
        @JvmStatic fun formatValue(timestamp: String): String = formatTimeOfDay(timestamp)
    }

    /**
     * Created once per instance, so every invoke call composes the same Content function.
     */
    private val content: @Composable () -> Unit = { Content() }

    /**
     * Forwards the caller's composer and change flags unchanged to the content lambda, making this
     * object itself the composable to call.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // A composable lambda is compiled to a (Composer, Int) function.
        @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    @Composable
    private fun Content() {
        StoryViewerEffects()
        // Children are drawn in order, so the media layer sits at the bottom and the reactions
        // panel at the top.
        Box(
            Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color(0xFF060B1A), Color(0xFF03050C))))
        ) {
            // Keyed on story, page and mediaKey, so a page change drops the previous bitmap and
            // shows nothing stale while the new one loads.
            val mediaBitmap = remember(story.id, getProgress(pageIndexState), mediaKey) {
                mutableStateOf<Bitmap?>(null)
            }
            // Starts true only when there is a key to load. With an empty key the loading branch
            // never shows and the effect below returns at once.
            val mediaLoading = remember(story.id, getProgress(pageIndexState), mediaKey) {
                mutableStateOf(mediaKey.length > 0)
            }
            // Relaunches whenever story, page or mediaKey changes, and cancels any load still
            // running for the old keys.
            LaunchedEffect(story.id, getProgress(pageIndexState), mediaKey) {
                if (mediaKey.isEmpty()) return@LaunchedEffect
                // Clears the failure flag before the load, so the "photo failed" text from an
                // earlier page is not shown while this one loads.
                loadingState.value = false
                // onStoryChange may block, so it runs on the IO dispatcher. Any exception it
                // throws becomes a null bitmap instead of crashing the effect.
                val bitmap = withContext(Dispatchers.IO) {
                    runCatching { onStoryChange(mediaKey) }.getOrNull()
                }
                mediaBitmap.value = bitmap
                mediaLoading.value = false
                // Ends with loadingState true only when no bitmap came back, which selects the
                // failure text branch below.
                loadingState.value = bitmap == null
            }
            // The video view is created only once a URI is present. Until then, a non-blank
            // mediaUrl shows the spinner branch instead.
            val mediaUri = getUri(mediaUriState)
            if (mediaUrl.isNotBlank() && mediaUri != null) {
                // Keyed on the URI, so the next page's video gets a new view that plays it.
                key(mediaUri) { AndroidView(
                    factory = { videoContext ->
                        VideoView(videoContext).apply {
                            // Runs only when a new view is created, and key(mediaUri) ensures that
                            // happens once per URI.
                            setVideoURI(mediaUri)
                            // Looping is turned off so playback ends and the completion listener
                            // can advance the page. Readiness and playing flags are set before
                            // start().
                            setOnPreparedListener { player ->
                                player.isLooping = false
                                videoReadyState.value = true
                                playingState.value = true
                                start()
                            }
                            // Mirrors the next-arrow logic. With 3 items at page 1, completion
                            // moves to page 2, while at page 2 it calls onTap instead of going
                            // past the end.
                            setOnCompletionListener {
                                if (getProgress(pageIndexState) < storyItems.size - 1) {
                                    pageIndexState.value = getProgress(pageIndexState) + 1
                                } else {
                                    onTap()
                                }
                            }
                            // Marks the video as failed and returns true to report the error as
                            // handled. Per the MediaPlayer contract, this keeps the completion
                            // listener from firing, so a broken video does not advance the page.
                            setOnErrorListener { _, _, _ ->
                                hiddenState.value = true
                                true
                            }
                        }
                    },
                    update = { videoView ->
                        if (playingState.value && !isOpen(hiddenState)) videoView.start() else videoView.pause()
                    },
                    modifier = Modifier.fillMaxSize()
                ) }
                // Draws the dimmed spinner over the video when it is not playing or loadedState is
                // true, unless the failure overlay is showing.
                if ((!playingState.value || isLoaded(loadedState)) && !isOpen(hiddenState)) {
                    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.22f)), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(36.dp),
                                color = Palette.primaryAccent(),
                                strokeWidth = 3.dp
                            )
                            Spacer(Modifier.height(12.dp))
                            Text(
                                "Подготавливаю видео...",
                                color = Color.White.copy(alpha = 0.78f),
                                fontSize = 14.sp
                            )
                        }
                    }
                }
            } else if (mediaUrl.isNotBlank() && !isOpen(hiddenState)) {
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.22f)), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(36.dp),
                            color = Palette.primaryAccent(),
                            strokeWidth = 3.dp
                        )
                        Spacer(Modifier.height(12.dp))
                        Text(
                            "Подготавливаю видео...",
                            color = Color.White.copy(alpha = 0.78f),
                            fontSize = 14.sp
                        )
                    }
                }
            }
            // A non-blank mediaUrl takes this branch first, so the image, loading, failure and
            // placeholder branches below never show for a video story, even if mediaKey is set.
            if (mediaUrl.isNotBlank()) {
                // hiddenState, set by the error listener, switches to this opaque failure card.
                // Nothing here closes the story or changes the page.
                if (isOpen(hiddenState)) {
                    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.72f)), contentAlignment = Alignment.Center) {
                        Column(
                            modifier = Modifier.padding(28.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(Icons.Default.Warning, contentDescription = null, tint = Palette.primaryAccent(), modifier = Modifier.size(34.dp))
                            Spacer(Modifier.height(10.dp))
                            Text("Видео не загрузилось", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                            Spacer(Modifier.height(6.dp))
                            Text(
                                "Проверьте сеть или формат файла. История не закрыта, чтобы можно было повторить позже.",
                                color = Color.White.copy(alpha = 0.68f),
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            } else if (mediaBitmap.value != null) {
                // The non-null check above guarantees this read succeeds within the same
                // composition.
                val image = mediaBitmap.value!!
                // The 120dp vertical padding keeps the image clear of the header and of the bottom
                // caption and reply area.
                Box(Modifier.fillMaxSize().padding(horizontal = 6.dp, vertical = 120.dp), contentAlignment = Alignment.Center) {
                    val bitmap = image.asImageBitmap()
                    Image(
                        bitmap = bitmap,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio((image.width.toFloat() / maxOf(image.height, 1)).coerceIn(0.45f, 2.2f))
                            .drawBehind {
                                drawRoundRect(
                                    brush = Brush.radialGradient(
                                        listOf(Color.Black.copy(alpha = 0.52f), Color.Transparent),
                                        radius = size.minDimension * 0.62f
                                    )
                                )
                            }
                            .clip(RoundedCornerShape(26.dp))
                            .border(
                                width = 2.dp,
                                brush = Brush.linearGradient(
                                    listOf(Palette.primaryAccent(), getAccentCyan(), storyAccent)
                                ),
                                shape = RoundedCornerShape(26.dp)
                            )
                    )
                }
            } else if (mediaKey.isNotEmpty() && readBoolean(mediaLoading)) {
                // Shown while the effect's load is still in flight, which is the state the
                // remember block starts in for a non-empty key.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(modifier = Modifier.size(34.dp), color = Palette.primaryAccent(), strokeWidth = 3.dp)
                }
            } else if (mediaKey.isNotEmpty() && loadingState.value) {
                // Reached only after the load finished with a null bitmap, since loadingState is
                // then set to true.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Фото не загрузилось", color = Color.White.copy(alpha = 0.72f), fontSize = 16.sp)
                }
            } else if (story.text.isEmpty() && story.linkUrl.isBlank() && story.emoji.isBlank() && mediaItem == null) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        "История недоступна",
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 16.sp
                    )
                }
            } else {
                // The gradient backdrop behind text-, emoji- or link-only stories. Their content
                // is drawn by the bottom block further down.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(
                            Brush.linearGradient(
                                listOf(
                                    Palette.surfaceAccent().copy(alpha = 0.82f),
                                    Palette.primaryAccent().copy(alpha = 0.30f),
                                    Palette.gradientEnd
                                )
                            )
                        )
                )
            }

            Row(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                    .height(4.dp),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Draws one segment per page, and still one when the list is empty. With 3 pages
                // at index 1, the segments fill as 1, the current animation value, and 0.
                repeat(maxOf(storyItems.size, 1)) { index ->
                    val progress = when {
                        index < getProgress(pageIndexState) -> 1f
                        // Only the current page's segment follows progressAnim. Earlier segments
                        // stay full and later ones stay empty.
                        index == getProgress(pageIndexState) -> progressAnim.value
                        else -> 0f
                    }
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(2.dp))
                            .background(Color.White.copy(alpha = 0.22f))
                    ) {
                        // The fill width is clamped to 0–1, so an animation value outside that
                        // range never overflows or inverts the segment.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .fillMaxWidth(progress.coerceIn(0f, 1f))
                                .background(Brush.horizontalGradient(listOf(Palette.primaryAccent(), getAccentViolet())))
                        )
                    }
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .border(
                            width = 2.5f.dp,
                            brush = Brush.sweepGradient(
                                listOf(
                                    Palette.primaryAccent(),
                                    getAccentViolet(),
                                    storyAccent,
                                    Palette.primaryAccent()
                                )
                            ),
                            shape = CircleShape
                        )
                        .padding(4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // 46 fits inside the 56dp ring after its 4dp padding on each side.
                    Avatar(story.authorName, 46)
                }
                Spacer(Modifier.width(12.dp))
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        story.authorName,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontSize = 19.sp
                    )
                    // Collects the formatted time, a one-based "page/total" counter when there are
                    // several pages, and the audience label on the viewer's own non-ALL stories.
                    // The pieces are joined with no separator between them.
                    val meta = buildList {
                        formatValue(story.timestamp).takeIf { it.isNotEmpty() }?.let(::add)
                        if (storyItems.size > 1) add("${getProgress(pageIndexState) + 1}/${storyItems.size}")
                        if (story.isMine && story.audienceMode != AudienceMode.ALL) add(story.audienceMode.label.trimEnd(*charArrayOf()))
                    }.joinToString("")
                    if (meta.isNotEmpty()) {
                        Text(meta, color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp)
                    }
                }
                // This weighted spacer pushes the add-media and close buttons to the right edge.
                Spacer(Modifier.weight(1f))
                // The add-media button appears only when the caller supplies a handler for it.
                onAddMedia?.let { add ->
                    LiosCircleButton(
                        icon = Icons.Default.AddPhotoAlternate,
                        description = "Дополнить историю",
                        onClick = add,
                        size = 50.dp
                    )
                    Spacer(Modifier.width(10.dp))
                }
                // The close button calls the same onTap used when moving past the last page.
                LiosCircleButton(
                    icon = Icons.Default.Close,
                    description = "",
                    onClick = onTap,
                    size = 50.dp,
                    tint = Color.White
                )
            }

            // Page arrows appear only when there are at least two pages.
            if (storyItems.size > 1) {
                val hasPrev = getProgress(pageIndexState) > 0
                val buttonBorder = Brush.linearGradient(
                    listOf(Palette.primaryAccent().copy(alpha = 0.7f), getAccentViolet().copy(alpha = 0.5f))
                )
                // The previous arrow is disabled on page 0, and its click repeats the check so the
                // index never goes below zero.
                IconButton(
                    onClick = {
                        if (getProgress(pageIndexState) > 0) pageIndexState.value = getProgress(pageIndexState) - 1
                    },
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 8.dp)
                        .size(50.dp)
                        .background(Color(0xFF0A1124).copy(alpha = 0.7f), CircleShape)
                        .border(1.5f.dp, buttonBorder, CircleShape),
                    enabled = hasPrev
                ) {
                    ChevronLeftIcon(pageIndexState)()
                }
                // The next arrow's click lambda reads these locals, which hold the same objects as
                // the fields.
                val storyItems2 = storyItems
                val onTap2 = onTap
                val pageIndexState2 = pageIndexState
                // The next arrow is always enabled. On the last page it calls onTap rather than
                // moving the index past storyItems.size - 1.
                IconButton(
                    onClick = {
                        if (getProgress(pageIndexState2) < storyItems2.size - 1) {
                            pageIndexState2.value = getProgress(pageIndexState2) + 1
                        } else {
                            onTap2()
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp)
                        .size(50.dp)
                        .background(Color(0xFF0A1124).copy(alpha = 0.7f), CircleShape)
                        .border(1.5f.dp, buttonBorder, CircleShape)
                ) {
                    // The chevron (ComposableSingletons lambda-3, GarrotecStoryScreens.kt:1381).
                    ComposableSingletons3.thirdLambda.invoke(androidx.compose.runtime.currentComposer, 6)
                }
            }

            // Uses the link list when it has entries. Otherwise it falls back to the single
            // linkUrl, and only if that is non-blank.
            val currentLinks = story.linkUrls
                .ifEmpty { listOfNotNull(story.linkUrl.takeIf { it.isNotBlank() }) }
            if (story.text.isNotEmpty() || currentLinks.isNotEmpty() || story.emoji.isNotBlank()) {
                // These insets lift the caption above the reply bar, reaction row and reactions
                // panel, which share the bottom edge. With both callbacks set, reactions present
                // and the panel expanded with 4 entries, the total is 64 + 58 + 56 + (4·34 + 8) =
                // 322dp.
                val replyPad = if (onReply != null) 64f else 0f
                val reactPad = (if (onQuickReact != null) 58f else 0f) +
                    (
                        if (reactionsState.value.isNotEmpty() || extraReactionsState.value.isNotEmpty())
                            56f
                        else 0f
                    )
                // The expanded panel's height is counted for at most 6 entries. With 10 entries,
                // the padding is 6·34 + 8 = 212dp.
                val expPad = if (expandedState.value) {
                    val total = reactionsState.value.size + extraReactionsState.value.size
                    (minOf(total, 6) * 34 + 8).toFloat()
                } else 0f
                val bottomInset = (replyPad + reactPad + expPad).dp

                // The bottom padding is applied after the system-bar inset, so the caption sits
                // above both the navigation bar and the overlays.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.86f))))
                        .navigationBarsPadding()
                        .padding(bottom = bottomInset)
                        .padding(horizontal = 24.dp, vertical = 40.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (story.emoji.isNotBlank()) {
                        Text(story.emoji, fontSize = 34.sp)
                        Spacer(Modifier.height(8.dp))
                    }
                    // Text containing only whitespace is skipped here, even though a non-empty
                    // text is enough to show this block.
                    if (story.text.isNotBlank()) {
                        SelectionContainer {
                            (StoryTextLine(story) as @Composable () -> Unit)()
                        }
                    }
                    // Each link is classified first. UNSAFE links are left out entirely, and the
                    // rest each become a tappable card.
                    currentLinks.forEach { url ->
                        val linkKind = LinkClassifier.classify(url)
                        // return@forEach skips only this link and moves on to the next one.
                        if (linkKind == LinkKind.UNSAFE) return@forEach
                        val isMail = linkKind == LinkKind.MAIL
                        Spacer(Modifier.height(10.dp))
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth(0.84f)
                                .clip(RoundedCornerShape(18.dp))
                                .clickable(onClick = {
                                    val target = if (isMail && !url.startsWith("mailto:")) "mailto:$url" else url
                                    runCatching {
                                        // FLAG_ACTIVITY_NEW_TASK is required when the context is
                                        // not an Activity. runCatching drops failures such as no
                                        // app being able to handle the URI.
                                        context.startActivity(
                                            Intent(Intent.ACTION_VIEW, Uri.parse(target))
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        )
                                    }
                                }),
                            shape = RoundedCornerShape(18.dp),
                            color = Palette.primaryAccent().copy(alpha = 0.14f),
                            border = BorderStroke(1.dp, Palette.primaryAccent().copy(alpha = 0.55f))
                        ) {
                            // isMail is passed so the row can show the link as a mail address or
                            // as a plain URL.
                            ContactLinkRow(isMail, url)()
                        }
                    }
                }
            }

            // The focus manager is read during composition because the send lambda runs later,
            // outside it.
            val focusManager = LocalFocusManager.current
            // The bottom bar shows when either reply or quick-react is available. Each part inside
            // checks for its own callback.
            if (onReply != null || onQuickReact != null) {
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .imePadding()
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // replyHint is passed as the row's first argument, and onQuickReact receives
                    // whatever the row emits.
                    if (onQuickReact != null) {
                        storyReactionRow(replyHint, onQuickReact, null)
                        Spacer(Modifier.height(10.dp))
                    }
                    if (onReply != null) {
                        // The reply text, sending flag and focus all live in caller-owned states,
                        // so a draft survives recomposition of this viewer.
                        storyReplyBar(
                            story.authorName,
                            getSearchQuery(replyTextState),
                            { replyTextState.value = it },
                            isPlaying(sendingState),
                            { replyFocusState.value = it },
                            {
                                // Surrounding whitespace is removed before sending. An empty
                                // result, or a send already in progress, makes the tap do nothing,
                                // which blocks double sends.
                                val text = getSearchQuery(replyTextState).trim()
                                if (text.isNotEmpty() && !isPlaying(sendingState)) {
                                    // The flag is set before onReply runs, so repeated taps are
                                    // ignored until the callback reports back.
                                    sendingState.value = true
                                    // The callback always clears the sending flag, but the typed
                                    // text is cleared only when the send succeeded, so a failed
                                    // reply can be retried.
                                    onReply(text) { sent ->
                                        sendingState.value = false
                                        if (sent) replyTextState.value = ""
                                    }
                                    // Focus is cleared right after dispatch and does not wait for
                                    // the send result.
                                    focusManager.clearFocus()
                                }
                            },
                            null
                        )
                    }
                }
            }

            // The panel is shown only when either reaction list has entries, matching the 56dp
            // inset counted for the caption above.
            if (reactionsState.value.isNotEmpty() || extraReactionsState.value.isNotEmpty()) {
                storyViewersPanel(
                    reactions = extraReactionsState.value,
                    recentReactions = reactionsState.value,
                    onReact = onReact,
                    expanded = expandedState.value,
                    onExpandedChange = { expandedState.value = !expandedState.value },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 16.dp)
                )
            }
        }
    }
}
