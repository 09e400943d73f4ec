/*
 * Process-wide holder of the current reply draft, paired with observable string state.
 */
package ui.chat

import androidx.compose.runtime.mutableStateOf

object ReplyDraftHolder {
    @JvmField @Volatile var draft: Draft? = null
    val draftState = mutableStateOf("")
}
