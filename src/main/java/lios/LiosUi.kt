/*
 * Holds a screen's title, live value and top-level blocks. It also provides helpers that flatten a
 * block tree and patterns for checking colour, media path and identifier strings.
 */
package lios

data class LiosUi(val title: String, val live: String, val blocks: List<Block>) {
    companion object {
        /** Рекурсивный сбор всех блоков дерева (в т.ч. вложенных). */
        fun collectNodes(b: Block, out: MutableList<Block>) {
            // This is a pre-order walk: the parent goes in before its children, so a Stack holding
            // two Inputs gives the Stack, then each Input.
            out += b
            when (b) {
                is Stack -> b.children.forEach { collectNodes(it, out) }
                is Row -> b.children.forEach { collectNodes(it, out) }
                is Grid -> b.children.forEach { collectNodes(it, out) }
                is Only -> collectNodes(b.block, out)
                else -> {}
            }
        }

        /** Collects the input fields of the tree under [b] (nested ones too) into [out]. */
        fun collectInputs(b: Block, out: MutableList<Any?>) {
            val nodes = ArrayList<Block>()
            collectNodes(b, nodes)
            // The tree is flattened first and then filtered, so the Inputs keep their pre-order
            // sequence.
            nodes.filterIsInstanceTo(out, Input::class.java)
        }

        val HEX_COLOR_PATTERN = Regex("^[0-9a-f]{6}$")
        /**
         * The assets/ prefix is optional, so both assets/a.png and a.png match.
         */
        val IMAGE_PATH_PATTERN = Regex("^(assets/)?[a-z0-9_/-]+\\.(png|jpg|jpeg|webp)$")
        val AUDIO_PATH_PATTERN = Regex("^(assets/)?[a-z0-9_/-]+\\.(ogg|mp3|wav)$")
        val IDENTIFIER_PATTERN = Regex("^[a-z][a-z0-9_]{0,31}$")
    }
}
