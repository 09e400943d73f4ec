package app.ui.compose

import kotlinx.coroutines.delay
import su.garrotec.viewmodel.GarrotecViewModel

// Polls the message list (80 tries, 250 ms apart) for the server copy of the sent text and pins it.
suspend fun PinSentMessageTask(
    viewModel: GarrotecViewModel,
    oldIds: Set<String>,
    sentText: String
) {
    repeat(80) {
        // Newest first; ids in oldIds are skipped so an earlier message with the same text is
        // never pinned. tmp_ and mesh_ ids are excluded because only the server copy is pinned.
        val message = viewModel.messages.asReversed().firstOrNull { message ->
            message.id !in oldIds &&
                message.sender == viewModel.publicKey &&
                message.text == sentText &&
                !message.id.startsWith("tmp_") &&
                !message.id.startsWith("mesh_")
        }
        if (message != null) {
            viewModel.pinMessage(message.id)
            return
        }
        delay(250)
    }
    // Reached after 80 × 250 ms, about 20 s, with no match.
    viewModel.toast = "Отправлено, но закрепить не вышло — сервер не ответил"
}
