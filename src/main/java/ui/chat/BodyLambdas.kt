package ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import app.ui.compose.emit

/**
 * Body of the peer activity pill that the chat header animates between kinds
 * (ChatLambdas2.bodyLambda, the AnimatedContent content): draws [ActivityRowContent] for the kind.
 */
object BodyLambdas : (AnimatedContentScope, ActivityKind, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedContentScope, kind: ActivityKind, composer: Composer, changed: Int) {
        composer.emit { ActivityRowContent(scope, kind) }
    }
}
