package su.garrotec.start

import android.content.Intent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.content.FileProvider
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.SignedInModel.app

/**
 * The encrypted drive, on the stand-in server (stubs/server, started here): a new account opens «Документы»
 * from the chat list and uploads the file it picks with «Загрузить файл»; the drive lists it under its own name, which
 * the server never sees, and opening it gives back the same bytes; its send sheet («Поделиться») writes its title light
 * on its dark background. «Новая папка» with no name makes no folder.
 */
class DriveTest : StartedAppTest() {
    @Test
    fun aNewAccountUploadsAPickedFileWhichOpensAgainByteForByte() {
        user.register("dana", "dana-key")
        user.click("Документы")
        val bytes = ByteArray(70_000) { (it * 31 + it / 256).toByte() }
        val picked = File(app.cacheDir, "Договор.txt").apply { writeBytes(bytes) }
        user.click("Загрузить файл")
        user.pick(FileProvider.getUriForFile(app, "su.garrotec.provider", picked))
        // Listed once the drive has loaded it (the upload card shows the name before that).
        user.awaitUntil("the listed document") { File(data, "docs.json").isFile && "Договор.txt" in user.texts() && "Документов пока нет" !in user.texts() }
        assertFalse(File(data, "docs.json").readText().contains("Договор"))

        user.click("Договор.txt")
        var chooser: Intent? = null
        user.awaitUntil("the opened document") { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }?.also { chooser = it } != null }
        val opened = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.data!!
        assertArrayEquals(bytes, app.contentResolver.openInputStream(opened)!!.readBytes())

        user.click("Поделиться")
        user.see("Выбрано: 1 файл")
        val title = user.nodes(false).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Выбрано: 1 файл" } }
        val layout = mutableListOf<TextLayoutResult>().also { title.config[SemanticsActions.GetTextLayoutResult].action!!(it) }
        assertEquals(Color.White, layout.single().layoutInput.style.color)
    }

    @Test
    fun aNewFolderWithNoNameIsNotMade() {
        user.register("egor", "egor-key")
        user.click("Документы")
        user.click("Новая папка")
        user.click("Создать")
        // The dialog stays open with its empty field, and the server has no folder.
        assertTrue(user.texts().toString(), "Название" in user.texts())
        assertFalse(File(data, "drives.json").takeIf { it.isFile }?.readText().orEmpty().contains("folders"))
    }
}
