/*
 * Exercises in-chat search on a view model that is not signed in, with messages added straight to
 * its list and no server involved. Opening search, searching, choosing a match and closing search
 * are called in that order, and closing search empties the results.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GarrotecViewModelTest {
    // Built as viewModel<GarrotecViewModel>() builds it: the Application-taking constructor.
    private fun newModel(): GarrotecViewModel {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val factory = ViewModelProvider.AndroidViewModelFactory(app)
        return ViewModelProvider(ViewModelStore(), factory)[GarrotecViewModel::class.java]
    }

    @Test
    fun searchInOpenChatFindsAndPointsAtTheMessage() {
        val vm = newModel()
        assertFalse(vm.isLoggedIn())
        // m1 and m3 contain "hello" in different letter case, and both are found below, so
        // matching ignores case.
        vm.messages += Message("m1", "hello there", "a")
        vm.messages += Message("m2", "nothing", "b")
        vm.messages += Message("m3", "Hello again", "a")
        vm.toggleChatSearch()
        vm.searchInChat("hello")
        assertEquals(listOf("m1", "m3"), vm.getSearchResults().map { it.message.id })
        // Match index 1 is the second result, m3, and the chat scrolls to it.
        vm.highlightSearchMatch(1)
        assertEquals("m3", vm.scrollToMsgId)
        // The expected index 3 is one more than m3's position 2 in the message list.
        assertEquals(3, vm.getForwardMatchItemIndex())
        vm.toggleChatSearch()
        assertTrue(vm.searchResults.isEmpty())
    }
}
