package su.garrotec.viewmodel

import app.attachment.RestoreCodec
import java.security.SecureRandom

/** A new 12-word key backup phrase: words of the restore word list (RestoreCodec.wordList), drawn with a secure random. */
internal fun newKeyBackupWords(): List<String> {
    val words = RestoreCodec.wordList
    val random = SecureRandom()
    return List(12) { words[random.nextInt(words.size)] }
}
