package ui.lios

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui.ActionLambda
import app.ui.compose.miniAppCreateCard
import app.ui.compose.MusicEffectDialogs.showEffectChoice
import app.ui.compose.storiesEmptyHero
import store.Category
import store.ItemCategory
import store.Label
import org.json.JSONObject

/**
 * One shared three-argument function type that stands in for many different composable slots; kind
 * picks which slot is built and state is cast to the type that slot expects, so a kind paired with
 * the wrong state type fails with ClassCastException when the slot first reads its value.
 */
@OptIn(ExperimentalLayoutApi::class)
class ScreenSlotLambda(val kind: Int, val state: MutableState<*>) : (Any?, Any?, Any?) -> Any? {

    /**
     * Each branch narrows the star-projected state, and none of these casts can be checked at
     * runtime because of erasure.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        val content: Any = when (kind) {
            0 -> {
                val selected = state as MutableState<ItemCategory>
                val chips: @Composable FlowRowScope.() -> Unit = {
                    for (category in ItemCategory.all) {
                        StoreChip(
                            category.title,
                            selected.value === category,
                            remember(selected, category) { ActionLambda(24, category, selected) }
                        )
                    }
                }
                chips
            }
            1 -> {
                val details = state as MutableState<String>
                val decoration: @Composable (@Composable () -> Unit) -> Unit = { inner ->
                    Box {
                        // The hint is drawn under the field content only while the text is empty,
                        // so it never overlaps typed input.
                        if (details.value.isEmpty()) {
                            Text("Подробности — по желанию. Без паролей и личных данных.", color = StoreHintColor, fontSize = 13.sp)
                        }
                        inner()
                    }
                }
                decoration
            }
            2 -> {
                val query = state as MutableState<String>
                val decoration: @Composable (@Composable () -> Unit) -> Unit = { inner ->
                    Box {
                        if (query.value.isEmpty()) {
                            Text("🔍 Поиск приложений", color = StoreHintColor, fontSize = 15.sp)
                        }
                        inner()
                    }
                }
                decoration
            }
            3 -> {
                val selectedKey = state as MutableState<String>
                val chips: @Composable FlowRowScope.() -> Unit = {
                    val allSelected = selectedKey.value.isEmpty()
                    StoreChip("Все", allSelected, remember { { selectedKey.value = "" } })
                    for (category in Category.all) {
                        StoreChip(
                            category.title,
                            selectedKey.value == category.key,
                            remember(category) { ActionLambda(27, category, selectedKey) }
                        )
                    }
                }
                chips
            }
            4 -> {
                val labels = state as MutableState<Set<Label>>
                val chips: @Composable FlowRowScope.() -> Unit = {
                    for (label in Label.all) {
                        StoreChip(
                            label.text,
                            labels.value.contains(label),
                            remember(label) { ActionLambda(28, label, labels) }
                        )
                    }
                }
                chips
            }
            5 -> {
                val encrypting = state as MutableState<Boolean>
                val label: @Composable RowScope.() -> Unit = {
                    Text(if (encrypting.value) "Шифрую…" else "Зашифровать", color = AppColors.primaryState)
                }
                label
            }
            6 -> {
                val folderName = state as MutableState<String>
                val label: @Composable RowScope.() -> Unit = {
                    Text("Готово", color = if (folderName.value.isNotBlank()) AppColors.primaryState else AppColors.muted)
                }
                label
            }
            7 -> {
                val phraseShown = state as MutableState<Boolean>
                val label: @Composable RowScope.() -> Unit = {
                    Text(if (phraseShown.value) "Скрыть фразу" else "Показать фразу", color = AppColors.primaryState, fontSize = 13.sp)
                }
                label
            }
            8 -> {
                val openedCase = state as MutableState<JSONObject?>
                val label: @Composable RowScope.() -> Unit = {
                    Text(if (openedCase.value != null) "К списку" else "Назад")
                }
                label
            }
            9 -> {
                val permitted = state as MutableState<Boolean>
                val label: @Composable RowScope.() -> Unit = {
                    Text(if (permitted.value) "Изменить" else "Разрешить", fontSize = 12.sp)
                }
                label
            }
            10 -> {
                val creatorOpen = state as MutableState<Boolean>
                val item: @Composable LazyGridItemScope.() -> Unit = {
                    storiesEmptyHero(remember { { creatorOpen.value = true } })
                }
                item
            }
            11 -> {
                val createOpen = state as MutableState<Boolean>
                val item: @Composable LazyItemScope.() -> Unit = {
                    miniAppCreateCard(remember { { createOpen.value = true } })
                }
                item
            }
            12 -> {
                val effect = state as MutableState<String>
                val item: @Composable LazyItemScope.() -> Unit = {
                    showEffectChoice(
                        effect.value == "",
                        "Без эффекта",
                        "Лёгкая карточка",
                        null,
                        remember(effect) { { effect.value = "" } }
                    )
                }
                item
            }
            13 -> {
                val confirming = state as MutableState<Boolean>
                val label: @Composable RowScope.() -> Unit = {
                    Text(if (confirming.value) "Да, отключить" else "Отключить", color = AppColors.accentPeach)
                }
                label
            }
            else -> {
                val confirming = state as MutableState<Boolean>
                val label: @Composable RowScope.() -> Unit = {
                    Text(if (confirming.value) "Оставить" else "Закрыть", color = AppColors.accentRose)
                }
                label
            }
        }
        // Composable slots compile to (scope, Composer, changed) functions; run the chosen one with the caller's composer.
        // A ComposableLambda is every FunctionN at once, so Kotlin's checked cast to a 3-ary function
        // (which takes the first arity it implements, 2) refuses it: call it through its own interface.
        if (content is androidx.compose.runtime.internal.ComposableLambda) content.invoke(scope, composer as Composer, (changed as Number).toInt())
        else (content as (Any?, Composer, Int) -> Unit).invoke(scope, composer as Composer, (changed as Number).toInt())
        // Composable slots return Unit, so the outer function always returns Unit.
        return Unit
    }
}
