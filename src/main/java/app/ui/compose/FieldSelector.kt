package app.ui.compose

import app.attachment.ItemHolder

/**
 * Возвращает поле key у ItemHolder; оба экземпляра делают одно и то же.
 */
internal class FieldSelector(private val kind: Int) : (ItemHolder) -> Any? {
    /**
     * kind is ignored, so idSelector and nameSelector both return key.
     */
    override fun invoke(h: ItemHolder): Any? = h.label

    companion object {
        val idSelector: FieldSelector = FieldSelector(0)
        val nameSelector: FieldSelector = FieldSelector(1)
    }
}
