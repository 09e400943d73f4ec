package keyboard.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Checklist
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import keyboard.EditAction

// Item content of the selection action strip.
fun ChecklistActionItem(onClick: (EditAction) -> Unit, tint: Color): @Composable LazyItemScope.() -> Unit = {
                            Action(
                                tint = tint,
                                icon = Icons.Outlined.Checklist,
                                description = "Список дел",
                                false,
                                onClick = remember(onClick) { ActionCallback(onClick, 5) },
                            )
                        }
