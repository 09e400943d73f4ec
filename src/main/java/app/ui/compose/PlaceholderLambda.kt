package app.ui.compose

import kotlin.jvm.internal.Lambda

/**
 * Every instance ignores its argument and returns null whatever its index. The arity passed to
 * Lambda is the one reported for the function object.
 */
class PlaceholderLambda(arity: Int, val index: Int) : Lambda<Any?>(arity), (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
    companion object {
        /**
         * All instances are created with arity 1, matching the single-argument invoke. The index
         * value distinguishes one instance from another, but invoke never reads it.
         */
        val lambda0 = PlaceholderLambda(1, 0)
        val lambda1 = PlaceholderLambda(1, 1)
        val lambda2 = PlaceholderLambda(1, 2)
        val lambda3 = PlaceholderLambda(1, 3)
        val lambda4 = PlaceholderLambda(1, 4)
        val lambda5 = PlaceholderLambda(1, 5)
        val lambda6 = PlaceholderLambda(1, 6)
        val lambda7 = PlaceholderLambda(1, 7)
        val lambda8 = PlaceholderLambda(1, 8)
        val lambda9 = PlaceholderLambda(1, 9)
        val lambda10 = PlaceholderLambda(1, 10)
        val lambda11 = PlaceholderLambda(1, 11)
        val lambda12 = PlaceholderLambda(1, 12)
        val lambda13 = PlaceholderLambda(1, 13)
        val lambda14 = PlaceholderLambda(1, 14)
        val lambda15 = PlaceholderLambda(1, 15)
        val lambda16 = PlaceholderLambda(1, 16)
        val lambda17 = PlaceholderLambda(1, 17)
        val lambda18 = PlaceholderLambda(1, 18)
        val lambda19 = PlaceholderLambda(1, 19)
        val lambda20 = PlaceholderLambda(1, 20)
        val lambda21 = PlaceholderLambda(1, 21)
        val lambda22 = PlaceholderLambda(1, 22)
        val lambda23 = PlaceholderLambda(1, 23)
        val lambda24 = PlaceholderLambda(1, 24)
        val lambda25 = PlaceholderLambda(1, 25)
        val lambda26 = PlaceholderLambda(1, 26)
        val lambda27 = PlaceholderLambda(1, 27)
        val lambda28 = PlaceholderLambda(1, 28)
        val lambda29 = PlaceholderLambda(1, 29)
        /** The content type of the friend picker's row and column items (LazyListBuilder2): none. */
        val rowItemType = PlaceholderLambda(1, 30)
        val columnItemType = PlaceholderLambda(1, 31)
        /** The content type of the channel members' and the delete dialog's rows (ChatStateLambda): none. */
        val emptyContentType = PlaceholderLambda(1, 32)
        val emptyRowContentType = PlaceholderLambda(1, 33)
        /** The content types of the invoices dialog's two lists (GalleryLazyColumnBuilder): none. */
        val galleryContentType = PlaceholderLambda(1, 34)
        val secondaryContentType = PlaceholderLambda(1, 35)
        /** The content types of LazyListBuilder3's rows (chats to pick, own messages to delete): none. */
        val rowContentType = PlaceholderLambda(1, 36)
        val columnContentType = PlaceholderLambda(1, 37)
    }
}
