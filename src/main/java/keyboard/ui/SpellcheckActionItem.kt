package keyboard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Spellcheck
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import keyboard.EditAction

// Item content of the selection action strip.
fun SpellcheckActionItem(onClick: (EditAction) -> Unit, tint: Color): @Composable LazyItemScope.() -> Unit = {
                            Action(
                                tint = tint,
                                icon = Icons.Outlined.Spellcheck,
                                description = "Исправить пробелы и заглавные",
                                false,
                                onClick = remember(onClick) { ActionCallback(onClick, 7) },
                            )
                        }
