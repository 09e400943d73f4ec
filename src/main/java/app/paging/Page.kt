package app.paging

/** One page of results: the total count and the items on this page. */
data class Page<T>(
    val total: Int,
    val items: List<T>,
)
