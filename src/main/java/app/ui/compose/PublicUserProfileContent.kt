/*
 * Renders a scrollable public profile card inside a layered Box: a dimmed cover image or muted
 * video backdrop, a gradient veil and two translucent circles sit behind a centred column of
 * header, avatar, name, handle, status pills, action buttons and optional sections. Every input is
 * a constructor property, and invoke() is the composable entry point, so callers build an instance
 * and call it like a function during composition. Profile fields decide which sections appear,
 * while isHidden and hideEncryption switch between the owner's preview and the full view.
 * isLoading and keyState are shared MutableState holders owned by the caller, and reading
 * isLoading here ties the progress bar to its changes.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.camera.usecase.ComposeUtils
import app.theme.AppColors
import app.util.AccessKeyValidator

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.UserProfile
import ui.chat.composableCast

/**
 * Holds all data and callbacks for one render; the properties are plain vals, so changing a plain
 * value such as displayName needs a new instance, while the two MutableState holders can change in
 * place.
 */
class PublicUserProfileContent(
    val primaryColor: Color,
    val secondaryColor: Color,
    val encryptionState: ProfileChatSecurity,
    val context: Context,
    val keyState: MutableState<Boolean>,
    val isLoading: MutableState<Boolean>,
    val username: String,
    val displayName: String,
    val statusLabel: String,
    val profileNumber: String,
    val linkUrl: String,
    val keyAlias: String,
    val keyHash: String,
    val onClose: () -> Unit,
    val onPrimaryAction: () -> Unit,
    val viewModel: GarrotecViewModel,
    val profile: UserProfile,
    val isHidden: Boolean,
    val hideEncryption: Boolean,
    val isOnline: Boolean
) {
    /**
     * Draws the whole card; the call must happen inside a composition because it emits UI and
     * remembers lambdas.
     */
    @Composable
    operator fun invoke() {
        // The backdrop layers below use matchParentSize, so they take the size of this Box without
        // setting it; the scrolling Column alone decides the Box's size.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The cover image has priority over the video, so when both ids are set only the cover
            // is drawn behind the content, at half opacity.
            if (profile.coverId.isNotBlank()) {
                app.ui.compose.ProfileComponents.profileCoverSurface(
                    viewModel = viewModel,
                    coverId = profile.coverId,
                    modifier = Modifier.matchParentSize().graphicsLayer(alpha = 0.5f)
                )
            } else if (profile.videoId.isNotBlank()) {
                // The backdrop video plays muted and at alpha 0.1, so it stays faint behind the
                // text.
                app.ui.compose.ProfileComponents.ProfileVideoSurface(
                    viewModel = viewModel,
                    videoId = profile.videoId,
                    modifier = Modifier.matchParentSize().graphicsLayer(alpha = 0.1f),
                    muted = true,
                    false
                )
            }
            // The gradient veil appears only when a cover or video backdrop exists, darkening the
            // lower part so white text stays readable; without a backdrop only the circles below
            // are drawn.
            if (profile.coverId.isNotBlank() || profile.videoId.isNotBlank()) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(
                            Brush.verticalGradient(
                                colorStops = *arrayOf(
                                    0.0f to AppColors.ThemeAccents.accentMint.copy(alpha = 0.18f),
                                    0.34f to Color(0xFF251338).copy(alpha = 0.42f),
                                    0.70f to AppColors.ThemeAccents.accentGrayAlt.copy(alpha = 0.88f),
                                    1.0f to AppColors.ThemeAccents.accentMint.copy(alpha = 0.99f)
                                )
                            )
                        )
                )
            }
            // Two soft circles are placed relative to the measured size; for a 400 by 800 px box,
            // the first centre lands at (360, 128) and the second at (32, 64).
            Canvas(modifier = Modifier.matchParentSize()) {
                // The larger circle near the top right uses 13% opacity of the primary colour,
                // slightly stronger than the 9% of the smaller top-left one.
                drawCircle(primaryColor.copy(alpha = 0.13f), radius = 185.dp.toPx(), center = Offset(size.width * 0.90f, size.height * 0.16f))
                drawCircle(primaryColor.copy(alpha = 0.09f), radius = 130.dp.toPx(), center = Offset(size.width * 0.08f, size.height * 0.08f))
            }
            // verticalScroll comes before padding in the chain, so the 16/14 dp padding scrolls
            // together with the content instead of staying fixed at the edges.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Header row with an optional caption on the left and the close button pushed to
                // the far right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // In preview mode the weighted caption tells the owner this is how others see
                    // the profile; it also fills the row so the close button stays on the right.
                    if (isHidden) {
                        Text(
                            text = "Так ваш профиль видят другие",
                            modifier = Modifier.weight(1f),
                            color = primaryColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        // Without the caption, this weighted spacer takes the free width, so the
                        // close button keeps its right-hand position.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                    // The close button is a 36 dp rounded square that calls onClose directly; its
                    // icon content comes from a shared lambda.
                    Surface(
                        modifier = Modifier.size(36.dp).clickable(onClick = onClose),
                        shape = RoundedCornerShape(12.dp),
                        color = Color.White.copy(alpha = 0.035f),
                        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.12f)),
                        content = composableCast(ComposeLambdas.closeIcon)
                    )
                }
                // Gap between the header and the avatar ring.
                Spacer(modifier = Modifier.height(10.dp))
                // The avatar ring clips to a circle, paints a sweep gradient, draws a faint
                // border, then pads 4 dp and clips again, so the inner media is a 124 dp circle
                // framed by the gradient.
                Box(
                    modifier = Modifier
                        .size(132.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.sweepGradient(
                                listOf(
                                    primaryColor,
                                    secondaryColor,
                                    AppColors.ThemeAccents.surfaceBlue,
                                    AppColors.ThemeAccents.getPrimaryState(),
                                    primaryColor
                                )
                            )
                        )
                        .border(1.dp, Color.White.copy(alpha = 0.22f), CircleShape)
                        .padding(4.dp)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The order of the branches sets the priority: a profile video beats avatar
                    // images, which beat the initial. This is unlike the backdrop, where the cover
                    // wins.
                    when {
                        // The avatar video fills the inner circle and plays muted.
                        profile.videoId.isNotBlank() -> {
                            app.ui.compose.ProfileComponents.ProfileVideoSurface(
                                viewModel = viewModel,
                                videoId = profile.videoId,
                                modifier = Modifier.fillMaxSize(),
                                muted = true,
                                false
                            )
                        }
                        // Only the first avatar id is shown here; further ids appear in the
                        // gallery further down.
                        profile.avatarIds.isNotEmpty() -> {
                            // The fallback text is the initial of the display name, or "?" when
                            // the name is empty, for when the media cannot be shown.
                            app.ui.compose.ProfileComponents.mediaAvatarCircle(
                                viewModel = viewModel,
                                mediaId = profile.avatarIds.first(),
                                fallbackText = displayName.firstOrNull()?.let { Layouts.ComposeHelpers.initialOf(it) } ?: "?",
                                modifier = Modifier.fillMaxSize(),
                                textSize = 34.sp
                            )
                        }
                        else -> {
                            // With no video or avatar, a large initial is drawn; an empty
                            // displayName yields "?".
                            Text(
                                text = displayName.firstOrNull()?.let { Layouts.ComposeHelpers.initialOf(it) } ?: "?",
                                color = Color.White,
                                fontSize = 40.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                // The name row places a verification mark after the display name.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = displayName,
                        color = Color.White,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Black
                    )
                    // The first matching branch wins: a valid key in statusLabel shows the
                    // official tick, and the reserved-name check runs only when that fails; if
                    // neither matches, no mark is drawn.
                    when {
                        AccessKeyValidator.isValidKey(statusLabel) -> {
                            Spacer(modifier = Modifier.width(6.dp))
                            OfficialTick(size = 18.dp)
                        }

                        // A reserved name without a valid key gets a different tick, so copies of
                        // protected names are marked apart from official ones.
                        AccessKeyValidator.isReservedName(displayName, statusLabel) -> {
                            Spacer(modifier = Modifier.width(6.dp))
                            impostorTick(size = 18.dp)
                        }
                    }
                }
                // The handle is normalised to one leading "@": both "bob" and "@bob" render as
                // "@bob"; a blank username hides the line.
                if (username.isNotBlank()) {
                    Text(
                        text = ComposeUtils.concatStrings("@", username.removePrefix("@")),
                        color = primaryColor,
                        fontSize = 13.sp
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The presence pill is always shown as selected, with lime for online and
                    // lilac for offline.
                    app.ui.compose.ProfileComponents.profilePill(
                        label = if (isOnline) "В сети" else "Не в сети",
                        color = if (isOnline) AppColors.ThemeAccents.accentLime else AppColors.ThemeAccents.accentLilac,
                        selected = true
                    )
                    // The number pill is added only when profileNumber has text and is prefixed
                    // with "№ ".
                    if (profileNumber.isNotBlank()) {
                        app.ui.compose.ProfileComponents.profilePill(
                            label = ComposeUtils.concatStrings("№ ", profileNumber),
                            color = AppColors.ThemeAccents.getPrimaryState()
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // Preview mode hides the action buttons, since the owner has no need to message or
                // share from this view.
                if (!isHidden) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The lambda is remembered against both callbacks so it is rebuilt only
                        // when one of them changes; onPrimaryAction runs before onClose, so the
                        // action starts before the card is dismissed.
                        val onPrimaryClick = remember(onPrimaryAction, onClose) { { onPrimaryAction(); onClose() } }
                        // The container is transparent and the padding zero, so the custom
                        // gradient content fills the whole 50 dp button.
                        Button(
                            onClick = onPrimaryClick,
                            modifier = Modifier
                                .weight(1f)
                                .height(50.dp),
                            shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                            contentPadding = PaddingValues(0.dp),
                            content = { MessageButtonContent(primaryColor, secondaryColor)(this) }
                        )
                        // Sharing hands linkUrl to the share helper with the current context; it
                        // is remembered against both, so a new link gives a new lambda.
                        val onClick = remember(linkUrl, context) { { Sessions.shareText(context, linkUrl) } }
                        OutlinedButton(
                            onClick = onClick,
                            modifier = Modifier
                                .weight(1f)
                                .height(50.dp),
                            shape = RoundedCornerShape(16.dp),
                            border = BorderStroke(
                                1.dp,
                                AppColors.ThemeAccents.surfaceBlue.copy(alpha = 0.7f)
                            ),
                            contentPadding = PaddingValues(horizontal = 8.dp),
                            content = StyledShareButtonContent
                        )
                    }
                }
                // The about card appears when there is either about text or a birth date, and the
                // flags are passed on so the card draws only the parts that exist.
                val hasAbout = profile.about.isNotBlank()
                val hasBirthDate = profile.birthDate.isNotBlank()
                if (hasAbout || hasBirthDate) {
                    Spacer(modifier = Modifier.height(14.dp))
                    app.ui.compose.ProfileComponents.profileSectionCard(
                        title = "О себе",
                        color = primaryColor,
                        content = ProfileSectionContent(hasAbout, profile, hasBirthDate)
                    )
                }
                // The gallery appears only with more than one avatar, because a single one is
                // already shown in the ring; it is read-only, with remembered no-op callbacks.
                if (profile.avatarIds.size > 1) {
                    Spacer(modifier = Modifier.height(14.dp))
                    app.ui.compose.ProfileComponents.avatarGallery(
                        viewModel = viewModel,
                        title = "Фотографии профиля",
                        mediaIds = profile.avatarIds,
                        editable = false,
                        pickerMode = false,
                        onOpen = remember { {} },
                        onChange = remember { { _: List<String> -> } }
                    )
                }
                // The encryption card can be hidden by the caller; when shown, it is gold if the
                // encryption state needs attention and lime otherwise.
                if (!hideEncryption) {
                    Spacer(modifier = Modifier.height(14.dp))
                    val securityColor =
                        if (encryptionState.needsAttention) AppColors.ThemeAccents.accentGold else AppColors.ThemeAccents.accentLime
                    // The card receives the shared keyState holder, so changes made inside it
                    // reach the caller's state.
                    app.ui.compose.ProfileComponents.profileSectionCard(
                        title = "Шифрование",
                        color = securityColor,
                        content = composableCast(ProfileSectionCard(encryptionState, securityColor.value.toLong(), keyState as MutableState<Any?>, keyAlias, keyHash))
                    )
                }
                // The progress bar follows isLoading.value, because reading the state here
                // recomposes this content when it changes.
                if (isLoading.value) {
                    Spacer(modifier = Modifier.height(12.dp))
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        color = AppColors.ThemeAccents.getPrimaryState(),
                        trackColor = AppColors.ThemeAccents.accentMint
                    )
                }
                // A small bottom gap keeps the last section off the edge when scrolled to the end.
                Spacer(modifier = Modifier.height(4.dp))
            }
        }
    }

}
