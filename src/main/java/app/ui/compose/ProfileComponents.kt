package app.ui.compose

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Add
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.theme.ThemeAccents
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.UserProfile
import su.garrotec.viewmodel.ProfileVideoLoader

/**
 * The pieces the profile screens share: the avatar circle, the profile video, pills, info rows,
 * section cards and media slots, in the app's dark theme.
 */
object ProfileComponents {

    /**
     * The height of a profile card row in dp; the screens' lambdas read it before they draw.
     */
    @JvmField
    val CardHeight: Float = 56f

    /**
     * The accent of a profile metric that has nothing set yet.
     */
    val accentColor: Color get() = ThemeAccents.accentGray

    /**
     * The accent of the cover metric once a cover is set.
     */
    val accentColor2: Color get() = ThemeAccents.accentGold

    /**
     * Opens the link in the browser; a device with nothing to open it leaves it unopened.
     */
    @JvmStatic
    fun openLink(context: Context, url: String) {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * The avatar [mediaId] in a circle, cropped to fill it; while it loads, when there is none or
     * when it can't be loaded, the fallback text (the first letter of the name) is shown over the
     * accent gradient.
     */
    @JvmStatic
    @Composable
    @JvmName("mediaAvatarCircle")
    fun mediaAvatarCircle(
        viewModel: GarrotecViewModel,
        mediaId: String,
        fallbackText: String,
        modifier: Modifier,
        textSize: TextUnit
    ) {
        val bitmap by produceState<Bitmap?>(null, mediaId) { AvatarBitmapLoader(mediaId, viewModel) }
        Box(
            modifier = modifier.clip(CircleShape).background(Brush.linearGradient(listOf(AccentColor, sparkleColorTwo))),
            contentAlignment = Alignment.Center
        ) {
            val image = bitmap
            if (image != null) {
                Image(
                    bitmap = image.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Text(fallbackText, color = Color.White, fontSize = textSize, fontWeight = FontWeight.Bold)
            }
        }
    }

    /**
     * The profile cover [coverId] (an id or URL), cropped to fill [modifier]; nothing is drawn
     * while it loads or when it can't be loaded.
     */
    @JvmStatic
    @Composable
    fun profileCoverSurface(viewModel: GarrotecViewModel, coverId: String, modifier: Modifier) {
        val bitmap by produceState<Bitmap?>(null, coverId) { ProfileCoverLoader(coverId, viewModel) }
        val image = bitmap
        if (image == null) {
            Box(modifier)
        } else {
            Image(
                bitmap = image.asImageBitmap(),
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.Crop
            )
        }
    }

    /**
     * The profile video [videoId], looped and cropped to fill; nothing is drawn until the video is
     * on the device. Playback starts at [startPositionMs]; the player is released when the
     * surface leaves the screen or the video changes.
     */
    @JvmStatic
    @Composable
    @androidx.compose.runtime.NonRestartableComposable
    fun ProfileVideoSurface(
        viewModel: GarrotecViewModel,
        videoId: String,
        modifier: Modifier,
        muted: Boolean = false,
        showControls: Boolean = false,
        startPositionMs: Long = 0L
    ) = androidx.compose.runtime.currentComposer.restartable(
        1311093425,
        MediaContent(viewModel, videoId, modifier, muted, showControls, startPositionMs, 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit,
    ) {
        val context = LocalContext.current
        val uriState = produceState("", videoId) { PrepareProfileVideo(videoId, viewModel) }
        val uri by uriState
        // The poster: the one kept for this video, else a frame of the downloaded video.
        val poster by produceState<Bitmap?>(null, videoId, uri) { ProfilePosterLoader2(viewModel, videoId, uriState, context).load(this) }
        if (uri.isBlank()) {
            Box(modifier) { poster?.let { Image(it.asImageBitmap(), null, Modifier.matchParentSize(), contentScale = ContentScale.Crop) } }
            return@restartable
        }
        val player = remember(uri) {
            ExoPlayer.Builder(context).build().apply {
                // A muted surface loads the video with its sound track off (PlayerMediaLoader).
                if (muted) PlayerMediaLoader(this, uri, true).load() else setMediaItem(MediaItem.fromUri(uri))
                repeatMode = Player.REPEAT_MODE_ONE
                if (startPositionMs > 0L) seekTo(startPositionMs)
                if (!muted) {
                    playWhenReady = true
                    prepare()
                }
            }
        }
        SideEffect { player.volume = if (muted) 0f else 1f }
        DisposableEffect(player) {
            onDispose { player.release() }
        }
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    this.player = player
                }
            },
            update = { view ->
                view.useController = showControls
                view.player = player
            },
            modifier = modifier
        )
    }

    /**
     * The profile video slot of the profile editor: the looped video [videoId] (muted) or a hint
     * when there is none, a spinner while the view model uploads or removes it, and the actions
     * «Выбрать видео» ([onPick]) and «Удалить» ([onRemove], only with a video). [enabled] false
     * dims the slot and turns the actions off.
     */
    @JvmStatic
    @Composable
    fun ProfileVideoManager(viewModel: GarrotecViewModel, videoId: String, enabled: Boolean, onPick: () -> Unit, onRemove: () -> Unit) =
        // Recomposed alone (the upload flag moves), the slot runs again with the same arguments (ProfileVideoManagerUpdate, variant 0).
        androidx.compose.runtime.currentComposer.restartable(-1277309154, ProfileVideoManagerUpdate(viewModel, videoId, enabled, onPick, onRemove, 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        val busy = viewModel.profileVideoLoading
        Column(modifier = Modifier.fillMaxWidth()) {
            mediaSlotFrame(
                enabled,
                ThemeAccents.accent,
                Icons.Default.Videocam,
                "Видео профиля",
                if (videoId.isBlank()) "Не выбрано" else "Показывается вместо обложки"
            ) {
                if (videoId.isNotBlank()) {
                    // The looped video under its badge comes from ProfileVideoFrame.
                    ProfileVideoFrame(viewModel, videoId)(this)
                } else {
                    Text("Нет видео", modifier = Modifier.align(Alignment.Center), color = ThemeAccents.textMuted, fontSize = 12.sp)
                }
                if (busy) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center).size(28.dp), color = ThemeAccents.accent, strokeWidth = 2.dp)
            }
            mediaManagerActions("Выбрать видео", enabled && !busy, videoId.isNotBlank(), onPick, onRemove)
        }
    }

    /**
     * The profile cover slot of the profile editor: the cover [coverId] or a hint when there is
     * none, a spinner while the view model uploads or removes it, and the actions
     * «Выбрать обложку» ([onPick]) and «Удалить» ([onRemove], only with a cover). [enabled] false
     * dims the slot and turns the actions off.
     */
    @JvmStatic
    @Composable
    fun profileCoverManager(viewModel: GarrotecViewModel, coverId: String, enabled: Boolean, onPick: () -> Unit, onRemove: () -> Unit) =
        // Recomposed alone, the slot runs again with the same arguments (ProfileVideoManagerUpdate, variant 1).
        androidx.compose.runtime.currentComposer.restartable(1650238731, ProfileVideoManagerUpdate(viewModel, coverId, enabled, onPick, onRemove, 0, 1) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        val busy = viewModel.profileCoverLoading
        Column(modifier = Modifier.fillMaxWidth()) {
            mediaSlotFrame(
                enabled,
                ThemeAccents.accent,
                Icons.Default.Photo,
                "Обложка профиля",
                if (coverId.isBlank()) "Не выбрана" else "Фон над аватаром"
            ) {
                if (coverId.isNotBlank()) {
                    // The cover under its shade and badge comes from MediaSlotFrameContent.
                    MediaSlotFrameContent(viewModel, coverId)
                } else {
                    Text("Нет обложки", modifier = Modifier.align(Alignment.Center), color = ThemeAccents.textMuted, fontSize = 12.sp)
                }
                if (busy) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center).size(28.dp), color = ThemeAccents.accent, strokeWidth = 2.dp)
            }
            mediaManagerActions("Выбрать обложку", enabled && !busy, coverId.isNotBlank(), onPick, onRemove)
        }
    }

    /** The pick and remove buttons under a profile media slot; remove shows only when [hasMedia]. */
    @Composable
    private fun mediaManagerActions(pickLabel: String, enabled: Boolean, hasMedia: Boolean, onPick: () -> Unit, onRemove: () -> Unit) {
        Row(modifier = Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onPick, enabled = enabled) {
                Text(pickLabel, color = ThemeAccents.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            if (hasMedia) {
                TextButton(onClick = onRemove, enabled = enabled) {
                    Text("Удалить", color = ThemeAccents.textMuted, fontSize = 13.sp)
                }
            }
        }
    }

    /**
     * A rounded label in the colour: a faint fill, a border, bold text; a selected pill is a
     * little stronger.
     */
    @JvmStatic
    @Composable
    @JvmName("Pill")
    fun Pill(text: String, color: Color, selected: Boolean = false) {
        val shape = RoundedCornerShape(20.dp)
        Text(
            text = text,
            modifier = Modifier
                .clip(shape)
                .background(color.copy(alpha = if (selected) 0.16f else 0.1f))
                .border(1.dp, color.copy(alpha = if (selected) 0.8f else 0.5f), shape)
                .padding(horizontal = 12.dp, vertical = 5.dp),
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }

    @JvmStatic
    @Composable
    @JvmName("profilePill")
    fun profilePill(label: String, color: Color, selected: Boolean = false) {
        val shape = RoundedCornerShape(20.dp)
        Box(Modifier.clip(shape).background(color.copy(alpha = 0.1f)).border(1.dp, color.copy(alpha = 0.5f), shape)) {
            // The dot (for [selected]) and the label come from ProfilePill.
            ProfilePill(color, label, selected)()
        }
    }

    /**
     * A row of an icon in the tint, a small muted label and the value under it; codes are shown
     * in a monospace font.
     */
    @JvmStatic
    @Composable
    @JvmName("InfoRow")
    fun InfoRow(icon: ImageVector, label: String, value: String, tint: Color, monospace: Boolean = false) = currentComposer.restartable(-1911838514, IconSlotLambda(icon, label, value, tint.value.toLong(), monospace, 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(label, color = ThemeAccents.textMuted, fontSize = 11.sp)
                Text(
                    value,
                    color = ThemeAccents.textPrimary,
                    fontSize = 14.sp,
                    fontFamily = if (monospace) FontFamily.Monospace else FontFamily.Default
                )
            }
        }
    }

    /**
     * [InfoRow] for the compiled content lambdas that pass their composer along; [tint] is a Color
     * or a packed Color Long, and bit 4 of [default] leaves [monospace] at its default (false).
     */
    @JvmStatic
    @JvmName("InfoRowWith")
    fun InfoRow(icon: ImageVector, label: String, value: String, tint: Any, monospace: Boolean, composer: androidx.compose.runtime.Composer, changed: Int, default: Int) {
        val color = when (tint) {
            is Color -> tint
            is Long -> Color(tint.toULong())
            else -> Color.Unspecified
        }
        val mono = if (default and 16 != 0) false else monospace
        composer.call { InfoRow(icon, label, value, color, mono) }
    }

    @JvmStatic
    @Composable
    @JvmName("PublicProfileInfoRow")
    fun PublicProfileInfoRow(icon: ImageVector, label: String, value: String, tint: Color, monospace: Boolean = false) {
        InfoRow(icon, label, value, tint, monospace)
    }

    /**
     * The public profile of the user [publicKey], as a dialog over the screen: the profile is read
     * from the view model's cache and loaded again from the server; until it arrives [name] stands
     * for it. [status] (their last-seen line, may be blank) shows under the name, [isContact] adds
     * the contact mark. «Написать» ([onOpenChat]) is offered when [canWrite]; closing calls
     * [onDismiss]. (The parameter meanings are read from the shape of its restart lambda,
     * ScreenActionContent.)
     */
    @JvmStatic
    @Composable
    @NonRestartableComposable
    fun showPublicProfile(
        viewModel: GarrotecViewModel,
        publicKey: String,
        name: String,
        isContact: Boolean,
        status: String,
        onDismiss: () -> Unit,
        onOpenChat: () -> Unit,
        canWrite: Boolean = true,
    ) = currentComposer.restartable(-1489412733, ScreenActionContent(viewModel, publicKey, name, isContact, status, onDismiss, onOpenChat, canWrite, 0, 0) as (Composer, Int) -> Unit) {
        val context = androidx.compose.ui.platform.LocalContext.current
        val loading = remember(publicKey) { mutableStateOf(true) }
        val verifying = remember(publicKey) { mutableStateOf(false) }
        // The loader (userProfileCoroutine) raises loading, asks the view model and puts the answer in details.
        val details = remember(publicKey) { mutableStateOf<Any?>(viewModel.cachedUserProfile(publicKey)) }
        LaunchedEffect(publicKey) { userProfileCoroutine(viewModel, publicKey, loading, details) }
        val profile = details.value as UserProfile? ?: viewModel.cachedUserProfile(publicKey) ?: UserProfile(publicKey = publicKey)
        val friend = viewModel.friends.firstOrNull { it.publicKey == publicKey }
        val cryptoKey = viewModel.friendCryptoKeys[publicKey].orEmpty()
        // The encryption card (ProfileSectionCard): a peer whose key is known can be compared in person.
        val security = if (cryptoKey.isNotBlank()) {
            ProfileChatSecurity("Сквозное шифрование", "Сообщения шифруются на устройствах; сверьте ключ с собеседником лично", false, true)
        } else {
            ProfileChatSecurity("Ключ шифрования ещё не получен", "Переписка станет защищённой, когда собеседник выйдет на связь", true, false)
        }
        if (verifying.value) {
            PeerKeyVerificationDialog(viewModel, publicKey, profile.displayName(name.ifBlank { publicKey.take(12) }), viewModel.username, { verifying.value = false }, { verifying.value = false })
        }
        // The dialog (PublicUserProfileDialog): its surface over PublicUserProfileContent (the surface's
        // parameters in the content's order: username, public key, name, public number, cipher code, shared link,
        // account code, ..., not my own preview, encryption shown, online).
        androidx.compose.ui.window.Dialog(onDismiss, androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)) {
            PublicUserProfileSurface(
                profile.username, publicKey, profile.displayName(name.ifBlank { publicKey.take(12) }), profile.publicId,
                friend?.fingerprint.orEmpty(), publicKey, app.attachment.CryptoManager.fingerprintDigits(publicKey),
                viewModel, context, profile, false, false, friend?.isOnline == true, loading, verifying,
                AccentColor, ThemeAccents.surfaceBlue, security, onDismiss, if (canWrite) onOpenChat else ({}),
            )
        }
    }

    /**
     * A card with the title in the colour over its content.
     */
    @JvmStatic
    @Composable
    @JvmName("profileSectionCard")
    fun profileSectionCard(title: String, color: Color, content: @Composable ColumnScope.() -> Unit) {
        val shape = RoundedCornerShape(18.dp)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(ThemeAccents.card)
                .border(1.dp, color.copy(alpha = 0.35f), shape)
        ) {
            // The title over the content comes from ProfileSectionCardContent.
            ProfileSectionCardContent(title, color, content)()
        }
    }

    /**
     * A profile media slot (photos, video, cover): the icon, title and subtitle over a 16:9 frame
     * that holds the media; a disabled slot is dimmed.
     */
    @JvmStatic
    @Composable
    @JvmName("mediaSlotFrame")
    fun mediaSlotFrame(
        enabled: Boolean,
        color: Color,
        icon: ImageVector,
        title: String,
        subtitle: String,
        content: @Composable BoxScope.() -> Unit
    ) {
        Column(modifier = Modifier.fillMaxWidth().alpha(if (enabled) 1f else 0.5f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(title, color = ThemeAccents.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(subtitle, color = ThemeAccents.textMuted, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            Spacer(Modifier.height(8.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .clip(RoundedCornerShape(14.dp))
                    .background(ThemeAccents.surfaceHigh),
                content = content
            )
        }
    }

    /**
     * The remove button over a picture slot of my profile: a round cross, filled while [selected];
     * only on my own profile ([mine]) is it shown. A tap runs [onDelete]; [label] names the slot.
     */
    @JvmStatic
    @Composable
    fun deleteMediaSlot(mine: Boolean, selected: Boolean, label: String, onDelete: () -> Unit) {
        if (!mine) return
        androidx.compose.material3.IconButton(
            onDelete,
            Modifier.size(28.dp).clip(CircleShape)
                .background(if (selected) AppTheme.Palette.accentRose else Color.Black.copy(alpha = 0.55f)),
            content = androidx.compose.runtime.internal.rememberComposableLambda(1142708529, true, DeleteIconWithLabel(label)) as @Composable () -> Unit,
        )
    }

    /**
     * The dialog that edits my profile: first and last name, about, birth date and username;
     * «Сохранить» hands them to [onSave] in that order, while [saving] the fields are locked.
     * [title] heads the dialog and [error] (when not blank) shows the last failure. (The meaning
     * of the two strings is read from their position: guessed.)
     */
    @JvmStatic
    @Composable
    fun profileEditDialog(
        profile: su.garrotec.viewmodel.UserProfile,
        saving: Boolean,
        title: String,
        error: String,
        onDismiss: () -> Unit,
        onSave: (String, String, String, String, String) -> Unit,
    ) {
        val first = androidx.compose.runtime.remember(profile) { androidx.compose.runtime.mutableStateOf(profile.firstName) }
        val last = androidx.compose.runtime.remember(profile) { androidx.compose.runtime.mutableStateOf(profile.lastName) }
        val about = androidx.compose.runtime.remember(profile) { androidx.compose.runtime.mutableStateOf(profile.about) }
        val birth = androidx.compose.runtime.remember(profile) { androidx.compose.runtime.mutableStateOf(profile.birthDate) }
        val username = androidx.compose.runtime.remember(profile) { androidx.compose.runtime.mutableStateOf(profile.username) }
        androidx.compose.material3.AlertDialog(
            onDismissRequest = { if (!saving) onDismiss() },
            title = { Text(title.ifBlank { "Редактировать профиль" }) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf(first to "Имя", last to "Фамилия", username to "Имя пользователя", about to "О себе", birth to "Дата рождения")
                        .forEach { (state, label) ->
                            androidx.compose.material3.OutlinedTextField(
                                state.value, { state.value = it }, enabled = !saving,
                                label = { Text(label) }, singleLine = state !== about,
                            )
                        }
                    if (error.isNotBlank()) Text(error, color = AppTheme.Palette.accentRose, fontSize = 13.sp)
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { onSave(first.value.trim(), last.value.trim(), about.value.trim(), birth.value.trim(), username.value.trim()) },
                    enabled = !saving,
                ) { if (saving) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp) else Text("Сохранить") }
            },
            dismissButton = { TextButton(onClick = onDismiss, enabled = !saving) { Text("Отмена") } },
        )
    }

    /**
     * The tick beside the name of an official account.
     */
    @JvmStatic
    @Composable
    fun officialAccountMark() {
        Icon(
            Icons.Filled.Verified,
            contentDescription = "Официальный аккаунт",
            tint = ThemeAccents.getPrimaryState(),
            modifier = Modifier.size(16.dp)
        )
    }

    /** [officialAccountMark] for the compiled content lambdas that pass their composer along. */
    @JvmStatic
    @JvmName("officialAccountMarkWith")
    fun officialAccountMark(composer: androidx.compose.runtime.Composer, changed: Int) =
        composer.call { officialAccountMark() }


    /**
     * A card with [title] and a row of the photos [photos] (avatar ids), scrollable sideways. When
     * [isAdmin] (the photos may be edited) a tile before the photos adds one ([onAdd] opens the
     * picker; while [loading] it ignores taps) and each photo carries a small cross that
     * passes its id to [onRemove], which removes it.
     */
    @JvmStatic
    @Composable
    fun avatarGallery(
        vm: GarrotecViewModel,
        title: String,
        photos: List<String?>,
        loading: Boolean,
        isAdmin: Boolean,
        onAdd: () -> Unit,
        onRemove: (String) -> Unit
    ) {
        val ids = photos.filterNotNull().filter { it.isNotBlank() }
        val accent = ThemeAccents.getPrimaryState()
        profileSectionCard(title, accent) {
            // The add tile first (while fewer than 20), then the photos with their crosses:
            // LazyListBuilder (AvatarItemContent, PhotoGridItem).
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
                content = remember(ids, isAdmin, loading, onAdd, vm, onRemove) { LazyListBuilder(isAdmin, ids, loading, onAdd, vm, onRemove) },
            )
            if (!isAdmin && ids.isEmpty()) Text("Фотографий нет", color = ThemeAccents.textMuted, fontSize = 13.sp)
        }
    }

    /**
     * The gallery as a profile screen shows it: [editable] or [pickerMode] shows the add tile
     * ([onOpen] opens the picker); removing a photo hands [onChange] the list without it.
     */
    @JvmStatic
    @Composable
    @JvmName("profileAvatarGallery")
    fun avatarGallery(
        viewModel: GarrotecViewModel,
        title: String,
        mediaIds: List<String>,
        editable: Boolean,
        pickerMode: Boolean,
        onOpen: () -> Unit,
        onChange: (List<String>) -> Unit
    ) {
        avatarGallery(
            vm = viewModel, title = title, photos = mediaIds, loading = false, isAdmin = editable || pickerMode,
            onAdd = onOpen, onRemove = { id: String -> onChange(mediaIds - id) }
        )
    }

    /**
     * [avatarGallery] for the restart lambdas that pass their composer along (ScreenContent): the
     * gallery [title] over the photos [photos], [loading] while one uploads, [editable] to add
     * ([onAdd]) and remove ([onRemove], given the photo's id) photos. (The order of the two flags
     * follows the gallery's other callers: guessed.)
     */
    @JvmStatic
    fun ProfileList(
        viewModel: GarrotecViewModel,
        title: String,
        photos: List<String?>,
        loading: Boolean,
        editable: Boolean,
        onAdd: () -> Unit,
        onRemove: (String) -> Unit,
        composer: androidx.compose.runtime.Composer,
        changed: Int
    ) = composer.call { avatarGallery(viewModel, title, photos, loading, editable, onAdd, onRemove) }

    /** The settings screen (SettingsScreen): the user's invites, the blocked list, and back. */
    @JvmStatic
    @Composable
    fun SettingsContent(viewModel: GarrotecViewModel, onOpenInvites: () -> Unit, onOpenBlocked: () -> Unit, onBack: () -> Unit) {
        SettingsScreen(viewModel, onOpenInvites, onOpenBlocked, onBack)
    }
}

/** Chat-panel text helpers. */
object ChatPanel {
    /**
     * The public ID shown like a phone number: its digits in groups of three, e.g. "1234567"
     * gives "123 456 7"; an ID without digits gives "".
     */
    @JvmStatic
    fun formatPhoneNumber(publicId: String): String =
        publicId.filter { it.isDigit() }.chunked(3).joinToString(" ")
}

/** Accent of the chat list's pills and badges: the theme's primary accent. */
val AccentColor: Color get() = app.theme.ThemeAccents.getPrimaryState()

/** Dot that marks someone as online. */
val OnlineColor: Color get() = app.theme.ThemeAccents.accentGreen
