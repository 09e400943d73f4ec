/*
 * Checks that a comment author whose avatar is known shows no letter, while one without an avatar
 * shows the first letter of the name. The model is primed before any content is set: first the
 * author's avatar ids, then a bitmap in the disk cache under that id's hash key.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: a comment's author avatar is the one AuthorAvatarProducer finds for the author; without one, the name's first letter. */
@RunWith(RobolectricTestRunner::class)
class CommentAuthorAvatarTest : SignedInScreenTest() {
    @Test
    fun theAuthorsKeptAvatarReplacesTheLetter() {
        val vm = SignedInModel.signedIn(store)
        // The owner key is built from the kind "user" and Bob's public key, and it maps to the
        // single id "av-bob"; Eve gets no ids, so she is the fallback case.
        vm.rememberAvatarIds(vm.avatarOwnerKey("user", "pk-bob"), listOf("av-bob"))
        // A 4×4 bitmap is stored under hashKey("av-bob"). The `!!` makes the test fail at once if
        // hashKey returns null, rather than caching nothing.
        vm.avatarDiskCache.lruCache.put(vm.avatarDiskCache.hashKey("av-bob")!!, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        compose.setContent {
            androidx.compose.foundation.layout.Column {
                // Both rows get the same colour, palette and 36.dp size, so only the author key
                // decides whether an avatar or a letter is shown.
                commentAvatar(vm, ChannelComment("c1", "Боб", "hi", authorPk = "pk-bob"), Color.Red, AppTheme.ChannelPalette(), 36.dp)
                commentAvatar(vm, ChannelComment("c2", "Ева", "hi", authorPk = "pk-eve"), Color.Red, AppTheme.ChannelPalette(), 36.dp)
            }
        }
        compose.waitForIdle()
        // "Б" is the first letter of "Боб". Its absence shows that the kept bitmap took the
        // letter's place.
        compose.onNodeWithText("Б").assertDoesNotExist()
        compose.onNodeWithText("Е").assertExists()
    }
}
