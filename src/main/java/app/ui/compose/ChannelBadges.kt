/*
 * Renders the badge strip of a channel row inside a flow row: a subscriber count, an
 * encryption-state badge, an optional role badge and an optional trust-status badge, emitted
 * through CatalogMeasureGroup in that order. The four constructor values are its only inputs. The
 * encryption state comes from the channel's e2ee flags plus readOnly. The role and trust badges
 * both depend on ChannelOwnership.canManage for the viewer's public key.
 */
package app.ui.compose

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockClock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.garrotec.payment.AccessStatus
import app.garrotec.payment.TrustLookup
import app.theme.AppColors
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

class ChannelBadges(
    val channel: Channel,
    val readOnly: Boolean,
    val viewModel: GarrotecViewModel,
    val lookup: TrustLookup,
) : Function3<FlowRowScope, Composer, Int, Unit> {
    override fun invoke(
        scope: FlowRowScope,
        composer: Composer,
        intArg: Int,
    ) {
        // When the flags in intArg report no changed input and the composer allows skipping, the
        // previously emitted badges are reused and nothing below runs, tracing included.
        if ((intArg and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing starts only while a trace is running, and the matching check at the end of
            // this branch closes it.
            if (isTraceInProgress()) {
                traceEventStart(
                    445982780,
                    intArg,
                    -1,
                    "su.garrotec.ui.screens.ChannelListRow.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:692)",
                )
            }
            // The visible text is the formatted count, while the accessibility description comes
            // from ChatFormatter.pluralize given the same count and three Russian word forms.
            CatalogMeasureGroup(
                icon = Icons.Default.People,
                text = formatCount(channel.subsCount),
                color = AppColors.ThemeAccents.surfaceBlue,
                contentDescription = ChatFormatter.pluralize(
                    channel.subsCount,
                    "подписчик",
                    "подписчика",
                    "подписчиков",
                ),
                composer = composer,
                0,
                0,
            )
            val e2eeEnabled = channel.e2eeEnabled
            val e2eeKeyAvailable = channel.e2eeKeyAvailable
            // With encryption off, a read-only channel is OPEN and any other is UNENCRYPTED. With
            // encryption on, readOnly is ignored and the key flag picks the state; for example,
            // enabled with no key gives KEY_MISSING.
            val state = if (!e2eeEnabled && readOnly) {
                ChannelEncryptionState.OPEN
            } else if (!e2eeEnabled) {
                ChannelEncryptionState.UNENCRYPTED
            } else if (e2eeKeyAvailable) {
                ChannelEncryptionState.ENCRYPTED
            } else {
                ChannelEncryptionState.KEY_MISSING
            }
            // Icon and tint follow the state's declaration order
            val stateIcon = when (state.ordinal) {
                0 -> Icons.Default.Lock
                1 -> Icons.Default.LockClock
                2 -> Icons.Default.LockOpen
                3 -> Icons.Default.Public
                else -> throw NoWhenBranchMatchedException()
            }
            // Ordinal 0 gets the locked tint, ordinal 3 the blue accent, and ordinals 1 and 2
            // share orange. Both whens match ordinals rather than constants, so reordering the
            // enum changes the badges, and a fifth constant would throw in the icon lookup.
            val stateTint = when (state.ordinal) {
                0 -> ChannelColors.lockedTint
                3 -> AppColors.ThemeAccents.surfaceBlue
                else -> AppColors.ThemeAccents.accentOrange
            }
            CatalogMeasureGroup(
                icon = stateIcon,
                text = state.label,
                color = stateTint,
                contentDescription = state.hint,
                composer = composer,
                0,
                0,
            )
            // The replace group keeps the slot layout stable whether or not the role badge is
            // present.
            composer.startReplaceGroup(2094682765)
            if (!(!ChannelOwnership.canManage(viewModel.publicKey, channel))) {
                // Shown only when the viewer can manage the channel; a blank role label falls back
                // to the word for owner.
                CatalogMeasureGroup(
                    icon = Icons.Default.WorkspacePremium,
                    text = RoleFormatter.roleLabel(channel.role).ifBlank { "владелец" },
                    color = AppColors.ThemeAccents.accentOrange,
                    contentDescription = null,
                    composer = composer,
                    0,
                    8,
                )
            }
            composer.endReplaceGroup()
            // The trust badge needs a style for the status, a view that is not read-only, and
            // either a viewer who cannot manage the channel or a status other than NONE. So a
            // manager whose status is NONE sees no trust badge.
            TrustMarkUi.statusStyle(lookup.status)?.takeIf {
                !readOnly && (
                    !ChannelOwnership.canManage(viewModel.publicKey, channel) ||
                        lookup.status != AccessStatus.NONE
                    )
            }?.let { style ->
                CatalogMeasureGroup(
                    icon = style.icon,
                    text = style.shortLabel,
                    color = style.tint,
                    contentDescription = null,
                    composer = composer,
                    0,
                    8,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
