/*
 * Checks text from a send intent against the connection phase held in LinkManager, then asks the
 * user to confirm in a dialog whose buttons hand off to listener classes. If any check fails, a
 * toast is shown and the activity finishes without a dialog.
 */
package su.garrotec.link

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.link.CloseOnCancelListener
import app.link.CloseOnClickListener
import app.link.ConnectionState
import app.link.LinkManager
import app.link.ShareFailureClickListener

/**
 * Принимает текст из системного диалога «Поделиться» и после подтверждения
 * отправляет его в буфер обмена подключённого компьютера.
 */
class LinkShareActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing intent, a different action or a missing EXTRA_TEXT all yield an empty string,
        // which the blank check below rejects.
        val text = intent
            ?.takeIf { it.action == Intent.ACTION_SEND }
            ?.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString()
            .orEmpty()

        val holder = LinkManager
        val snapshot = holder.state.value

        // Checks run in order, so blank text is reported before the connection state. Only the
        // CONNECTED and RECONNECTING phases allow sending, and text longer than 100,000 characters
        // is refused.
        val error = when {
            text.isBlank() -> "На компьютер можно отправить только текст"
            snapshot.phase != ConnectionState.CONNECTED && snapshot.phase != ConnectionState.RECONNECTING ->
                "Компьютер не подключён: откройте в чате «Вложение» → «Подключить компьютер»"
            text.isBlank() || text.length > 100_000 ->
                "Текст слишком длинный для буфера обмена — отправьте его файлом"
            else -> null
        }

        if (error != null) {
            Toast.makeText(applicationContext, error, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The preview is trimmed and cut to 200 characters plus an ellipsis, so 250 characters
        // show as the first 200 and "…". The positive listener still receives the full, untrimmed
        // text.
        AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle("Отправить в буфер обмена компьютера?")
            .setMessage(text.trim().let { if (it.length > 200) it.take(200).trimEnd() + "…" else it })
            .setPositiveButton("Отправить", ShareFailureClickListener(this, text))
            .setNegativeButton("Отмена", CloseOnClickListener(this))
            .setOnCancelListener(CloseOnCancelListener(this))
            .show()
    }
}
