package su.garrotec.start

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app starts as the start command starts it, and a new user first sees the registration/login screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FirstScreenTest {
    @Test
    fun newUserSeesRegistrationAndLogin() {
        val controller = AppStart.launch("")
        val activity = controller.get()
        AppStart.settle(8000) // past the launch splash (about 5 s)
        assertEquals("su.garrotec.MainActivity", activity.javaClass.name)
        assertEquals("su.garrotec.GarrotecApplication", activity.application.javaClass.name)
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), "Создать аккаунт" in texts)
        assertTrue(texts.toString(), "Войти по ключу" in texts)
        controller.pause().stop().destroy()
    }
}
