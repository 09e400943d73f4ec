/*
 * Runs one of two view actions, chosen by kind. Kind 0 turns audit events, cell entries and
 * failure records into a Cells CheckResult. Any other value shows a channel post and loads its
 * comments.
 */
package lios

import androidx.compose.runtime.MutableState
import app.diagnostics.CheckResult
import app.diagnostics.CheckStatus
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

class ViewStateAction(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : () -> Any? {
  override fun invoke(): Any? {
    when (kind) {
      0 -> {
        val events = first as ArrayList<AuditEvent>
        val violations = events.count { it.kind == BlockReason.IPC_VIOLATION }
        val killed = events.count { it.kind == BlockReason.CELL_KILLED }
        val cells = second as ArrayList<*>
        val summary = "ячеек ${cells.size} из 3" + cells.joinToString("") { " · $it" }
        val failures = (third as ArrayList<*>).size
        val parts = listOfNotNull(
          failures.takeIf { it > 0 }?.let { "сбоев за сутки: $it" },
          violations.takeIf { it > 0 }?.let { "нарушений канала: $it" },
          killed.takeIf { it > 0 }?.let { "остановлено сторожем: $it" }
        )
        // Any IPC violation makes the result FAIL, while failures or killed cells alone give WARN.
        // Example: two cells, no failures and one killed event give the summary, both cells and
        // the killed count joined by " · ", with WARN.
        return if (violations > 0) {
          CheckResult("Cells", CheckStatus.FAIL, (listOf(summary) + parts).joinToString(" · "), area = null)
        } else if (parts.isNotEmpty()) {
          CheckResult("Cells", CheckStatus.WARN, (listOf(summary) + parts).joinToString(" · "), area = null)
        } else {
          CheckResult("Cells", CheckStatus.PASS, summary)
        }
      }
      else -> {
        // The post is stored in the state before its comments are requested by postId.
        val post = first as ChannelPost
        (third as MutableState<ChannelPost>).value = post
        (second as GarrotecViewModel).loadComments(post.postId)
        return Unit
      }
    }
  }
}
