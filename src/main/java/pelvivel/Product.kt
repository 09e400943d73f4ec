/*
 * Product node with title, prices as strings, rating, review count, emoji, photo, lists of
 * gradient, badges, specs and actions, a description, and a stock count that may be null.
 */
package pelvivel

public data class Product(
    public val title: String,
    public val subtitle: String,
    public val price: String,
    public val oldPrice: String,
    public val rating: Float,
    public val reviews: Int,
    public val emoji: String,
    public val photo: String,
    public val gradient: List<Any?>,
    public val badges: List<Any?>,
    public val specs: List<Any?>,
    public val description: String,
    public val stock: Int?,
    public val actions: java.util.ArrayList<Any?>
) : BaseNode()
