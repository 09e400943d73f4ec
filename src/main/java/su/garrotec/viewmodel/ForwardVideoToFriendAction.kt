/*
 * Forwards a chat video to one friend by re-encrypting it with the key stored for targetPk. It
 * uploads the ciphertext, then sends it by the returned file id. Each step that yields null ends
 * run with false. The finally block then deletes both the loaded source and the temporary
 * encrypted file.
 */
package su.garrotec.viewmodel

import app.attachment.AttachmentCrypto
import app.attachment.CryptoManager

import java.io.File
import java.io.FileInputStream

class ForwardVideoToFriendAction(
  private val model: GarrotecViewModel,
  private val message: Message,
  private val targetPk: String,
  private val caption: String,
) {

  fun run(): Boolean {

    val sourceFile = model.loadChatVideoFileInternal(message, message.mediaVideoId) ?: return false
    val encryptedFile = File.createTempFile("garrotec_video_forward_", ".enc", model.appCtx.cacheDir)


    try {
      val sharedKey = model.friendCryptoKeys[targetPk] ?: ""
      // Takes a stream factory, not an open stream, so encryptFile opens the source itself. The
      // padding mode follows what targetPk supports.
      val encrypted = AttachmentCrypto.encryptFile(
        model.appCtx,
        sharedKey,
        { openFileStream(sourceFile) },
        encryptedFile,
        sourceFile.length(),
        model.supportsAttachmentPaddingV3(targetPk),
      )
        ?: return false


      // A blank caption becomes a placeholder: one label for video messages, another for ordinary
      // videos.
      val plaintext = caption.ifBlank {
        if (message.isVideoMessage) "Видеосообщение" else "[видео]"
      }
      val encryptedText = CryptoManager.encryptMessage(model.appCtx, sharedKey, plaintext, 24)
        ?: return false


      // The upload re-reads the encrypted temp file and declares encrypted.blobBytes as its size.
      var fileId = model.api.uploadVideoMultipartStream(
        { openFileStream(encryptedFile) },
        encrypted.blobBytes,
        "video.enc",
        "application/octet-stream",
      )
        ?: return false


      var filename = if (message.isVideoMessage) {
        "video_message.mp4"
      } else {
        "forwarded_video.mp4"
      }
      var response = model.api.sendVideoById(
        fileId,
        targetPk,
        filename,
        encryptedText,
        disappearAfterSec = 0,
        isVideoMessage = message.isVideoMessage,
        replyToId = "", replyToText = "", replyToSender = "",
      )
      // The result is true only if the send reply has success set.
      return response.optBoolean("success")
    } finally {
      sourceFile.delete()
      encryptedFile.delete()
    }
  }

  companion object {

    fun openFileStream(file: File): FileInputStream = FileInputStream(file)
  }
}
